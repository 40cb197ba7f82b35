/*
 * Reads and writes a list of ChatInvite as a count followed by each invite's encoding;
 * allocationSize gives the exact number of bytes write will use.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeChatInvite: FfiConverterRustBuffer<List<ChatInvite>> {
    override fun read(buf: ByteBuffer): List<ChatInvite> {
        val len = buf.getInt()
        return List<ChatInvite>(len) {
            FfiConverterTypeChatInvite.read(buf)
        }
    }

    override fun allocationSize(value: List<ChatInvite>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeChatInvite.allocationSize(it) }.sum()
        // For three invites of 8 bytes each, the total is 4 + 24 = 28.
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ChatInvite>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeChatInvite.write(it, buf)
        }
    }
}
