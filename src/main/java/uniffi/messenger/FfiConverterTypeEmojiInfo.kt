/*
 * Serializes EmojiInfo as one required string, emojiType, followed by four nullable strings. Each
 * nullable string goes through the optional-string converter, so a null value still takes its
 * place in the sequence. read, allocationSize and write share this field order, and a change to
 * one must be made in all three.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeEmojiInfo: FfiConverterRustBuffer<EmojiInfo> {
    override fun read(buf: ByteBuffer): EmojiInfo {
        return EmojiInfo(
            emojiType = FfiConverterString.read(buf),
            unicode = FfiConverterOptionalString.read(buf),
            shortName = FfiConverterOptionalString.read(buf),
            collection = FfiConverterOptionalString.read(buf),
            customId = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: EmojiInfo) = (
            FfiConverterString.allocationSize(value.emojiType) +
            FfiConverterOptionalString.allocationSize(value.unicode) +
            FfiConverterOptionalString.allocationSize(value.shortName) +
            FfiConverterOptionalString.allocationSize(value.collection) +
            FfiConverterOptionalString.allocationSize(value.customId)
    )

    override fun write(value: EmojiInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.emojiType, buf)
        // The four optional fields are all nullable strings, so swapping any two of these writes
        // would still compile and decode but would put, for example, shortName's value into
        // unicode.
        FfiConverterOptionalString.write(value.unicode, buf)
        FfiConverterOptionalString.write(value.shortName, buf)
        FfiConverterOptionalString.write(value.collection, buf)
        FfiConverterOptionalString.write(value.customId, buf)
    }
}
