/*
 * Converts PlatformUpdate records to and from the flat byte buffer shared with the native side,
 * one field after another in a fixed order. write encodes the eight fields back to back, read
 * decodes them in that same order, and allocationSize adds up the per-field sizes so a buffer can
 * be sized before write fills it.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypePlatformUpdate: FfiConverterRustBuffer<PlatformUpdate> {
    override fun read(buf: ByteBuffer): PlatformUpdate {
        // The arguments are positional, so each decoded value fills the constructor parameter at
        // the same position as its read. Swapping two of the string reads would silently swap
        // those fields, and moving the Long read would shift every read after it.
        return PlatformUpdate(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: PlatformUpdate) = (
            FfiConverterString.allocationSize(value.platform) +
            FfiConverterString.allocationSize(value.version) +
            FfiConverterString.allocationSize(value.buildDate) +
            FfiConverterLong.allocationSize(value.size) +
            FfiConverterString.allocationSize(value.sha256) +
            FfiConverterString.allocationSize(value.mimeType) +
            FfiConverterBoolean.allocationSize(value.mandatory) +
            FfiConverterBoolean.allocationSize(value.notModified)
    )

    override fun write(value: PlatformUpdate, buf: ByteBuffer) {
            FfiConverterString.write(value.platform, buf)
            FfiConverterString.write(value.version, buf)
            FfiConverterString.write(value.buildDate, buf)
            FfiConverterLong.write(value.size, buf)
            FfiConverterString.write(value.sha256, buf)
            FfiConverterString.write(value.mimeType, buf)
            FfiConverterBoolean.write(value.mandatory, buf)
            FfiConverterBoolean.write(value.notModified, buf)
    }
}
