/*
 * Re-encodes image bytes into this encoder's format at an exact size and rotation. An optional
 * bounds-only pass picks a subsampling factor, so the full decode loads fewer pixels before
 * scaling.
 */
package app.codec

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.IOException
import java.io.OutputStream

class Encoder(private val format: Bitmap.CompressFormat) {
    /** Decodes, scales, rotates and compresses [data]; [sharpenLevel] is not applied. */
    fun encode(context: Context, data: ByteArray, stream: OutputStream, width: Int, height: Int, quality: Int, rotate: Int, useLowPass: Boolean, sharpenLevel: Int) {
        val options = BitmapFactory.Options()
        if (useLowPass) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            // Largest whole reduction that still covers both target sides, never below 1: a
            // 4000x3000 source for a 1000x1000 target gives min(4, 3) = 3.
            options.inSampleSize = maxOf(1, minOf(options.outWidth / width, options.outHeight / height))
            options.inJustDecodeBounds = false
        }
        val decoded = BitmapFactory.decodeByteArray(data, 0, data.size, options) ?: throw IOException("Undecodable image")
        // Stretches to exactly width by height, so the aspect ratio is not kept.
        val scaled = Bitmap.createScaledBitmap(decoded, width, height, true)
        val matrix = Matrix().apply { postRotate(rotate.toFloat()) }
        Bitmap.createBitmap(scaled, 0, 0, width, height, matrix, true).compress(format, quality, stream)
    }
}
