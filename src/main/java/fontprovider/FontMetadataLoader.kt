package fontprovider

import android.content.Context
import android.net.Uri
import callback.LoadCallback
import java.util.concurrent.Executor

/** Loads the emoji font from a font provider on [executor]. */
class FontMetadataLoader(private val context: Context, private val authority: String) {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    fun load(callback: LoadCallback) {
        synchronized(lock) { executor!! }.execute {
            try {
                val uri = Uri.parse("content://$authority/emojicompat-emoji-font")
                callback.onLoaded(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            } catch (error: Exception) {
                callback.onFailed(error)
            }
        }
    }
}

/** Hands each result on to [callback] through [executor]. */
class ExecutorBoundCallback(private val callback: LoadCallback, private val executor: Executor) : LoadCallback() {
    override fun onLoaded(font: ByteArray) = executor.execute { callback.onLoaded(font) }

    override fun onFailed(error: Throwable) = executor.execute { callback.onFailed(error) }
}
