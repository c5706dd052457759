/*
 * Requests music focus with one stored listener, releases focus with the same instance in
 * handleFocusLoss, and reports focus events to a function by name and value.
 */
package events

import android.content.Context
import android.media.AudioManager
import app.dispatch.AudioFocusListener

class PlayerEvents(context: Context, private val listener: (String, Int) -> Unit) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusListener = AudioFocusListener(this, 1)

    fun requestAudioFocus() = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

    fun handleFocusLoss() {
        audioManager.abandonAudioFocus(focusListener)
    }

    fun dispatchEvent(name: String, value: Int) = listener(name, value)
}
