package app.registry

import android.graphics.Bitmap.CompressFormat
import app.codec.Encoder

/** The encoders by the format codes that the compress call sends. */
object Registry {
    @JvmField val encoders = mapOf(0 to Encoder(CompressFormat.JPEG), 1 to Encoder(CompressFormat.PNG), 3 to Encoder(CompressFormat.WEBP_LOSSY))
}
