/*
 * Carries a UInt as a 4-byte Int with the same bits, so values above Int.MAX_VALUE travel as
 * negative numbers: 4294967295u lowers to -1 and lifts back unchanged.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterUInt: FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt {
        return value.toUInt()
    }

    override fun read(buf: ByteBuffer): UInt {
        return lift(buf.int)
    }

    override fun lower(value: UInt): Int {
        return value.toInt()
    }

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}
