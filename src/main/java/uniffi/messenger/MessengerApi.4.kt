package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any attempt to actually use
     * an object constructed this way will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The fake object still registers a clean action, so close() and destroy() behave as
        // usual; the null pointer makes that action a no-op.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1, standing for the object's own reference; each call in flight adds 1, and
    // destroy() removes the initial 1. The native object is freed only when the count reaches 0.
    // Example: destroy() during two calls takes 3 to 2, and the last call to finish takes it from
    // 1 to 0 and frees.
    private val callCounter = AtomicLong(1)

    // The compareAndSet makes repeated calls no-ops, so the initial count of 1 is removed exactly
    // once.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight; otherwise the last finishing call
                // performs the clean.
                cleanable.clean()
            }
        }
    }

    // Lets the object be used with use { } and try-with-resources; it does the same as destroy().
    override fun close() {
        destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of 0 means clean() has already run or is about to, so the pointer must not
            // be handed out.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refusing at Long.MAX_VALUE keeps the increment from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a cloned pointer rather than the field itself; the count held here
            // keeps the original from being freed while the clone is made.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer, as held by the fake object, is skipped and nothing is freed.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // The !! on pointer throws for an object built with NoPointer, which is how such a fake
        // fails on use.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_clone_messengerapi(pointer!!, status)!!
        }
    }

    @Throws(MessengerException::class)
    override fun `chatAvatarUpload`(`chatId`: kotlin.Long, `jpegData`: List<kotlin.UByte>): kotlin.String {
            // The returned string is lifted only after callWithPointer has returned and the count
            // has been lowered again.
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_upload(
        it, FfiConverterLong.lower(`chatId`),FfiConverterSequenceUByte.lower(`jpegData`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatInviteCreate`(`chatId`: kotlin.Long): kotlin.String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_create(
        it, FfiConverterLong.lower(`chatId`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatInviteJoin`(`token`: kotlin.String): kotlin.Long {
            // The result is lifted as a Long, the same type that chatId takes elsewhere.
            return FfiConverterLong.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_join(
        it, FfiConverterString.lower(`token`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatInviteList`(`chatId`: kotlin.Long): List<ChatInvite> {
            return FfiConverterSequenceTypeChatInvite.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_list(
        it, FfiConverterLong.lower(`chatId`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatInviteRevoke`(`token`: kotlin.String) {
            // Calls with no return value run only for their effect; an error status is raised as
            // MessengerException.
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_revoke(
        it, FfiConverterString.lower(`token`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `chatMembersAdd`(`chatId`: kotlin.Long, `userIds`: List<kotlin.Long>) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_add(
        it, FfiConverterLong.lower(`chatId`),FfiConverterSequenceLong.lower(`userIds`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `chatMembersList`(`chatId`: kotlin.Long): ChatMembersInfo {
            return FfiConverterTypeChatMembersInfo.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_list(
        it, FfiConverterLong.lower(`chatId`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatMembersRemove`(`chatId`: kotlin.Long, `userId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_remove(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `chatMembersSetRole`(`chatId`: kotlin.Long, `userId`: kotlin.Long, `role`: kotlin.String) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_set_role(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),FfiConverterString.lower(`role`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `chatTransferOwnership`(`chatId`: kotlin.Long, `userId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_transfer_ownership(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `chatsGetMute`(`chatId`: kotlin.Long): kotlin.Long {
            return FfiConverterLong.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chats_get_mute(
        it, FfiConverterLong.lower(`chatId`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatsGetOrCreateSaved`(): kotlin.Long {
            return FfiConverterLong.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chats_get_or_create_saved(
        it,_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `chatsReorderPins`(`chatIds`: List<kotlin.Long>) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chats_reorder_pins(
        it, FfiConverterSequenceLong.lower(`chatIds`),_status)
}
    
    }
    }
    
    @Throws(MessengerException::class)
    override fun `checkUsername`(`username`: kotlin.String): UsernameCheckResult {
            return FfiConverterTypeUsernameCheckResult.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_check_username(
        it, FfiConverterString.lower(`username`),_status)
}
        })
    }
    
    @Throws(MessengerException::class)
    override fun `clearChatHistory`(`chatId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_clear_chat_history(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    
    }
    }
    



}
