/*
 * Encodes and decodes a list of AvatarStripped as an int count followed by each element, using
 * FfiConverterTypeAvatarStripped for every element.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAvatarStripped: FfiConverterRustBuffer<List<AvatarStripped>> {
    override fun read(buf: ByteBuffer): List<AvatarStripped> {
        val len = buf.getInt()
        // Each element read must consume exactly the bytes its write produced, or later elements
        // misalign; a negative count makes List throw.
        return List<AvatarStripped>(len) {
            FfiConverterTypeAvatarStripped.read(buf)
        }
    }

    override fun allocationSize(value: List<AvatarStripped>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAvatarStripped.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AvatarStripped>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAvatarStripped.write(it, buf)
        }
    }
}
