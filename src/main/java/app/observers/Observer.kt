/*
 * Turns a function into the observer that Bridge hands each lifecycle event.
 */
package app.observers

import androidx.lifecycle.Lifecycle

class Observer(private val onUpdate: (Lifecycle.Event) -> Unit) {
    fun onChanged(event: Lifecycle.Event) = onUpdate(event)
}
