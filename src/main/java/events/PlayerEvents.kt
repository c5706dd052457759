package events

import android.content.Context
import android.media.AudioManager
import app.dispatch.AudioFocusListener

/** Hands the player's events to [listener]; holds audio focus while it is requested. */
class PlayerEvents(context: Context, private val listener: (String, Int) -> Unit) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val focusListener = AudioFocusListener(this, 1)

    fun requestAudioFocus() = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

    /** Focus is gone for good, so the request is given up. */
    fun handleFocusLoss() {
        audioManager.abandonAudioFocus(focusListener)
    }

    fun dispatchEvent(name: String, value: Int) = listener(name, value)
}
