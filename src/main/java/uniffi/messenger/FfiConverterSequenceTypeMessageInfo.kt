/*
 * Serializes lists of MessageInfo as a 4-byte count and the elements that follow it, each through
 * FfiConverterTypeMessageInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeMessageInfo: FfiConverterRustBuffer<List<MessageInfo>> {
    override fun read(buf: ByteBuffer): List<MessageInfo> {
        // Reading advances the buffer past the count and every element, which leaves it at the
        // next value.
        val len = buf.getInt()
        return List<MessageInfo>(len) {
            FfiConverterTypeMessageInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<MessageInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMessageInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MessageInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMessageInfo.write(it, buf)
        }
    }
}
