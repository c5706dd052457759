/*
 * Pairs a Flutter method call with its result handle; reply sends a byte array, or null, as the
 * success value.
 */
package app.request

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class Request(@JvmField val call: MethodCall, private val result: MethodChannel.Result) {
    fun reply(bytes: ByteArray?) = result.success(bytes)
}
