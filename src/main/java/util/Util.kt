/*
 * Big-endian reads over a byte array with a movable position, and a one-method action applied to a
 * listener.
 */
package util

class ByteReader(@JvmField val data: ByteArray, @JvmField var position: Int = 0) {
    fun bytesLeft() = data.size - position

    /**
     * Reading at or past the end throws, so bytesLeft has to be checked first.
     */
    fun readUnsignedByte() = data[position++].toInt() and 0xFF

    /**
     * Reads the high byte first: 00 31 gives 0x31, which is 49.
     */
    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readInt() = (readUnsignedShort() shl 16) or readUnsignedShort()

    fun readBytes(count: Int) = data.copyOfRange(position, position + count).also { position += count }
}

fun interface EventAction<T> {
    fun invoke(listener: T)
}
