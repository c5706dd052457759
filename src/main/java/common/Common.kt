/*
 * Plain media value types, plus PlaybackListener, whose callbacks each store the latest value they
 * receive, null included, in place of the previous one.
 */
package common

import subtitles.CueBatch

class AudioSettings(@JvmField val contentType: Int)

/**
 * A null codecs string passes the codec check in CodecInfo.supportsFormat.
 */
class MediaFormat(@JvmField val mimeType: String?, @JvmField val codecs: String?, @JvmField val width: Int, @JvmField val height: Int)

class MediaDetails

class PlaybackError(message: String) : Exception(message)

class TimedMetadata

open class PlaybackListener {
    @JvmField var mediaDetails: MediaDetails? = null
    @JvmField var audioSettings: AudioSettings? = null
    @JvmField var cues: CueBatch? = null
    @JvmField var metadata: TimedMetadata? = null

    open fun onMediaMetadataChanged(details: MediaDetails?) { mediaDetails = details }
    open fun onAudioAttributesChanged(settings: AudioSettings?) { audioSettings = settings }
    open fun onCues(batch: CueBatch?) { cues = batch }
    open fun onMetadata(timed: TimedMetadata?) { metadata = timed }
}
