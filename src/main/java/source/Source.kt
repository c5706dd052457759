/*
 * PeriodIds compare by uid; BatchBuffer.flush moves its entries, in order, onto a target list.
 */
package source

class LoadDescriptor

data class PeriodId(val uid: Any)

class BatchBuffer {
    @JvmField val entries = ArrayList<Any?>()

    fun flush(state: MutableList<Any?>) {
        state.addAll(entries)
        entries.clear()
    }
}
