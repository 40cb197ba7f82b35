package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface
{

    // Starts at 1 for the reference the object itself holds; each running call adds one, and
    // destroy drops the initial one. The native object is cleaned only when this reaches 0, e.g.
    // destroy during two running calls goes 3 to 2, and the last call to finish takes it to 0.
    private val callCounter = AtomicLong(1)
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.pointer = Pointer(handle)
        // The clean action receives only the pointer, not this, so the registration does not keep
        // the object reachable and the cleaner can still run it once the object is collected.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Creates an instance that has no native object behind it.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noHandle: NoHandle) {
        this.pointer = null
        // With a null pointer the registered clean action does nothing, so objects created this
        // way release no native memory.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    

    /**
     * Sets the list of chats in a folder.
     */
    @Throws(MessengerException::class)override fun foldersSetItems(folderId: Long, chatIds: List<Long>) =
        callWithPointer {
    // A fresh status per call carries the error state back from native code; it is not shared
    // between calls.
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_set_items(it,
        FfiConverterLong.lower(folderId),FfiConverterSequenceLong.lower(chatIds),status,)
    // Throws MessengerException from the status before returning, so a failed call never reaches
    // the lift step.
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    }

    
    /**
     * Forwards an existing message into another chat.
     */
    @Throws(MessengerException::class)override fun forwardMessage(fromChatId: Long, messageId: Long, toChatId: Long) =
        callWithPointer {
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_forward_message(it,
        FfiConverterLong.lower(fromChatId),FfiConverterLong.lower(messageId),FfiConverterLong.lower(toChatId),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    }

    
    /**
     * Returns a page of media messages for one chat.
     */
    @Throws(MessengerException::class)override fun getChatMedia(chatId: Long, limit: Long, offset: Long): List<MessageInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_media(it,
        FfiConverterLong.lower(chatId),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),status,)
    // Checked inside callWithPointer so the error surfaces while the call still counts as running.
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeMessageInfo.lift(it)
        }
    
    /**
     * Returns org metadata for the account.
     */
    @Throws(MessengerException::class)override fun getChatOrg(): ChatOrg =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_org(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterTypeChatOrg.lift(it)
        }
    
    /**
     * Returns presence info for one chat.
     */
    @Throws(MessengerException::class)override fun getChatPresence(chatId: Long): ChatPresenceInfo =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_presence(it,
        FfiConverterLong.lower(chatId),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterTypeChatPresenceInfo.lift(it)
        }
    
    /**
     * Loads the chat list.
     */
    @Throws(MessengerException::class)override fun getChats(limit: Long): List<ChatInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chats(it,
        FfiConverterLong.lower(limit),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeChatInfo.lift(it)
        }
    
    /**
     * Returns the cached chat list.
     */
    @Throws(MessengerException::class)override fun getChatsCached(limit: Long): List<ChatInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chats_cached(it,
        FfiConverterLong.lower(limit),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeChatInfo.lift(it)
        }
    
    /**
     * Returns the list of available emoji packs.
     */
    @Throws(MessengerException::class)override fun getEmojiPacks(): List<EmojiPack> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_emoji_packs(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeEmojiPack.lift(it)
        }
    
    /**
     * Returns the favorite emojis of the current account.
     */
    @Throws(MessengerException::class)override fun getFavoriteEmojis(): List<EmojiInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_favorite_emojis(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeEmojiInfo.lift(it)
        }
    
    /**
     * Returns the account's most frequently used emojis.
     */
    @Throws(MessengerException::class)override fun getFrequentEmojis(): List<EmojiInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_frequent_emojis(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeEmojiInfo.lift(it)
        }
    
    /**
     * Loads messages for one chat.
     */
    @Throws(MessengerException::class)override fun getMessages(chatId: Long, limit: Long): List<MessageInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_messages(it,
        FfiConverterLong.lower(chatId),FfiConverterLong.lower(limit),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeMessageInfo.lift(it)
        }
    
    /**
     * Returns cached message history for a chat.
     */
    @Throws(MessengerException::class)override fun getMessagesCached(chatId: Long, limit: Long): List<MessageInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_messages_cached(it,
        FfiConverterLong.lower(chatId),FfiConverterLong.lower(limit),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeMessageInfo.lift(it)
        }
    
    /**
     * Returns one page of users who reacted to a message with the given emoji.
     */
    @Throws(MessengerException::class)override fun getReactionsList(chatId: Long, msgId: Long, emojiId: String, emojiType: String, limit: Long, offset: Long): List<UserBrief> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_reactions_list(it,
        FfiConverterLong.lower(chatId),FfiConverterLong.lower(msgId),FfiConverterString.lower(emojiId),FfiConverterString.lower(emojiType),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeUserBrief.lift(it)
        }
    
    /**
     * Returns the profile of the current account, or null if there is none.
     */
    @Throws(MessengerException::class)override fun getSelfProfile(): UserInfo? =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_self_profile(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            // An absent profile lifts to null rather than throwing.
            FfiConverterOptionalTypeUserInfo.lift(it)
        }
    
    /**
     * Loads one page of history for a thread chat.
     */
    @Throws(MessengerException::class)override fun getThreadHistory(threadChatId: Long, limit: Long, offset: Long): List<MessageInfo> =
        callWithPointer {
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_thread_history(it,
        FfiConverterLong.lower(threadChatId),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeMessageInfo.lift(it)
        }
    
    

    fun destroy() {
        // Drop the reference held since construction; the native object is freed
        // once no running call holds the pointer any more.
        if (this.callCounter.decrementAndGet() == 0L) {
            // Reached at once when no call is running; otherwise the last finishing call in
            // callWithPointer does the cleaning.
            cleanable.clean()
        }
    }

    // Lets the object be used with use { } and try-with-resources, releasing the native object at
    // block exit.
    override fun close() = destroy()

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Counter value 0 means destroy has already released the last reference, so no new
            // call may start; checking before the compare-and-set keeps a freed pointer from being
            // handed out.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE, since wrapping to a negative count would
            // break the zero test that decides when the native object is freed.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block runs between the increment and the matching decrement, so a concurrent
            // destroy only lowers the count and cannot free the pointer mid-call.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Whichever of destroy or the last running call brings the count to 0 triggers
                // cleaning, so the free never runs while a call is using the pointer.
                cleanable.clean()
            }
        }
    }

    // A nested (not inner) class, so the cleaning action holds no reference to the object.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // Skips the free call when there is no native object behind this instance.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }
    
}
