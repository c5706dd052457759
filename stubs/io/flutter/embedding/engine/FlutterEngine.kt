// Stand-in for the Flutter engine: only its messenger, no Dart runtime.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    @JvmField val dartExecutor = DartExecutor()
}

class DartExecutor {
    @JvmField val binaryMessenger = BinaryMessenger()
}
