/*
 * Encodes a list of AdminLogOwnerInfo as a 4-byte count followed by each element as written by
 * FfiConverterTypeAdminLogOwnerInfo, and reads it back in the same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAdminLogOwnerInfo: FfiConverterRustBuffer<List<AdminLogOwnerInfo>> {
    override fun read(buf: ByteBuffer): List<AdminLogOwnerInfo> {
        val len = buf.getInt()
        // Each read advances buf, so elements come out in stored order; a negative count makes
        // List throw.
        return List<AdminLogOwnerInfo>(len) {
            FfiConverterTypeAdminLogOwnerInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminLogOwnerInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAdminLogOwnerInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminLogOwnerInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminLogOwnerInfo.write(it, buf)
        }
    }
}
