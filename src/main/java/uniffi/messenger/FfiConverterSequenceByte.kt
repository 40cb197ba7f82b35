/*
 * Encodes a List<Byte> as a 4-byte count from putInt, followed by each element in list order
 * through FfiConverterByte.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceByte: FfiConverterRustBuffer<List<Byte>> {
    override fun read(buf: ByteBuffer): List<Byte> {
        val len = buf.getInt()
        // A negative count makes List throw IllegalArgumentException before any element is read.
        return List<Byte>(len) {
            FfiConverterByte.read(buf)
        }
    }

    override fun allocationSize(value: List<Byte>): ULong {
        val sizeForLength = 4UL
        // The total is 4 for the count plus the summed item sizes.
        val sizeForItems = value.map { FfiConverterByte.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Byte>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterByte.write(it, buf)
        }
    }
}
