// Stand-ins for obfuscated AndroidX fragment internals, which no served package has under these names.
package androidx.fragment.app

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class e_2(@JvmField val c: E0_2) {
    @JvmField var completed = false
}

class E0_2(@JvmField val c: Fragment, @JvmField val a: Effects)

class Effects {
    fun c(effect: e_2) {
        effect.completed = true
    }
}

class Fragment(@JvmField val enterTransitionCallback: Any?) {
    @JvmField var callbackReads = 0

    fun getEnterTransitionCallback(): Any? {
        callbackReads++
        return enterTransitionCallback
    }
}

class m_2(@JvmField val o_2: Boolean)

object F0_2 {
    @JvmStatic fun n(value: Int, message: String, tag: String) {
        Log.w(tag, message + value)
    }
}

class L_2 {
    /**
     * createUnsafe builds a registry that, unlike one made with LifecycleRegistry's constructor,
     * does not check that it is called on the main thread.
     */
    @JvmField val registry: LifecycleRegistry = LifecycleRegistry.createUnsafe(object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = registry
    })

    fun getLifecycle(): Lifecycle = registry
}
