/*
 * Checks MultiTypeHandler in the role chosen by each kind number: codec scoring, caption
 * extraction into track outputs, handing values to a PlaybackListener or StatsAccumulator, running
 * transport work, passing task results on, and matching view classes.
 */
package app.dispatch

import analytics.StatsAccumulator
import android.view.View
import android.widget.TextView
import codec.CodecInfo
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.gms.tasks.Tasks
import common.*
import credentials.*
import extractor.*
import load.LoadEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import subtitles.CueBatch
import util.ByteReader

@RunWith(RobolectricTestRunner::class)
class MultiTypeHandlerTest {
    /**
     * Ints above 127 wrap to negative bytes, so 0xFF becomes -1.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    // GA94 user data: identifier, type code 3, one cc triple with the process flag, em_data, the triple.
    private val userData = bytes(0x47, 0x41, 0x39, 0x34, 3, 0x41, 0xFF, 0xFC, 0x94, 0x20)

    /**
     * Runs one handler of the given kind over the data at time 7 into a single output and returns
     * that output's samples.
     */
    private fun captions(kind: Int, data: ByteArray) =
        TrackOutputs(listOf(TrackOutput())).also { MultiTypeHandler(it, kind).consume(7, ByteReader(data)) }.outputs[0].samples

    /**
     * Payload type 4 with size 13, made of the country byte, a zero byte, the provider and the ten
     * user-data bytes, followed by a trailing 0x80 that leaves one byte and so ends the SEI loop.
     */
    private fun sei(country: Int, provider: Int) = bytes(4, 13, country, 0, provider) + userData + bytes(0x80)

    @Test
    fun scoreMatchesTypeAndSupport() {
        val hevc = CodecInfo("video/hevc", setOf("hvc1"), 1920, 1080)
        // Dolby Vision with hvc1 at 1280x720 scores 1 against the HEVC decoder; a 3840x2160 format
        // exceeds its 1920x1080 and an AVC format differs in type, so both score 0.
        assertEquals(1, MultiTypeHandler(MediaFormat("video/dolby-vision", "hvc1", 1280, 720), 0).score(hevc))
        assertEquals(0, MultiTypeHandler(MediaFormat("video/hevc", "hvc1", 3840, 2160), 0).score(hevc))
        assertEquals(0, MultiTypeHandler(MediaFormat("video/avc", null, 1280, 720), 0).score(hevc))
    }

    @Test
    fun consumeWritesCaptionBytes() {
        // Kind 11 parses the SEI into one sample at time 7 holding the triple FC 94 20, which as
        // signed bytes is -4, -108, 32.
        val sample = captions(11, sei(0xB5, 0x31)).single()
        assertEquals(listOf(7L, listOf<Byte>(-4, -108, 32)), listOf(sample.first, sample.second.toList()))
        // Kind 12 takes bare user data and yields the same bytes.
        assertArrayEquals(sample.second, captions(12, userData).single().second)
    }

    @Test
    fun captionReaderRejectsOtherPayloads() {
        // A wrong country (0xB4), a wrong provider (0x2F) and a GA95 identifier each give no
        // samples.
        assertEquals(listOf(0, 0, 0), listOf(captions(11, sei(0xB4, 0x31)), captions(11, sei(0xB5, 0x2F)),
            captions(12, bytes(0x47, 0x41, 0x39, 0x35) + userData.copyOfRange(4, 10))).map { it.size })
    }

    @Test
    fun invokeHandsValuesToThePlayerListener() {
        val listener = PlaybackListener()
        val values = listOf(MediaDetails(), AudioSettings(1), CueBatch(), TimedMetadata())
        // Kind 3 reads mediaDetails from the engine behind a MetadataSource, while kinds 1, 2 and
        // 4 pass the settings, cues and metadata directly.
        MultiTypeHandler(MetadataSource(PlaybackEngine(emptyMap()).apply { mediaDetails = values[0] as MediaDetails }), 3).invoke(listener)
        for (kind in 1..2) MultiTypeHandler(values[kind], kind).invoke(listener)
        MultiTypeHandler(values[3], 4).invoke(listener)
        assertEquals(values, listOf(listener.mediaDetails, listener.audioSettings, listener.cues, listener.metadata))
        // Kind 0 with null clears the stored details.
        MultiTypeHandler(null, 0).invoke(listener)
        assertNull(listener.mediaDetails)
    }

    @Test
    fun invokeUpdatesStats() {
        val stats = StatsAccumulator()
        val error = PlaybackError("decoder")
        MultiTypeHandler(error, 6).invoke(stats)
        // Two frame reports of 3 dropped and 40 rendered sum to 6 dropped and 80 rendered.
        repeat(2) { MultiTypeHandler(FrameCounters(3, 40), 7).invoke(stats) }
        // The five-argument form sets loadType 2, and the expected value stays 2 after the kind-9
        // call with LoadEvent(5).
        MultiTypeHandler(null, null, LoadEvent(2), null, false).invoke(stats)
        MultiTypeHandler(LoadEvent(5), 9).invoke(stats)
        assertEquals(listOf(error, 6, 80, 2), listOf(stats.playbackError, stats.droppedTotal, stats.renderedTotal, stats.loadType))
    }

    @Test
    fun executeRunsTransportSections() {
        val store = EventStore(1000).apply { eventTimes += listOf(0L, System.currentTimeMillis()) }
        val uploader = Uploader().apply { pending += "event" }
        val initializer = WorkInitializer(listOf("cct"))
        // Kinds 26 and 27 return results from the two-entry store, while 28 and 29 return null yet
        // leave the sent event and the scheduled name recorded.
        assertEquals(listOf(1, mapOf("droppedStale" to 1), null, null),
            listOf(store to 26, store to 27, uploader to 28, initializer to 29).map { MultiTypeHandler(it.first, it.second).execute() })
        assertEquals(listOf(listOf("event"), listOf("cct")), listOf(uploader.sent, initializer.scheduled))
    }

    @Test
    fun onSuccessHandsTheValueOn() {
        val got = ArrayList<Any?>()
        // Runnable::run delivers the completed task's result on the calling thread, and kinds 17,
        // 20 and 22 are called directly, so got keeps call order.
        Tasks.forResult<Any?>(16).addOnSuccessListener(Runnable::run, MultiTypeHandler(CreateSuccessHandler { got += it }, 16))
        MultiTypeHandler(GetSuccessHandler { got += it }, 17).onSuccess(17)
        for (kind in listOf(20, 22)) MultiTypeHandler(ResultHandler { got += it }, kind).onSuccess(kind)
        assertEquals(listOf(16, 17, 20, 22), got)
    }

    @Test
    fun runMatchesViewClasses() {
        val view = TextView(RuntimeEnvironment.getApplication())
        // run is true when the view is an instance of any listed class: a TextView is a View but
        // not a ByteReader.
        assertTrue(MultiTypeHandler(arrayOf<Class<*>>(View::class.java), 0).run(view))
        assertFalse(MultiTypeHandler(arrayOf<Class<*>>(ByteReader::class.java), 0).run(view))
    }
}
