/*
 * Converts PresenceInfo, a status string plus an optional lastSeen Long, to and from the native
 * buffer. The status is written first, so read must take it first to keep the optional aligned.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypePresenceInfo: FfiConverterRustBuffer<PresenceInfo> {
    override fun read(buf: ByteBuffer): PresenceInfo {
        return PresenceInfo(
            FfiConverterString.read(buf),
            FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: PresenceInfo) = (
            FfiConverterString.allocationSize(value.status) +
            FfiConverterOptionalLong.allocationSize(value.lastSeen)
    )

    override fun write(value: PresenceInfo, buf: ByteBuffer) {
            FfiConverterString.write(value.status, buf)
            FfiConverterOptionalLong.write(value.lastSeen, buf)
    }
}
