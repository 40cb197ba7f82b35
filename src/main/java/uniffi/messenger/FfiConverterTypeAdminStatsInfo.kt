/*
 * Converts AdminStatsInfo, six Long fields from diskFree to avatarsSize, to and from a ByteBuffer
 * in one fixed order shared by read, allocationSize and write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAdminStatsInfo : FfiConverterRustBuffer<AdminStatsInfo> {
    override fun read(buf: ByteBuffer): AdminStatsInfo {
        // All six values are Longs, so a misordered read raises no error and only swaps numbers,
        // for example dbSize landing in logsSize.
        return AdminStatsInfo(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Every field has the same fixed-width Long encoding, so the size does not depend on the
     * values: with UniFFI's 8-byte Long, each record takes 6 × 8 = 48 bytes.
     */
    override fun allocationSize(value: AdminStatsInfo) = (
            FfiConverterLong.allocationSize(value.`diskFree`) +
            FfiConverterLong.allocationSize(value.`diskTotal`) +
            FfiConverterLong.allocationSize(value.`dbSize`) +
            FfiConverterLong.allocationSize(value.`logsSize`) +
            FfiConverterLong.allocationSize(value.`filesSize`) +
            FfiConverterLong.allocationSize(value.`avatarsSize`)
    )

    override fun write(value: AdminStatsInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.`diskFree`, buf)
        FfiConverterLong.write(value.`diskTotal`, buf)
        FfiConverterLong.write(value.`dbSize`, buf)
        FfiConverterLong.write(value.`logsSize`, buf)
        FfiConverterLong.write(value.`filesSize`, buf)
        FfiConverterLong.write(value.`avatarsSize`, buf)
    }
}
