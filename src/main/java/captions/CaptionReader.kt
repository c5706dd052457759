/*
 * consumeSei moves from payload to payload by coded size and hands only matching registered user
 * data to consumeUserData, which checks the header and writes the caption triples to each output.
 */
package captions

import extractor.TrackOutput
import util.ByteReader

/** Finds CEA-608/708 caption data (ATSC A/53 GA94 cc_data) and writes it to the outputs. */
object CaptionReader {
    fun consumeSei(timeUs: Long, data: ByteReader, outputs: List<TrackOutput>) {
        while (data.bytesLeft() > 1) {
            val type = readCoded(data)
            val size = readCoded(data)
            val next = data.position + size
            // Type 4 with country 0xB5 and provider 0x31 is the only case parsed; short-circuiting
            // means a failed check reads no further bytes.
            if (type == 4 && size >= 8 && data.readUnsignedByte() == 0xB5 && data.readUnsignedShort() == 0x31) {
                consumeUserData(timeUs, data, outputs)
            }
            // Jumps to the payload end however much was read, clamped to the array: type 4 with
            // size 13 at offset 2 ends at 15, and in a 16-byte buffer the one byte left then stops
            // the loop.
            data.position = minOf(next, data.data.size)
        }
    }

    fun consumeUserData(timeUs: Long, data: ByteReader, outputs: List<TrackOutput>) {
        // Seven bytes cover the identifier, the type code, the flags and em_data.
        if (data.bytesLeft() < 7 || data.readInt() != 0x47413934 || data.readUnsignedByte() != 3) return
        val flags = data.readUnsignedByte()
        // 0x40 is the process flag, and the low five bits count the triples: 0x41 gives one
        // triple, which is three bytes.
        if (flags and 0x40 == 0) return
        data.position++ // em_data
        val captions = data.readBytes(minOf((flags and 0x1F) * 3, data.bytesLeft()))
        for (output in outputs) output.sampleData(timeUs, captions)
    }

    private fun readCoded(data: ByteReader): Int {
        var value = 0
        while (data.bytesLeft() > 0) {
            val b = data.readUnsignedByte()
            // Bytes of 0xFF continue the value: FF FF 05 gives 255 + 255 + 5 = 515.
            value += b
            if (b != 0xFF) break
        }
        return value
    }
}
