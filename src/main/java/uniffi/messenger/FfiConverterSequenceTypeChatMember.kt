/*
 * Encodes a list of ChatMember as an int count plus each member's bytes and decodes it back;
 * sizing, writing and reading all go through the members in list order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeChatMember: FfiConverterRustBuffer<List<ChatMember>> {
    override fun read(buf: ByteBuffer): List<ChatMember> {
        val len = buf.getInt()
        return List<ChatMember>(len) {
            FfiConverterTypeChatMember.read(buf)
        }
    }

    override fun allocationSize(value: List<ChatMember>): ULong {
        val sizeForLength = 4UL
        // An empty list sums to zero, giving a total of 4.
        val sizeForItems = value.map { FfiConverterTypeChatMember.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ChatMember>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeChatMember.write(it, buf)
        }
    }
}
