/*
 * StreamState links a name to a controller whose registry cache holds info by stream id, and
 * refresh republishes that cache only when dirty is set. The remaining classes carry values.
 */
package stream

import java.io.OutputStream

class StreamCallback(@JvmField val holder: Holder)

class Holder(@JvmField var value: Any?)

class StreamState(@JvmField val controller: StreamController) {
    @JvmField var name: String? = null
}

class InfoCache {
    @JvmField val entries = HashMap<String, Any>()
}

class StreamRegistry {
    @JvmField val cache = InfoCache()
}

class StreamController(@JvmField val registry: StreamRegistry) {
    @JvmField var dirty = false
    @JvmField var published: Map<String, Any> = emptyMap()

    fun refresh() {
        if (dirty) {
            // Publishes a copy, so later cache edits stay unpublished until dirty is set again and
            // refresh runs.
            published = HashMap(registry.cache.entries)
            dirty = false
        }
    }
}

class StreamDescriptor(private val id: String, private val info: Any?) {
    fun id() = id

    fun info() = info
}

class StreamWriter(@JvmField val output: OutputStream)
