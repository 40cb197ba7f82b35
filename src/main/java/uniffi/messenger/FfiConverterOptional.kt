/*
 * Wraps any converter so that it handles null with a one-byte tag, then declares one object per
 * optional type that is used. Each object only binds its inner converter; all reading, sizing and
 * writing happen in the shared base class, so the tag rule is the same for every type.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Base of the optional converters: a tag byte, 0 for null and 1 for a value, then the value in the
 * inner converter's encoding. The same bytes are used passed directly and inside a buffer.
 */
public open class FfiConverterOptional<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    override fun read(buf: ByteBuffer): T? {
        // Any tag other than 0 counts as present, so a tag of 2 is read the same way as a 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        // The inner converter reads from the current buffer position, so its bytes must follow the
        // tag directly.
        return inner.read(buf)
    }

    /**
     * A null takes one byte, a present Boolean takes 1 + 1 = 2, and a present three-byte ByteArray
     * takes 1 + 7 = 8.
     */
    override fun allocationSize(value: T?): ULong = if (value == null) 1UL else 1UL + inner.allocationSize(value)

    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            // write must emit exactly what allocationSize counted: one tag byte for null, or the
            // tag plus the inner value.
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}

/**
 * Every object below is a singleton over its inner converter, so adding an optional type means one
 * more line naming the matching inner converter.
 */
public object FfiConverterOptionalBoolean : FfiConverterOptional<kotlin.Boolean>(FfiConverterBoolean)

public object FfiConverterOptionalByteArray : FfiConverterOptional<kotlin.ByteArray>(FfiConverterByteArray)

public object FfiConverterOptionalDouble : FfiConverterOptional<kotlin.Double>(FfiConverterDouble)

public object FfiConverterOptionalInt : FfiConverterOptional<kotlin.Int>(FfiConverterInt)

public object FfiConverterOptionalLong : FfiConverterOptional<kotlin.Long>(FfiConverterLong)

public object FfiConverterOptionalString : FfiConverterOptional<kotlin.String>(FfiConverterString)

/**
 * For an optional list, null and an empty list stay distinct: null is a 0 tag, while an empty list
 * is a 1 tag followed by the sequence's own encoding.
 */
public object FfiConverterOptionalSequenceTypeAlternativeChannel : FfiConverterOptional<List<AlternativeChannel>>(FfiConverterSequenceTypeAlternativeChannel)

public object FfiConverterOptionalSequenceTypeReactionInfo : FfiConverterOptional<List<ReactionInfo>>(FfiConverterSequenceTypeReactionInfo)

public object FfiConverterOptionalSequenceUByte : FfiConverterOptional<List<kotlin.UByte>>(FfiConverterSequenceUByte)

/**
 * Record types go through the same base, and their inner converters define the bytes that follow
 * the tag.
 */
public object FfiConverterOptionalTypeAlbumMetadata : FfiConverterOptional<AlbumMetadata>(FfiConverterTypeAlbumMetadata)

public object FfiConverterOptionalTypeAudioMetadata : FfiConverterOptional<AudioMetadata>(FfiConverterTypeAudioMetadata)

public object FfiConverterOptionalTypeCallEventInfo : FfiConverterOptional<CallEventInfo>(FfiConverterTypeCallEventInfo)

public object FfiConverterOptionalTypeContactMessageMetadata : FfiConverterOptional<ContactMessageMetadata>(FfiConverterTypeContactMessageMetadata)

public object FfiConverterOptionalTypeFileMetadata : FfiConverterOptional<FileMetadata>(FfiConverterTypeFileMetadata)

public object FfiConverterOptionalTypeFormattedText : FfiConverterOptional<FormattedText>(FfiConverterTypeFormattedText)

public object FfiConverterOptionalTypeGifMetadata : FfiConverterOptional<GifMetadata>(FfiConverterTypeGifMetadata)

public object FfiConverterOptionalTypeImageMetadata : FfiConverterOptional<ImageMetadata>(FfiConverterTypeImageMetadata)

public object FfiConverterOptionalTypeLinkPreviewInfo : FfiConverterOptional<LinkPreviewInfo>(FfiConverterTypeLinkPreviewInfo)

public object FfiConverterOptionalTypeLocationMetadata : FfiConverterOptional<LocationMetadata>(FfiConverterTypeLocationMetadata)

public object FfiConverterOptionalTypePollMetadata : FfiConverterOptional<PollMetadata>(FfiConverterTypePollMetadata)
