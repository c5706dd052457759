package app.scheduling

import android.os.Handler
import util.EventAction

/** Sends [what] to each listener that is a Handler. */
class Message(@JvmField val what: Int) : EventAction<Any?> {
    override fun invoke(listener: Any?) {
        (listener as? Handler)?.sendEmptyMessage(what)
    }
}
