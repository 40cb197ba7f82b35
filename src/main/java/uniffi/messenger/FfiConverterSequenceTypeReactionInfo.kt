/*
 * Converts a List<ReactionInfo> through a ByteBuffer: write puts the Int count and then each
 * element via FfiConverterTypeReactionInfo, and read consumes them in that same order, so both
 * sides must agree.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeReactionInfo: FfiConverterRustBuffer<List<ReactionInfo>> {
    override fun read(buf: ByteBuffer): List<ReactionInfo> {
        // A negative count makes the List constructor throw.
        val len = buf.getInt()
        return List<ReactionInfo>(len) {
            FfiConverterTypeReactionInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<ReactionInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeReactionInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ReactionInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeReactionInfo.write(it, buf)
        }
    }
}
