/*
 * Serializes UpdateEvent records to and from a byte buffer by handing each field to its own
 * converter in one fixed order. read rebuilds an event field by field, allocationSize adds up the
 * bytes each field needs, and write emits the same fields in the same order. The buffer carries no
 * field names, so only position tells the values apart, and the three members must stay in
 * lockstep.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Stateless singleton: callers size a buffer with allocationSize, fill it with write and decode it
 * with read, following the FfiConverterRustBuffer contract.
 */
public object FfiConverterTypeUpdateEvent: FfiConverterRustBuffer<UpdateEvent> {
    /**
     * Reads from the buffer's current position and moves it past each field in turn. The named
     * arguments decide which property gets which value, but Kotlin evaluates the arguments top to
     * bottom, so their listed order is the byte order. Only eventType is required, and every other
     * field may decode as null.
     */
    override fun read(buf: ByteBuffer): UpdateEvent {
        return UpdateEvent(
            eventType = FfiConverterString.read(buf),
            chatId = FfiConverterOptionalLong.read(buf),
            msgId = FfiConverterOptionalLong.read(buf),
            content = FfiConverterOptionalString.read(buf),
            senderName = FfiConverterOptionalString.read(buf),
            senderId = FfiConverterOptionalLong.read(buf),
            createdAt = FfiConverterOptionalLong.read(buf),
            title = FfiConverterOptionalString.read(buf),
            chatType = FfiConverterOptionalString.read(buf),
            connected = FfiConverterOptionalBoolean.read(buf),
            userId = FfiConverterOptionalLong.read(buf),
            avatarId = FfiConverterOptionalString.read(buf),
            status = FfiConverterOptionalString.read(buf),
            lastSeen = FfiConverterOptionalLong.read(buf),
            reactions = FfiConverterOptionalSequenceTypeReactionInfo.read(buf),
            replyTo = FfiConverterOptionalLong.read(buf),
            forwardedFromUserId = FfiConverterOptionalLong.read(buf),
            forwardedFromUserName = FfiConverterOptionalString.read(buf),
            callEvent = FfiConverterOptionalTypeCallEventInfo.read(buf),
            linkPreview = FfiConverterOptionalTypeLinkPreviewInfo.read(buf),
            action = FfiConverterOptionalString.read(buf),
            expiresAt = FfiConverterOptionalLong.read(buf),
            userName = FfiConverterOptionalString.read(buf),
            fileId = FfiConverterOptionalString.read(buf),
            size = FfiConverterOptionalLong.read(buf),
            mimeType = FfiConverterOptionalString.read(buf),
            fileName = FfiConverterOptionalString.read(buf),
            isForum = FfiConverterOptionalBoolean.read(buf),
        )
    }

    /**
     * Must count exactly the bytes write will emit, field for field. A field added to write but
     * not here leaves the buffer too small, and the write then runs past its end.
     */
    override fun allocationSize(value: UpdateEvent) = (
            FfiConverterString.allocationSize(value.eventType) +
            FfiConverterOptionalLong.allocationSize(value.chatId) +
            FfiConverterOptionalLong.allocationSize(value.msgId) +
            FfiConverterOptionalString.allocationSize(value.content) +
            FfiConverterOptionalString.allocationSize(value.senderName) +
            FfiConverterOptionalLong.allocationSize(value.senderId) +
            FfiConverterOptionalLong.allocationSize(value.createdAt) +
            FfiConverterOptionalString.allocationSize(value.title) +
            FfiConverterOptionalString.allocationSize(value.chatType) +
            FfiConverterOptionalBoolean.allocationSize(value.connected) +
            FfiConverterOptionalLong.allocationSize(value.userId) +
            FfiConverterOptionalString.allocationSize(value.avatarId) +
            FfiConverterOptionalString.allocationSize(value.status) +
            FfiConverterOptionalLong.allocationSize(value.lastSeen) +
            FfiConverterOptionalSequenceTypeReactionInfo.allocationSize(value.reactions) +
            FfiConverterOptionalLong.allocationSize(value.replyTo) +
            FfiConverterOptionalLong.allocationSize(value.forwardedFromUserId) +
            FfiConverterOptionalString.allocationSize(value.forwardedFromUserName) +
            FfiConverterOptionalTypeCallEventInfo.allocationSize(value.callEvent) +
            FfiConverterOptionalTypeLinkPreviewInfo.allocationSize(value.linkPreview) +
            FfiConverterOptionalString.allocationSize(value.action) +
            FfiConverterOptionalLong.allocationSize(value.expiresAt) +
            FfiConverterOptionalString.allocationSize(value.userName) +
            FfiConverterOptionalString.allocationSize(value.fileId) +
            FfiConverterOptionalLong.allocationSize(value.size) +
            FfiConverterOptionalString.allocationSize(value.mimeType) +
            FfiConverterOptionalString.allocationSize(value.fileName) +
            FfiConverterOptionalBoolean.allocationSize(value.isForum)
    )

    /**
     * Writes in the order read expects. Swapping two neighbours of the same type here alone, say
     * chatId and msgId, would not fail, but the reader would get each value under the other's
     * name. Swapping a string with a long would misalign every later field.
     */
    override fun write(value: UpdateEvent, buf: ByteBuffer) {
        FfiConverterString.write(value.eventType, buf)
        FfiConverterOptionalLong.write(value.chatId, buf)
        FfiConverterOptionalLong.write(value.msgId, buf)
        FfiConverterOptionalString.write(value.content, buf)
        FfiConverterOptionalString.write(value.senderName, buf)
        FfiConverterOptionalLong.write(value.senderId, buf)
        FfiConverterOptionalLong.write(value.createdAt, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterOptionalString.write(value.chatType, buf)
        FfiConverterOptionalBoolean.write(value.connected, buf)
        FfiConverterOptionalLong.write(value.userId, buf)
        FfiConverterOptionalString.write(value.avatarId, buf)
        FfiConverterOptionalString.write(value.status, buf)
        FfiConverterOptionalLong.write(value.lastSeen, buf)
        // Reactions, the call event and the link preview go through nested converters, so their
        // encodings decide where every field written after them begins.
        FfiConverterOptionalSequenceTypeReactionInfo.write(value.reactions, buf)
        FfiConverterOptionalLong.write(value.replyTo, buf)
        FfiConverterOptionalLong.write(value.forwardedFromUserId, buf)
        FfiConverterOptionalString.write(value.forwardedFromUserName, buf)
        FfiConverterOptionalTypeCallEventInfo.write(value.callEvent, buf)
        FfiConverterOptionalTypeLinkPreviewInfo.write(value.linkPreview, buf)
        FfiConverterOptionalString.write(value.action, buf)
        FfiConverterOptionalLong.write(value.expiresAt, buf)
        FfiConverterOptionalString.write(value.userName, buf)
        FfiConverterOptionalString.write(value.fileId, buf)
        FfiConverterOptionalLong.write(value.size, buf)
        FfiConverterOptionalString.write(value.mimeType, buf)
        FfiConverterOptionalString.write(value.fileName, buf)
        // Last field, so any new field goes after it and must also be added at the end of read and
        // allocationSize.
        FfiConverterOptionalBoolean.write(value.isForum, buf)
    }
}
