/*
 * Encodes an optional ServiceMessageMetadata in a byte buffer as a one-byte presence tag. When
 * present, the tag is followed by the value's own encoding from
 * FfiConverterTypeServiceMessageMetadata, so read, write and allocationSize must agree on this
 * layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeServiceMessageMetadata: FfiConverterRustBuffer<ServiceMessageMetadata?> {
    override fun read(buf: ByteBuffer): ServiceMessageMetadata? {
        // Only a zero tag means null; any other tag byte is read as a present value.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeServiceMessageMetadata.read(buf)
    }

    override fun allocationSize(value: ServiceMessageMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeServiceMessageMetadata.allocationSize(value)
        }
    }

    override fun write(value: ServiceMessageMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeServiceMessageMetadata.write(value, buf)
        }
    }
}
