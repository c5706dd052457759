/*
 * Marker type for a batch of subtitle cues, as PlaybackListener.onCues stores.
 */
package subtitles

class CueBatch
