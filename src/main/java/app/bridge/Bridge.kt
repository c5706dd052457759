/*
 * Forwards each lifecycle event from its owner to an Observer and, after forwarding ON_DESTROY,
 * unregisters itself from the owner's lifecycle.
 */
package app.bridge

import androidx.fragment.app.L_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.observers.Observer

class Bridge(@JvmField val kind: Int, private val observer: Observer, private val owner: L_2) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        observer.onChanged(event)
        // Runs after the forward, so ON_DESTROY still reaches the observer.
        if (event == Lifecycle.Event.ON_DESTROY) owner.getLifecycle().removeObserver(this)
    }
}
