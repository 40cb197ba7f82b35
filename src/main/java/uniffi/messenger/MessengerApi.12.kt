package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// Generated wrappers that call the native messenger functions for sending messages,
// chat settings, presence, privacy, listeners and sticker queries. Each wrapper guards
// the call counter, clones the pointer, invokes the native function and checks its status.
open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface
{

    // Nullable so the object can also stand for no native instance; every method reaches it only
    // through callWithPointer, which passes the pointer to the block as "it".
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    // The counter starts at 1 so the object's own reference counts as one holder; callWithPointer
    // raises it for each call in progress, so the native object is not freed while a call is still
    // running.
    private val callCounter = AtomicLong(1)

    // Returns the Long the native side reports for the sent message, lifted from the FFI return
    // value. A failure status is thrown as MessengerException, not returned as a value.
    @Throws(MessengerException::class)override fun `sendVideoNoteMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `length`: kotlin.Int): kotlin.Long {
            return FfiConverterLong.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_video_note_message(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterString.lower(`filePath`),FfiConverterInt.lower(`duration`),FfiConverterInt.lower(`length`),_status)
}
}
    )
    }
    
    // The waveform crosses as a byte sequence, so each Kotlin Byte keeps its signed range of -128
    // to 127 and an empty list is still passed as a valid empty sequence.
    @Throws(MessengerException::class)override fun `sendVoiceMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `waveform`: List<kotlin.Byte>): kotlin.Long {
            return FfiConverterLong.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_voice_message(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterString.lower(`filePath`),FfiConverterInt.lower(`duration`),FfiConverterSequenceByte.lower(`waveform`),_status)
}
}
    )
    }
    
    @Throws(MessengerException::class)override fun `setChatArchive`(`chatId`: kotlin.Long, `archived`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_archive(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`archived`),_status)
}
}
    
    @Throws(MessengerException::class)override fun `setChatForumMode`(`chatId`: kotlin.Long, `enabled`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_forum_mode(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`enabled`),_status)
}
}
    
    // mutedUntil is passed through as a raw Long; nothing on this side checks or converts it.
    @Throws(MessengerException::class)override fun `setChatMute`(`chatId`: kotlin.Long, `mutedUntil`: kotlin.Long) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_mute(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`mutedUntil`),_status)
}
}
    
    @Throws(MessengerException::class)override fun `setChatPin`(`chatId`: kotlin.Long, `pinned`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_pin(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`pinned`),_status)
}
}
    
    // Uses uniffiRustCall with no error type, so this declares no MessengerException. The listener
    // is lowered through FfiConverterTypeUpdateListener so the native side can call back into it
    // later.
    override fun `setListener`(`listener`: UpdateListener) =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_listener(
        it,
        FfiConverterTypeUpdateListener.lower(`listener`),_status)
}
}
    
    @Throws(MessengerException::class)override fun `setPresence`(`online`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_presence(
        it,
        FfiConverterBoolean.lower(`online`),_status)
}
}
    
    @Throws(MessengerException::class)override fun `setPrivacy`(`lastSeenVisibility`: kotlin.String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_privacy(
        it,
        FfiConverterString.lower(`lastSeenVisibility`),_status)
}
}
    
    // The Boolean result is lifted from the native return value. timeoutSecs goes across
    // unchanged, so zero or negative values are left for the native side to accept or reject.
    @Throws(MessengerException::class)override fun `setSessionTimeout`(`timeoutSecs`: kotlin.Long): kotlin.Boolean {
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_session_timeout(
        it,
        FfiConverterLong.lower(`timeoutSecs`),_status)
}
}
    )
    }
    
    // Like setListener, this has no typed error path. Calling setListener first lets updates that
    // start flowing right away reach a listener.
    override fun `startListening`() =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_start_listening(
        it,
        _status)
}
}
    
    // A null limit is lowered as an absent optional value, not as zero, so the native side can
    // tell "no limit given" apart from a limit of 0.
    @Throws(MessengerException::class)override fun `stickersDiscoverList`(`limit`: kotlin.Long?): List<StickerPackInfo> {
            return FfiConverterSequenceTypeStickerPackInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_discover_list(
        it,
        FfiConverterOptionalLong.lower(`limit`),_status)
}
}
    )
    }
    
    // The native side returns a sequence that is lifted into a new Kotlin list, so an empty result
    // is an empty list, never null.
    @Throws(MessengerException::class)override fun `stickersInstalledList`(): List<StickerPackInfo> {
            return FfiConverterSequenceTypeStickerPackInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_installed_list(
        it,_status)
}
}
    )
    }
    
    @Throws(MessengerException::class)override fun `stickersMyPacks`(): List<StickerPackInfo> {
            return FfiConverterSequenceTypeStickerPackInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_my_packs(
        it,_status)
}
}
    )
    }
    
    // altEmoji is optional in the same way: null means absent, which is a different value from an
    // empty string. The returned Long is whatever the native call produces for the added item.
    @Throws(MessengerException::class)override fun `stickersPackAddItem`(`packId`: kotlin.Long, `fileId`: kotlin.String, `altEmoji`: kotlin.String?): kotlin.Long {
            return FfiConverterLong.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_add_item(
        it,
        FfiConverterLong.lower(`packId`),FfiConverterString.lower(`fileId`),FfiConverterOptionalString.lower(`altEmoji`),_status)
}
}
    )
    }
}
