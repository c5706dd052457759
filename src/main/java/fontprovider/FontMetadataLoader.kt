/*
 * Loads the emoji font bytes from a content provider on a set executor and reports the outcome to
 * a LoadCallback; ExecutorBoundCallback moves each report onto another executor.
 */
package fontprovider

import android.content.Context
import android.net.Uri
import callback.LoadCallback
import java.util.concurrent.Executor

class FontMetadataLoader(private val context: Context, private val authority: String) {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    fun load(callback: LoadCallback) {
        // executor must be set first, or this throws on the caller's thread; only the read of
        // executor is locked, not the submit.
        synchronized(lock) { executor!! }.execute {
            try {
                val uri = Uri.parse("content://$authority/emojicompat-emoji-font")
                // use closes the stream after reading; a null stream throws here and is reported
                // as a failure.
                callback.onLoaded(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            } catch (error: Exception) {
                // Also catches exceptions thrown by onLoaded itself and reports them through
                // onFailed.
                callback.onFailed(error)
            }
        }
    }
}

class ExecutorBoundCallback(private val callback: LoadCallback, private val executor: Executor) : LoadCallback() {
    override fun onLoaded(font: ByteArray) = executor.execute { callback.onLoaded(font) }

    override fun onFailed(error: Throwable) = executor.execute { callback.onFailed(error) }
}
