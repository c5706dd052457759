/*
 * Small threading and monitoring helpers. A Worker posts an Update to its looper, where the Update
 * sets the cell's published value; Monitor keeps the last reported network type, and
 * PhoneStateCallback feeds it from telephony display-info changes. Starter runs a stored task on
 * start.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import app.state.Cell
import java.util.concurrent.Executor

object Tags {
    const val TAG = "Dispatch"
}

class Starter(private val task: () -> Unit) {
    fun start() = task()
}

class Update(@JvmField val cell: Cell, @JvmField val state: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        cell.published = state
    }
}

class Worker(looper: Looper) {
    @JvmField val handler = Handler(looper)

    fun post(update: Update) = handler.post(update)
}

class Monitor(@JvmField val executor: Executor) {
    /**
     * Stays -1 until the first report.
     */
    @JvmField var networkType = -1

    fun report(type: Int) {
        networkType = type
    }
}

class PhoneStateCallback(private val monitor: Monitor) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) {
        // An NR non-standalone or NR advanced override reports 10; any other override, including
        // none, reports 5.
        val nsa = info.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            info.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        monitor.report(if (nsa) 10 else 5)
    }
}
