// Stand-in for Google's transport runtime event store, kept in memory.
package com.google.android.datatransport.runtime.scheduling.persistence

interface ClientHealthMetricsStore {
    fun loadClientMetrics(): Map<String, Int>
}

class EventStore(private val maxAgeMs: Long) : ClientHealthMetricsStore {
    @JvmField val eventTimes = ArrayList<Long>()
    private var dropped = 0

    fun cleanUp(): Int {
        val before = eventTimes.size
        val now = System.currentTimeMillis()
        eventTimes.removeAll { now - it > maxAgeMs }
        val removed = before - eventTimes.size
        dropped += removed
        return removed
    }

    /**
     * Gives a plain map with one count, where the library's store returns a ClientMetrics object.
     */
    override fun loadClientMetrics() = mapOf("droppedStale" to dropped)
}
