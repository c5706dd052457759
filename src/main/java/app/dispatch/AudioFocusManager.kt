/*
 * Requests music focus with one stored listener, and exposes focusState and a player-command
 * function for that listener to drive; abandonAudioFocus releases focus with the same listener.
 */
package app.dispatch

import android.content.Context
import android.media.AudioManager
import common.AudioSettings

class AudioFocusManager(context: Context, private val player: (Int) -> Unit) {
    @JvmField var audioAttributes: AudioSettings? = null
    @JvmField var focusState = 0
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * One instance serves both request and abandon, because the platform matches abandon calls by
     * listener.
     */
    private val listener = AudioFocusListener(this, 0)

    fun requestAudioFocus() = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

    fun setFocusState(state: Int) {
        focusState = state
    }

    fun executePlayerCommand(command: Int) = player(command)

    fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(listener)
    }
}
