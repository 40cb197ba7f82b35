/*
 * Carries a list with nullable entries as a 4-byte count followed by each entry through
 * FfiConverterOptionalString, which decides how a null entry is encoded.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceOptionalString: FfiConverterRustBuffer<List<String?>> {
    override fun read(buf: ByteBuffer): List<String?> {
        val len = buf.getInt()
        return List<String?>(len) {
            FfiConverterOptionalString.read(buf)
        }
    }

    override fun allocationSize(value: List<String?>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterOptionalString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<String?>, buf: ByteBuffer) {
        // The count goes first because read needs it to know how many entries follow.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterOptionalString.write(it, buf)
        }
    }
}
