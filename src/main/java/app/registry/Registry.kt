/*
 * Shared encoders by format code: 0 is JPEG, 1 is PNG and 3 is lossy WebP; any other code finds
 * none.
 */
package app.registry

import android.graphics.Bitmap.CompressFormat
import app.codec.Encoder

object Registry {
    @JvmField val encoders = mapOf(0 to Encoder(CompressFormat.JPEG), 1 to Encoder(CompressFormat.PNG), 3 to Encoder(CompressFormat.WEBP_LOSSY))
}
