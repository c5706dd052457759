/*
 * Drives the focus listeners registered through the shadowed AudioManager and checks the focus
 * state, player commands, abandon calls and logging that result.
 */
package app.dispatch

import android.media.AudioManager
import common.AudioSettings
import events.PlayerEvents
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AudioFocusListenerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val audio = shadowOf(context.getSystemService(AudioManager::class.java))
    private val commands = ArrayList<Int>()
    /**
     * Requests focus at construction so that each test has a listener to drive, and commands keeps
     * every player command in order.
     */
    private val manager = AudioFocusManager(context) { commands += it }.apply { requestAudioFocus() }
    /**
     * Re-read on every access, so once PlayerEvents requests focus the test drives that object's
     * listener instead.
     */
    private val listener get() = audio.lastAudioFocusRequest.listener

    @Test
    fun managerFollowsFocusChanges() {
        listener.onAudioFocusChange(1)
        // The first element is focusState and the rest are the commands so far: gain (1) sets
        // state 2 and sends command 1.
        assertEquals(listOf(2, 1), listOf(manager.focusState) + commands)
        listener.onAudioFocusChange(-2)
        // Transient loss (-2) sets state 3 and sends 0.
        assertEquals(listOf(3, 1, 0), listOf(manager.focusState) + commands)
        listener.onAudioFocusChange(-1)
        // Full loss (-1) sets state 1, sends -1 and abandons focus with the same listener.
        assertEquals(listOf(1, 1, 0, -1), listOf(manager.focusState) + commands)
        assertSame(listener, audio.lastAbandonedAudioFocusListener)
        listener.onAudioFocusChange(5)
        assertEquals(listOf(1, 1, 0, -1), listOf(manager.focusState) + commands)
        // An unknown type 5 changes nothing and is logged under the AudioFocusManager tag.
        assertEquals("Unknown focus change type: 5", ShadowLog.getLogsForTag("AudioFocusManager").last().msg)
    }

    @Test
    fun duckingPausesOnlySpeech() {
        manager.audioAttributes = AudioSettings(2)
        listener.onAudioFocusChange(-3)
        // Duckable loss (-3) with content type 2 only sets state 4 and sends nothing.
        assertEquals(listOf(4), listOf(manager.focusState) + commands)
        manager.audioAttributes = AudioSettings(1)
        listener.onAudioFocusChange(-3)
        // With content type 1 the same loss sets state 3 and sends 0.
        assertEquals(listOf(3, 0), listOf(manager.focusState) + commands)
    }

    @Test
    fun playerEventsDispatchEveryChange() {
        val events = ArrayList<Any>()
        PlayerEvents(context) { name, value -> events += name to value }.requestAudioFocus()
        listener.onAudioFocusChange(-2)
        // Transient loss keeps focus and only full loss abandons it, yet both changes are
        // reported.
        assertEquals(null, audio.lastAbandonedAudioFocusListener)
        listener.onAudioFocusChange(-1)
        assertSame(listener, audio.lastAbandonedAudioFocusListener)
        assertEquals(listOf("onAudioFocusChanged" to -2, "onAudioFocusChanged" to -1), events)
    }
}
