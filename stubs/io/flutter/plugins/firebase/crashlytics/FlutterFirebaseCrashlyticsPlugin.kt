// Stand-in for the Flutter Firebase Crashlytics plugin: the called members only.
package io.flutter.plugins.firebase.crashlytics

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore

class FlutterFirebaseCrashlyticsPlugin(@JvmField val core: CrashlyticsCore) {
    companion object {
        fun d(plugin: FlutterFirebaseCrashlyticsPlugin?, arguments: Map<*, *>?, source: TaskCompletionSource<*>?) {
            CrashlyticsCore.i(plugin!!.core, Exception(arguments!!["exception"] as String?), arguments)
            (source as TaskCompletionSource<Any?>).setResult(null)
        }

        fun a(plugin: FlutterFirebaseCrashlyticsPlugin?, source: TaskCompletionSource<*>?, app: FirebaseApp?) =
            (source as TaskCompletionSource<Any?>).setResult(mapOf("appName" to app!!.name))

        fun n(plugin: FlutterFirebaseCrashlyticsPlugin, message: String) {
            plugin.core.logs += message
        }
    }
}
