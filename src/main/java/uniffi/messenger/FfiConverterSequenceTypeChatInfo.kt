/*
 * Serializes lists of ChatInfo as a four-byte length prefix followed by the elements, and rebuilds
 * them from the same layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeChatInfo: FfiConverterRustBuffer<List<ChatInfo>> {
    override fun read(buf: ByteBuffer): List<ChatInfo> {
        val len = buf.getInt()
        return List<ChatInfo>(len) {
            FfiConverterTypeChatInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<ChatInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeChatInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ChatInfo>, buf: ByteBuffer) {
        // The count must come before the elements, since read uses it to know how many to decode.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeChatInfo.write(it, buf)
        }
    }
}
