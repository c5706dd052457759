// Stand-in for the Flutter Firebase Core plugin: the called members only.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class FlutterFirebaseCorePlugin {
    companion object {
        fun n(plugin: FlutterFirebaseCorePlugin?, app: FirebaseApp?, source: TaskCompletionSource<*>?) =
            (source as TaskCompletionSource<Any?>).setResult(mapOf("name" to app!!.name))

        fun m(source: TaskCompletionSource<*>, appName: String) = (source as TaskCompletionSource<Any?>).setResult(appName)
    }
}
