/*
 * Handles StickerMetadata? with a leading tag byte, 0 for null and 1 for a value, after which
 * FfiConverterTypeStickerMetadata reads or writes the body from the same buffer position.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalTypeStickerMetadata: FfiConverterRustBuffer<StickerMetadata?> {
    override fun read(buf: ByteBuffer): StickerMetadata? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeStickerMetadata.read(buf)
    }

    /**
     * A null costs only the tag, so its size is 1; otherwise the tag adds 1 to the inner size.
     */
    override fun allocationSize(value: StickerMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeStickerMetadata.allocationSize(value)
        }
    }

    override fun write(value: StickerMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1);
            FfiConverterTypeStickerMetadata.write(value, buf)
        }
    }
}
