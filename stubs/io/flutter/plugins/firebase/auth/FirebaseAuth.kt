// Stand-ins for the Flutter Firebase Auth plugin: the called members only.
package io.flutter.plugins.firebase.auth

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class GeneratedAndroidFirebaseAuth {
    class AuthPigeonFirebaseApp(@JvmField val appName: String)

    /**
     * Only success is declared here, while the plugin's generated Result also declares error.
     */
    fun interface Result<T> {
        fun success(result: T)
    }
}

object FlutterFirebaseAuthUser {
    fun F(app: GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp?, result: GeneratedAndroidFirebaseAuth.Result<*>?, forceRefresh: Boolean?) =
        (result as GeneratedAndroidFirebaseAuth.Result<Any?>).success(listOf(app!!.appName, forceRefresh))
}

class FlutterFirebaseAuthPlugin(@JvmField val app: FirebaseApp) {
    companion object {
        fun M(plugin: FlutterFirebaseAuthPlugin, source: TaskCompletionSource<*>) = (source as TaskCompletionSource<Any?>).setResult(plugin.app.name)
    }
}
