/*
 * Logs errors under the shared tag and holds a global, settable AudioManager reference.
 */
package app.log

import android.media.AudioManager
import android.util.Log
import app.util.Tags

object Logger {
    @JvmField var audioManager: AudioManager? = null

    fun error(message: String) {
        Log.e(Tags.TAG, message)
    }
}
