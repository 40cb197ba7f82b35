/*
 * Converts a list of AvatarInfo to and from a byte buffer as a four-byte count followed by each
 * element's encoding, in list order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAvatarInfo: FfiConverterRustBuffer<List<AvatarInfo>> {
    override fun read(buf: ByteBuffer): List<AvatarInfo> {
        val len = buf.getInt()
        return List<AvatarInfo>(len) {
            FfiConverterTypeAvatarInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AvatarInfo>): ULong {
        val sizeForLength = 4UL
        // An empty list gives 4; two elements of 10 and 12 bytes give 4 + 22 = 26.
        val sizeForItems = value.map { FfiConverterTypeAvatarInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AvatarInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAvatarInfo.write(it, buf)
        }
    }
}
