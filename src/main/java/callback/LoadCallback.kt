/*
 * The font load contract: onLoaded receives the font bytes and onFailed receives the error.
 */
package callback

abstract class LoadCallback {
    abstract fun onLoaded(font: ByteArray)

    abstract fun onFailed(error: Throwable)
}
