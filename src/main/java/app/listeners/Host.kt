/*
 * Routes updates and events for one session. Host and Router reach a Session that holds pending
 * config and info, an UpdateQueue that hands each ConfigUpdate to a callback on a looper's thread,
 * and a Scheduler that records an event's context by id before offering the event to every
 * listener. Receiver runs a dispatch task for each broadcast.
 */
package app.listeners

import analytics.EventSnapshot
import analytics.PeriodQueueTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.config.Config
import app.config.Info
import app.dispatch.ConfigUpdate
import app.dispatch2.DispatchTask
import source.PeriodId
import util.EventAction

class Host(@JvmField val router: Router)

class Router(@JvmField val session: Session)

class Session(@JvmField val queue: UpdateQueue, @JvmField val scheduler: Scheduler) {
    @JvmField var pendingConfig: Config? = null
    @JvmField var pendingInfo: Info? = null
}

class UpdateQueue(looper: Looper, private val onUpdate: (Int, ConfigUpdate) -> Unit) {
    private val handler = Handler(looper) {
        // The cast holds because post, through this private handler, is the only sender; returning
        // true marks the message as handled.
        onUpdate(it.what, it.obj as ConfigUpdate)
        true
    }

    /**
     * Delivery is asynchronous: onUpdate runs later on the looper's thread, in the order the
     * updates were posted.
     */
    fun post(what: Int, update: ConfigUpdate) = handler.obtainMessage(what, update).sendToTarget()
}

class Scheduler(@JvmField val tracker: PeriodQueueTracker) {
    @JvmField val listeners = ArrayList<Any?>()
    @JvmField val eventTimes = HashMap<Int, EventSnapshot>()

    fun currentContext() = EventSnapshot(tracker.current)

    fun contextFor(period: PeriodId?) = EventSnapshot(period)

    fun send(context: EventSnapshot, id: Int, event: EventAction<Any?>) {
        // Replaces any earlier snapshot for the same id, and does so before the listeners run.
        eventTimes[id] = context
        listeners.forEach(event::invoke)
    }
}

class Receiver(@JvmField val monitor: Any?, @JvmField val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = DispatchTask(20, this, context).run()
}
