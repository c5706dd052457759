/*
 * Wraps a function so that callers can hand it a value through accept.
 */
package app.consumer

class Consumer(private val action: (Any?) -> Unit) {
    fun accept(value: Any?) = action(value)
}
