// Stand-in for the Flutter Firebase Messaging plugin: the called members only.
package io.flutter.plugins.firebase.messaging

import com.google.android.gms.tasks.TaskCompletionSource

class FlutterFirebaseMessagingPlugin {
    @JvmField val topics = ArrayList<Any?>()

    companion object {
        fun p(plugin: FlutterFirebaseMessagingPlugin?, arguments: Map<*, *>?, source: TaskCompletionSource<*>?) {
            plugin!!.topics += arguments!!["topic"]
            (source as TaskCompletionSource<Any?>).setResult(null)
        }
    }
}
