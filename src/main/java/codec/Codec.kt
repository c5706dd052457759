package codec

import common.MediaFormat

interface ScoreFunction<T> {
    fun score(candidate: T): Int
}

/** A decoder: its mime type, the codec strings it decodes, its largest size, and whether it is secure. */
class CodecInfo(
    @JvmField val mimeType: String,
    private val codecs: Set<String>,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val secure: Boolean = false,
) {
    fun supportsFormat(format: MediaFormat, requireSecure: Boolean) =
        (secure || !requireSecure) && (format.codecs == null || format.codecs in codecs)

    fun supportsFormatDetails(format: MediaFormat) = format.width <= maxWidth && format.height <= maxHeight
}

object CodecSelector {
    fun alternativeMimeType(format: MediaFormat): String? = when (format.mimeType) {
        "video/dolby-vision" -> "video/hevc"
        "audio/eac3-joc" -> "audio/eac3"
        else -> null
    }
}
