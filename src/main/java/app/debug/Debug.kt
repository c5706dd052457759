/*
 * Holds one global, mutable debug flag, which starts off.
 */
package app.debug

object Debug {
    @JvmField var enabled = false
}
