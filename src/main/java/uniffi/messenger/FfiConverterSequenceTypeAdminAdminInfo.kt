/*
 * Encodes a list of AdminAdminInfo as a 4-byte element count followed by each record in order,
 * delegating every record to FfiConverterTypeAdminAdminInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAdminAdminInfo: FfiConverterRustBuffer<List<AdminAdminInfo>> {
    override fun read(buf: ByteBuffer): List<AdminAdminInfo> {
        val len = buf.getInt()
        return List<AdminAdminInfo>(len) {
            FfiConverterTypeAdminAdminInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<AdminAdminInfo>): ULong {
        val sizeForLength = 4UL
        // Sizes are summed per record, so two records of 10 and 14 bytes give 4 + 24 = 28 bytes.
        val sizeForItems = value.map { FfiConverterTypeAdminAdminInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AdminAdminInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAdminAdminInfo.write(it, buf)
        }
    }
}
