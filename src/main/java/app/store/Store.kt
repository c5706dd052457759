/*
 * A single process-wide string map: current returns the same instance on every call.
 */
package app.store

class Store : HashMap<String, String>() {
    companion object {
        private val instance = Store()

        @JvmStatic fun current() = instance
    }
}
