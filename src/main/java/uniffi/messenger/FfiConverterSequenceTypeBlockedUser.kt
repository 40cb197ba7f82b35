/*
 * Moves a list of BlockedUser through a byte buffer: write puts the size and then each element,
 * and read takes the size and rebuilds that many elements.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeBlockedUser: FfiConverterRustBuffer<List<BlockedUser>> {
    override fun read(buf: ByteBuffer): List<BlockedUser> {
        val len = buf.getInt()
        return List<BlockedUser>(len) {
            FfiConverterTypeBlockedUser.read(buf)
        }
    }

    override fun allocationSize(value: List<BlockedUser>): ULong {
        // This is the fixed cost of the int count written before the elements.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeBlockedUser.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<BlockedUser>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeBlockedUser.write(it, buf)
        }
    }
}
