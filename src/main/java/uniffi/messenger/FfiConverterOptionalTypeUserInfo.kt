/*
 * Serializes UserInfo? as a presence byte plus, when non-null, the bytes produced by
 * FfiConverterTypeUserInfo. allocationSize reports that same total so a buffer can be sized before
 * write.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeUserInfo: FfiConverterRustBuffer<UserInfo?> {
    override fun read(buf: ByteBuffer): UserInfo? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeUserInfo.read(buf)
    }

    override fun allocationSize(value: UserInfo?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // For example, if the inner size is 40, this returns 41.
            return 1UL + FfiConverterTypeUserInfo.allocationSize(value)
        }
    }

    override fun write(value: UserInfo?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeUserInfo.write(value, buf)
        }
    }
}
