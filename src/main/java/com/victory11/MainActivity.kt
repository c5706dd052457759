/*
 * When Flutter configures the engine, calls on the method channel named by CHANNEL go to a
 * MultiTypeHandler built with this activity and kind 0.
 */
package com.victory11

import app.dispatch.MultiTypeHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler(MultiTypeHandler(this, 0))
    }

    companion object {
        const val CHANNEL = "com.victory11/installer"
    }
}
