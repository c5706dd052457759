package com.victory11

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Keeps the reply to a method call: its value, [code, message] for an error, or "notImplemented". */
class Reply : MethodChannel.Result {
    @JvmField var value: Any? = "none"

    override fun success(result: Any?) { value = result }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = listOf(errorCode, errorMessage) }

    override fun notImplemented() { value = "notImplemented" }

    companion object {
        /** Delivers a call over the activity's channel, as the Dart side does. */
        fun call(activity: MainActivity, method: String, arguments: Any?) = Reply().also {
            activity.flutterEngine.dartExecutor.binaryMessenger.send(MainActivity.CHANNEL, MethodCall(method, arguments), it)
        }.value
    }
}
