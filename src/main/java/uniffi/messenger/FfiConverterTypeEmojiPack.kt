/*
 * Serializes EmojiPack as id, then title, then its list of collections, with the list handled by
 * the EmojiCollection sequence converter. All three methods keep that order, so read consumes
 * exactly what write produced.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeEmojiPack: FfiConverterRustBuffer<EmojiPack> {
    override fun read(buf: ByteBuffer): EmojiPack {
        return EmojiPack(
            id = FfiConverterString.read(buf),
            title = FfiConverterString.read(buf),
            collections = FfiConverterSequenceTypeEmojiCollection.read(buf),
        )
    }

    override fun allocationSize(value: EmojiPack) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.title) +
            FfiConverterSequenceTypeEmojiCollection.allocationSize(value.collections)
    )

    override fun write(value: EmojiPack, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.title, buf)
        // The list is written last, so it ends the record.
        FfiConverterSequenceTypeEmojiCollection.write(value.collections, buf)
    }
}
