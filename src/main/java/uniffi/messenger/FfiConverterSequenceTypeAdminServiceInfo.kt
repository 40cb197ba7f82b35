/*
 * Serializes a list of AdminServiceInfo into a byte buffer as an Int length prefix and then each
 * element via FfiConverterTypeAdminServiceInfo, and parses that layout back.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAdminServiceInfo: FfiConverterRustBuffer<List<AdminServiceInfo>> {
    override fun read(buf: ByteBuffer): List<AdminServiceInfo> {
        val len = buf.getInt()
        return List<AdminServiceInfo>(len) {
            FfiConverterTypeAdminServiceInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminServiceInfo>): ULong {
        // Example: an empty list needs 4 bytes; elements of 10 and 6 bytes give 4 + 10 + 6 = 20.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAdminServiceInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminServiceInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminServiceInfo.write(it, buf)
        }
    }
}
