/*
 * A playback state marker and the contract for consuming timed byte data.
 */
package media

import util.ByteReader

class PlaybackState

interface TimedDataConsumer {
    fun consume(timeUs: Long, data: ByteReader)
}
