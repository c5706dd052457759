/*
 * Tracks a period queue against playback: update keeps only the durations of queued periods, and
 * resolveCurrent maps the player's position onto the queue; the other types only hold values.
 */
package analytics

import app.dispatch.PlaybackControl
import common.PlaybackError
import source.PeriodId

data class EventSnapshot(val period: PeriodId?)

class StatsAccumulator {
    @JvmField var playbackError: PlaybackError? = null
    @JvmField var droppedTotal = 0
    @JvmField var renderedTotal = 0
    @JvmField var loadType = 0
}

class PeriodQueueTracker {
    @JvmField var queue: List<PeriodId> = emptyList()
    @JvmField var head: PeriodId? = null
    @JvmField var selected: PeriodId? = null
    @JvmField var current: PeriodId? = null
    @JvmField var active: PeriodId? = null
    /** Durations (us) of the queued periods in the current timeline. */
    @JvmField var period: Map<PeriodId, Long> = emptyMap()

    fun update(timeline: Map<PeriodId, Long>) {
        period = timeline.filterKeys { it in queue }
    }

    companion object {
        /**
         * Sums durations along the queue and returns the first period whose end passes the
         * position: with a=100, b=200 and position 150, a ends at 100 and b at 300, so b. A period
         * with no duration is returned at once, and player must be non-null once one has a
         * duration. Past the end it falls back to the last queued id, then to head.
         */
        @JvmStatic
        fun resolveCurrent(player: PlaybackControl?, queue: List<PeriodId>, head: PeriodId?, period: Map<PeriodId, Long>): PeriodId? {
            var end = 0L
            for (id in queue) {
                end += period[id] ?: return id
                if (player!!.positionUs < end) return id
            }
            return queue.lastOrNull() ?: head
        }
    }
}
