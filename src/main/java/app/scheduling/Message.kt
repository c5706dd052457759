/*
 * Sends an empty message with a fixed what code to each Handler listener; other listeners are
 * ignored.
 */
package app.scheduling

import android.os.Handler
import util.EventAction

class Message(@JvmField val what: Int) : EventAction<Any?> {
    override fun invoke(listener: Any?) {
        (listener as? Handler)?.sendEmptyMessage(what)
    }
}
