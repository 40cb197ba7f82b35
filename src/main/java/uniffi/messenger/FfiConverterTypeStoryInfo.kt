/*
 * Encodes and decodes the fourteen StoryInfo fields through a ByteBuffer. read passes them
 * positionally to the constructor, and write emits them in the same sequence. allocationSize adds
 * up each field's size so the total matches what write emits.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeStoryInfo : FfiConverterRustBuffer<StoryInfo> {
    override fun read(buf: ByteBuffer): StoryInfo {
        // Several neighbouring arguments share a type (two Longs, two Strings, two Ints), so a
        // swapped pair would still compile but would silently put values in the wrong fields. Keep
        // this list aligned with write.
        return StoryInfo(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Each term must use the same converter as the matching write call, because different
     * converters can size the same value differently, and a mismatch would make this total
     * disagree with the bytes written.
     */
    override fun allocationSize(value: StoryInfo) = (
            FfiConverterLong.allocationSize(value.id) +
            FfiConverterLong.allocationSize(value.userId) +
            FfiConverterString.allocationSize(value.fileId) +
            FfiConverterString.allocationSize(value.mimeType) +
            FfiConverterInt.allocationSize(value.width) +
            FfiConverterInt.allocationSize(value.height) +
            FfiConverterOptionalString.allocationSize(value.caption) +
            FfiConverterLong.allocationSize(value.createdAt) +
            FfiConverterLong.allocationSize(value.expiresAt) +
            FfiConverterBoolean.allocationSize(value.viewed) +
            FfiConverterLong.allocationSize(value.viewCount) +
            FfiConverterOptionalString.allocationSize(value.viewerReactionId) +
            FfiConverterOptionalString.allocationSize(value.viewerReactionType) +
            FfiConverterLong.allocationSize(value.reactionCount)
    )

    /**
     * A field added to StoryInfo needs a matching step here, in read and in allocationSize, at the
     * same position in all three.
     */
    override fun write(value: StoryInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterLong.write(value.userId, buf)
        FfiConverterString.write(value.fileId, buf)
        FfiConverterString.write(value.mimeType, buf)
        FfiConverterInt.write(value.width, buf)
        FfiConverterInt.write(value.height, buf)
        FfiConverterOptionalString.write(value.caption, buf)
        FfiConverterLong.write(value.createdAt, buf)
        FfiConverterLong.write(value.expiresAt, buf)
        FfiConverterBoolean.write(value.viewed, buf)
        FfiConverterLong.write(value.viewCount, buf)
        FfiConverterOptionalString.write(value.viewerReactionId, buf)
        FfiConverterOptionalString.write(value.viewerReactionType, buf)
        FfiConverterLong.write(value.reactionCount, buf)
    }
}
