/*
 * Records samples as time and byte-array pairs in arrival order; TrackOutputs groups outputs so
 * they can be fed together.
 */
package extractor

class TrackOutput {
    @JvmField val samples = ArrayList<Pair<Long, ByteArray>>()

    fun sampleData(timeUs: Long, data: ByteArray) {
        samples += timeUs to data
    }
}

class TrackOutputs(@JvmField val outputs: List<TrackOutput>)
