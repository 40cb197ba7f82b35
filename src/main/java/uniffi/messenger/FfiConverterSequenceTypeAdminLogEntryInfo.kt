/*
 * Serializes a list of AdminLogEntryInfo as a 4-byte count followed by each entry through
 * FfiConverterTypeAdminLogEntryInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAdminLogEntryInfo: FfiConverterRustBuffer<List<AdminLogEntryInfo>> {
    override fun read(buf: ByteBuffer): List<AdminLogEntryInfo> {
        val len = buf.getInt()
        // The lambda runs once per index in ascending order, each call reading the next entry.
        return List<AdminLogEntryInfo>(len) {
            FfiConverterTypeAdminLogEntryInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminLogEntryInfo>): ULong {
        val sizeForLength = 4UL
        // This must match the bytes write emits: 4 for the count plus each entry's own size.
        val sizeForItems = value.map { FfiConverterTypeAdminLogEntryInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminLogEntryInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminLogEntryInfo.write(it, buf)
        }
    }
}
