package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin wrapper over one native MessengerApi object; every method forwards through
 * callWithPointer so the native handle stays valid for the length of the call, and the handle is
 * released through the cleaner.
 */
open class MessengerApi : Disposable, AutoCloseable, MessengerApiInterface {
    /**
     * Counts calls in flight on the native handle, so the handle is not freed while a call still
     * uses it.
     */
    private val callCounter: AtomicLong
    /**
     * Handle to the native object; nullable, so a wrapper can exist without a live native object
     * behind it.
     */
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    /**
     * Uses uniffiRustCall, not uniffiRustCallWithError, so no MessengerException is declared for
     * this method.
     */
    override fun meshVisiblePeers(): List<VisibleMeshPeer> =
        callWithPointer {
    // The native side returns a serialized buffer that lift turns into a Kotlin list; an empty
    // result gives an empty list.
    FfiConverterSequenceTypeVisibleMeshPeer.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_visible_peers(
                it,
                _status)
}
    )
    }
    

    @Throws(MessengerException::class)
    override fun parseMarkdown(markdownText: String): FormattedText =
        callWithPointer {
    // Markdown parsing happens in the native code; a parse failure arrives as MessengerException
    // through _status rather than as a partial result.
    FfiConverterTypeFormattedText.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_parse_markdown(
                it,
                FfiConverterString.lower(markdownText),_status)
}
    )
    }
    

    @Throws(MessengerException::class)
    override fun pinMessage(chatId: Long, msgId: Long) =
        callWithPointer {
    // Returns Unit: success is signalled only by the absence of an error in _status.
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_pin_message(
        it,
                FfiConverterLong.lower(chatId),FfiConverterLong.lower(msgId),_status)
}
    }
    

    @Throws(MessengerException::class)
    override fun pollVoters(msgId: Long): List<PollVoter> =
        callWithPointer {
    FfiConverterSequenceTypePollVoter.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_poll_voters(
                it,
                FfiConverterLong.lower(msgId),_status)
}
    )
    }
    

    /**
     * optionIds is lowered as a whole sequence, so an empty list is still passed to the native
     * call; the Long returned comes straight from the native side.
     */
    @Throws(MessengerException::class)
    override fun pollsVote(msgId: Long, optionIds: List<Int>): Long =
        callWithPointer {
    FfiConverterLong.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_polls_vote(
                it,
                FfiConverterLong.lower(msgId),FfiConverterSequenceInt.lower(optionIds),_status)
}
    )
    }
    

    /**
     * Only hands the content to native code; the call returns no id for the message.
     */
    @Throws(MessengerException::class)
    override fun queueMessage(chatId: Long, content: String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_queue_message(
        it,
                FfiConverterLong.lower(chatId),FfiConverterString.lower(content),_status)
}
    }
    

    /**
     * Both strings are lowered before the call, so an empty token or device id reaches the native
     * side as given.
     */
    @Throws(MessengerException::class)
    override fun registerPushToken(token: String, deviceId: String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_register_push_token(
        it,
                FfiConverterString.lower(token),FfiConverterString.lower(deviceId),_status)
}
    }
    

    @Throws(MessengerException::class)
    override fun removeFavoriteEmoji(emojiId: String, emojiType: String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_remove_favorite_emoji(
        it,
                FfiConverterString.lower(emojiId),FfiConverterString.lower(emojiType),_status)
}
    }
    

    /**
     * limit and offset are lowered unchanged as 64-bit values, with no bounds check on the Kotlin
     * side; for example limit 20 and offset 40 are passed as 20 and 40.
     */
    @Throws(MessengerException::class)
    override fun searchMessages(chatId: Long, query: String, limit: Long, offset: Long): List<MessageInfo> =
        callWithPointer {
    FfiConverterSequenceTypeMessageInfo.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_search_messages(
                it,
                FfiConverterLong.lower(chatId),FfiConverterString.lower(query),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),_status)
}
    )
    }
    

    @Throws(MessengerException::class)
    override fun searchMessagesGlobal(query: String, limit: Long): List<SearchHit> =
        callWithPointer {
    FfiConverterSequenceTypeSearchHit.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_search_messages_global(
                it,
                FfiConverterString.lower(query),FfiConverterLong.lower(limit),_status)
}
    )
    }
    

    /**
     * A null caption is encoded by the optional converter and is not the same as an empty
     * FormattedText.
     */
    @Throws(MessengerException::class)
    override fun sendAlbumMessage(chatId: Long, filePaths: List<String>, caption: FormattedText?): Long =
        callWithPointer {
    FfiConverterLong.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_album_message(
                it,
                FfiConverterLong.lower(chatId),FfiConverterSequenceString.lower(filePaths),FfiConverterOptionalTypeFormattedText.lower(caption),_status)
}
    )
    }
    

    /**
     * duration is a 32-bit Int while the ids are Long; title, performer and caption may each be
     * null on their own.
     */
    @Throws(MessengerException::class)
    override fun sendAudioMessage(chatId: Long, filePath: String, duration: Int, title: String?, performer: String?, caption: FormattedText?): Long =
        callWithPointer {
    FfiConverterLong.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_audio_message(
                it,
                FfiConverterLong.lower(chatId),FfiConverterString.lower(filePath),FfiConverterInt.lower(duration),FfiConverterOptionalString.lower(title),FfiConverterOptionalString.lower(performer),FfiConverterOptionalTypeFormattedText.lower(caption),_status)
}
    )
    }
    

    @Throws(MessengerException::class)
    override fun sendChatAction(chatId: Long, action: String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_chat_action(
        it,
                FfiConverterLong.lower(chatId),FfiConverterString.lower(action),_status)
}
    }
    

    /**
     * Only lastName and username are optional; firstName and phone must be given, though they may
     * be empty.
     */
    @Throws(MessengerException::class)
    override fun sendContactMessage(chatId: Long, userId: Long, firstName: String, lastName: String?, phone: String, username: String?): Long =
        callWithPointer {
    FfiConverterLong.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_contact_message(
                it,
                FfiConverterLong.lower(chatId),FfiConverterLong.lower(userId),FfiConverterString.lower(firstName),FfiConverterOptionalString.lower(lastName),FfiConverterString.lower(phone),FfiConverterOptionalString.lower(username),_status)
}
    )
    }
    



}
