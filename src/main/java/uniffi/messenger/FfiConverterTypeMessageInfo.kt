/*
 * Serializes MessageInfo to and from a ByteBuffer as thirty fields in a fixed order. The first
 * three are id, chatId and senderId as longs, followed by the senderName and contentType strings
 * and the optional textContent. Next come fifteen optional typed metadata slots, then the
 * timestamps, the outgoing flag, status, reply target, reactions, forwarding details and link
 * preview. read, allocationSize and write each hand every field to its own converter in that same
 * order, so the three must be edited together. A field added, removed or moved in one of them
 * shifts every field after it.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeMessageInfo: FfiConverterRustBuffer<MessageInfo> {
    override fun read(buf: ByteBuffer): MessageInfo {
        // The arguments are positional, so the order of these reads must match both MessageInfo's
        // constructor parameters and the order write uses. Each read advances buf, so a read that
        // is skipped or moved misaligns every field after it. Two adjacent fields with the same
        // converter, such as the three leading longs or createdAt and the later optional longs,
        // would not fail if swapped; they would just load wrong values.
        return MessageInfo(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeFormattedText.read(buf),
            FfiConverterOptionalTypeFileMetadata.read(buf),
            FfiConverterOptionalTypeImageMetadata.read(buf),
            FfiConverterOptionalTypeAlbumMetadata.read(buf),
            FfiConverterOptionalTypeVideoMetadata.read(buf),
            FfiConverterOptionalTypeVideoNoteMetadata.read(buf),
            FfiConverterOptionalTypeAudioMetadata.read(buf),
            FfiConverterOptionalTypeVoiceMetadata.read(buf),
            FfiConverterOptionalTypePollMetadata.read(buf),
            FfiConverterOptionalTypeTaskListMetadata.read(buf),
            FfiConverterOptionalTypeStickerMetadata.read(buf),
            FfiConverterOptionalTypeGifMetadata.read(buf),
            FfiConverterOptionalTypeContactMessageMetadata.read(buf),
            FfiConverterOptionalTypeServiceMessageMetadata.read(buf),
            FfiConverterOptionalTypeLocationMetadata.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterSequenceTypeReactionInfo.read(buf),
            FfiConverterOptionalLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeLinkPreviewInfo.read(buf),
        )
    }

    /**
     * The total is the sum of each field's own size, one term per field, thirty in all. It
     * therefore varies with the lengths of the strings, with which of the optional slots are
     * filled and with how many reactions there are. It has to cover exactly what write puts. For
     * example, a plain text message that leaves all fifteen metadata slots empty still gets a term
     * for each empty slot, just as write still encodes each of them.
     */
    override fun allocationSize(value: MessageInfo) = (
            FfiConverterLong.allocationSize(value.`id`) +
            FfiConverterLong.allocationSize(value.`chatId`) +
            FfiConverterLong.allocationSize(value.`senderId`) +
            FfiConverterString.allocationSize(value.`senderName`) +
            FfiConverterString.allocationSize(value.`contentType`) +
            FfiConverterOptionalString.allocationSize(value.`textContent`) +
            FfiConverterOptionalTypeFormattedText.allocationSize(value.`formattedText`) +
            FfiConverterOptionalTypeFileMetadata.allocationSize(value.`fileMetadata`) +
            FfiConverterOptionalTypeImageMetadata.allocationSize(value.`imageMetadata`) +
            FfiConverterOptionalTypeAlbumMetadata.allocationSize(value.`albumMetadata`) +
            FfiConverterOptionalTypeVideoMetadata.allocationSize(value.`videoMetadata`) +
            FfiConverterOptionalTypeVideoNoteMetadata.allocationSize(value.`videoNoteMetadata`) +
            FfiConverterOptionalTypeAudioMetadata.allocationSize(value.`audioMetadata`) +
            FfiConverterOptionalTypeVoiceMetadata.allocationSize(value.`voiceMetadata`) +
            FfiConverterOptionalTypePollMetadata.allocationSize(value.`pollMetadata`) +
            FfiConverterOptionalTypeTaskListMetadata.allocationSize(value.`taskListMetadata`) +
            FfiConverterOptionalTypeStickerMetadata.allocationSize(value.`stickerMetadata`) +
            FfiConverterOptionalTypeGifMetadata.allocationSize(value.`gifMetadata`) +
            FfiConverterOptionalTypeContactMessageMetadata.allocationSize(value.`contactMetadata`) +
            FfiConverterOptionalTypeServiceMessageMetadata.allocationSize(value.`serviceMetadata`) +
            FfiConverterOptionalTypeLocationMetadata.allocationSize(value.`locationMetadata`) +
            FfiConverterLong.allocationSize(value.`createdAt`) +
            FfiConverterOptionalLong.allocationSize(value.`editedAt`) +
            FfiConverterBoolean.allocationSize(value.`isOutgoing`) +
            FfiConverterString.allocationSize(value.`status`) +
            FfiConverterOptionalLong.allocationSize(value.`replyTo`) +
            FfiConverterSequenceTypeReactionInfo.allocationSize(value.`reactions`) +
            FfiConverterOptionalLong.allocationSize(value.`forwardedFromUserId`) +
            FfiConverterOptionalString.allocationSize(value.`forwardedFromUserName`) +
            FfiConverterOptionalTypeLinkPreviewInfo.allocationSize(value.`linkPreview`)
    )

    /**
     * Follows the same order as read and allocationSize. Each call advances buf's position, so buf
     * needs at least allocationSize(value) bytes remaining before this starts.
     */
    override fun write(value: MessageInfo, buf: ByteBuffer) {
            FfiConverterLong.write(value.`id`, buf)
            FfiConverterLong.write(value.`chatId`, buf)
            FfiConverterLong.write(value.`senderId`, buf)
            FfiConverterString.write(value.`senderName`, buf)
            FfiConverterString.write(value.`contentType`, buf)
            FfiConverterOptionalString.write(value.`textContent`, buf)
            // From here through locationMetadata are the fifteen optional metadata slots. Nothing
            // here ties them to contentType, and each slot is encoded on its own whether it is set
            // or not.
            FfiConverterOptionalTypeFormattedText.write(value.`formattedText`, buf)
            FfiConverterOptionalTypeFileMetadata.write(value.`fileMetadata`, buf)
            FfiConverterOptionalTypeImageMetadata.write(value.`imageMetadata`, buf)
            FfiConverterOptionalTypeAlbumMetadata.write(value.`albumMetadata`, buf)
            FfiConverterOptionalTypeVideoMetadata.write(value.`videoMetadata`, buf)
            FfiConverterOptionalTypeVideoNoteMetadata.write(value.`videoNoteMetadata`, buf)
            FfiConverterOptionalTypeAudioMetadata.write(value.`audioMetadata`, buf)
            FfiConverterOptionalTypeVoiceMetadata.write(value.`voiceMetadata`, buf)
            FfiConverterOptionalTypePollMetadata.write(value.`pollMetadata`, buf)
            FfiConverterOptionalTypeTaskListMetadata.write(value.`taskListMetadata`, buf)
            FfiConverterOptionalTypeStickerMetadata.write(value.`stickerMetadata`, buf)
            FfiConverterOptionalTypeGifMetadata.write(value.`gifMetadata`, buf)
            FfiConverterOptionalTypeContactMessageMetadata.write(value.`contactMetadata`, buf)
            FfiConverterOptionalTypeServiceMessageMetadata.write(value.`serviceMetadata`, buf)
            FfiConverterOptionalTypeLocationMetadata.write(value.`locationMetadata`, buf)
            // createdAt is required while editedAt is optional, so they use different converters;
            // mixing them up changes the byte layout for every field that follows.
            FfiConverterLong.write(value.`createdAt`, buf)
            FfiConverterOptionalLong.write(value.`editedAt`, buf)
            FfiConverterBoolean.write(value.`isOutgoing`, buf)
            FfiConverterString.write(value.`status`, buf)
            FfiConverterOptionalLong.write(value.`replyTo`, buf)
            // reactions is a list, so its encoded size grows with the number of entries, and the
            // list is written even when it has none.
            FfiConverterSequenceTypeReactionInfo.write(value.`reactions`, buf)
            FfiConverterOptionalLong.write(value.`forwardedFromUserId`, buf)
            FfiConverterOptionalString.write(value.`forwardedFromUserName`, buf)
            // linkPreview is the last field, so once read gets past it, the buffer has given up
            // everything that write put.
            FfiConverterOptionalTypeLinkPreviewInfo.write(value.`linkPreview`, buf)
    }
}
