/*
 * Converts an EmojiCollection to and from a ByteBuffer by handing each field to its own converter
 * in the fixed order id, name, emojis, isAnimated, isPremium. read, allocationSize and write all
 * follow that same order, so read takes back field by field exactly what write put into the
 * buffer.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeEmojiCollection: FfiConverterRustBuffer<EmojiCollection> {
    override fun read(buf: ByteBuffer): EmojiCollection {
        // Kotlin evaluates named arguments in the order they are written here, so this list is the
        // order in which fields are read from the buffer.
        return EmojiCollection(
            id = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            emojis = FfiConverterSequenceTypeEmojiInfo.read(buf),
            isAnimated = FfiConverterBoolean.read(buf),
            isPremium = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: EmojiCollection) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterSequenceTypeEmojiInfo.allocationSize(value.emojis) +
            FfiConverterBoolean.allocationSize(value.isAnimated) +
            FfiConverterBoolean.allocationSize(value.isPremium)
    )

    override fun write(value: EmojiCollection, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterSequenceTypeEmojiInfo.write(value.emojis, buf)
        FfiConverterBoolean.write(value.isAnimated, buf)
        FfiConverterBoolean.write(value.isPremium, buf)
    }
}
