/*
 * Hands a value to a stored function; the two subclasses add no behaviour, only distinct types.
 */
package credentials

open class ResultHandler(private val callback: (Any?) -> Unit) {
    fun invoke(value: Any?) = callback(value)
}

class CreateSuccessHandler(callback: (Any?) -> Unit) : ResultHandler(callback)

class GetSuccessHandler(callback: (Any?) -> Unit) : ResultHandler(callback)
