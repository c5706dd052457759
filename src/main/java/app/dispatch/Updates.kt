/*
 * Holds a config update, a one-method result Sink, and a function wrapper applied to a state.
 */
package app.dispatch

import app.config.Config

class ConfigUpdate(@JvmField val config: Config)

fun interface Sink {
    fun success(value: Any?)
}

class Transform(private val function: (Any?) -> Any?) {
    fun apply(state: Any?) = function(state)
}
