/*
 * Converts a list of AdminAuditEntryInfo to and from a ByteBuffer: write puts the element count
 * and then each entry via FfiConverterTypeAdminAuditEntryInfo, and read takes the count back and
 * rebuilds the list by reading that many entries.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAdminAuditEntryInfo: FfiConverterRustBuffer<List<AdminAuditEntryInfo>> {
    override fun read(buf: ByteBuffer): List<AdminAuditEntryInfo> {
        val len = buf.getInt()
        return List<AdminAuditEntryInfo>(len) {
            FfiConverterTypeAdminAuditEntryInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminAuditEntryInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAdminAuditEntryInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminAuditEntryInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminAuditEntryInfo.write(it, buf)
        }
    }
}
