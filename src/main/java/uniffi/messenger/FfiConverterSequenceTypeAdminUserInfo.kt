/*
 * Converts a list of AdminUserInfo to and from bytes: a 4-byte element count, then the elements
 * one after another in FfiConverterTypeAdminUserInfo's encoding.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAdminUserInfo: FfiConverterRustBuffer<List<AdminUserInfo>> {
    override fun read(buf: ByteBuffer): List<AdminUserInfo> {
        val len = buf.getInt()
        return List<AdminUserInfo>(len) {
            FfiConverterTypeAdminUserInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminUserInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAdminUserInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminUserInfo>, buf: ByteBuffer) {
        // The count goes first because read takes the first four bytes as how many elements to
        // decode.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminUserInfo.write(it, buf)
        }
    }
}
