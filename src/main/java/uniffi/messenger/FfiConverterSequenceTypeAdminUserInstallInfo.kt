/*
 * Reads and writes a list of AdminUserInstallInfo as a 4-byte count followed by every element in
 * order, delegating each element to FfiConverterTypeAdminUserInstallInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAdminUserInstallInfo: FfiConverterRustBuffer<List<AdminUserInstallInfo>> {
    override fun read(buf: ByteBuffer): List<AdminUserInstallInfo> {
        val len = buf.getInt()
        return List<AdminUserInstallInfo>(len) {
            FfiConverterTypeAdminUserInstallInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminUserInstallInfo>): ULong {
        val sizeForLength = 4UL
        // Element sizes are summed one by one because they can differ; write needs at least this
        // many bytes free in buf.
        val sizeForItems = value.map { FfiConverterTypeAdminUserInstallInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminUserInstallInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminUserInstallInfo.write(it, buf)
        }
    }
}
