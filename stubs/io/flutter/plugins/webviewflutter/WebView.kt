// Stand-ins for Flutter's WebView plugin: each hands what it gets on to its Dart-side callback.
package io.flutter.plugins.webviewflutter

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

class WebViewClientProxyApi {
    class WebViewClientImpl(private val callback: (WebView?, Any?) -> Unit) {
        companion object {
            fun e(client: WebViewClientImpl?, view: WebView?, request: WebResourceRequest?) = client!!.callback(view, request)

            fun s(client: WebViewClientImpl?, view: WebView?, request: ClientCertRequest?) = client!!.callback(view, request)
        }
    }
}

class JavaScriptChannel(private val onMessage: (String) -> Unit) {
    companion object {
        fun a(channel: JavaScriptChannel, message: String) = channel.onMessage(message)
    }
}
