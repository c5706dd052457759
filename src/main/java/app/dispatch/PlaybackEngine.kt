/*
 * A minimal PlaybackControl: the timeline maps periods to durations, position is the microsecond
 * offset that getPositionUs reports, and the playback state is stored as set. The small classes
 * below tie a tracker, player, engine or frame counts together as inputs for handlers.
 */
package app.dispatch

import analytics.PeriodQueueTracker
import common.MediaDetails
import media.PlaybackState
import source.PeriodId

class PlaybackEngine(@JvmField var timeline: Map<PeriodId, Long>) : PlaybackControl {
    @JvmField var mediaDetails: MediaDetails? = null
    @JvmField var position = 0L
    private var state: PlaybackState? = null

    override fun setPlaybackState(playbackState: PlaybackState?) {
        state = playbackState
    }

    override fun getPlaybackState() = state

    override fun getPositionUs() = position

    fun currentTimeline() = timeline
}

class MetadataSource(@JvmField val owner: PlaybackEngine)

class FrameCounters(@JvmField var dropped: Int, @JvmField var rendered: Int)

typealias Listener = FrameCounters

class Collector(@JvmField val queueTracker: PeriodQueueTracker, @JvmField var player: PlaybackControl?)

class QueueOwner(@JvmField val collector: Collector)
