package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the native object if this wrapper becomes unreachable without
        // destroy() or close() being called; the action holds only the pointer so it does not keep
        // this object reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // Methods that reach uniffiClonePointer throw on the null pointer through the !! there.
        this.pointer = null
        // The pointer is null here, so the registered action does nothing when run.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Create a new instance of the `MessengerApi` class, using the specified `dbPath`,
     * `accountId`, and `mediaCacheDir`.
     */@Suppress("TooGenericExceptionThrown")
    constructor(`dbPath`: kotlin.String, `accountId`: kotlin.Long, `mediaCacheDir`: kotlin.String) :
        this(uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_constructor_messengerapi_new(
        FfiConverterString.lower(`dbPath`),FfiConverterLong.lower(`accountId`),FfiConverterString.lower(`mediaCacheDir`),_status)
}!!)

    // Null only for objects made with the NoPointer constructor.
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    // Set once by destroy() so that its single decrement of the counter happens only once.
    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the object's own reference, dropped once by destroy(); each in-flight call
    // adds 1. Zero means the native object is freed or about to be, and is final.
    private val callCounter = AtomicLong(1)

    /**
     * Obtain a new handle to the underlying Rust object for the duration of a call.
     */
    fun uniffiClonePointer(): Pointer {
        // Takes a new handle to the same Rust object for one call, so the call does not rely on
        // the handle held in this wrapper.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_uniffi_clone_pointer(pointer!!, status)
        }
    }

    /**
     * Clean up the resources owned by the `MessengerApi` instance.
     *
     * This method is idempotent and can be called multiple times.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reaching zero here means no call is in flight; otherwise the last finishing call
                // in callWithPointer sees zero and runs the clean instead.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // destroy() already allows only one effective call through its compare-and-set.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Read, check, then compare-and-set: if another thread changed the count between get
            // and set, the loop retries with the fresh value.
            val c = this.callCounter.get()
            // Zero is final: once reached, cleanup has run or is running, so no call may raise the
            // counter again.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refusing at Long.MAX_VALUE keeps c + 1 from wrapping to a negative count, which
            // would break the zero test that guards freeing.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The counter was raised above, so destroy() cannot reach zero and free the native
            // object while this call runs; the cloned pointer gives the call its own handle on the
            // Rust side.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy() ran while this call was in flight, this decrement is the one that
                // reaches zero, so the native object is freed here rather than under the running
                // call.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Runs at most once through the cleanable, either from clean() when the counter reaches
         * zero or from the cleaner after this wrapper is collected.
         */
        override fun run() {
            // A null pointer comes from the NoPointer constructor and has nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }

    companion object {
        
    }

    /**
     * Get the threads list within the specified chat, with limit/offset pagination.
     */
    @Throws(MessengerException::class)override fun getThreadsList(`chatId`: kotlin.Long, `limit`: kotlin.Long, `offset`: kotlin.Long): List<ChatInfo> {
            return FfiConverterSequenceTypeChatInfo.lift(
    callWithPointer {
    // A Rust-side error comes back through the status and is thrown as MessengerException before
    // any result is lifted.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_threads_list(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`limit`),FfiConverterLong.lower(`offset`),_status)
}
    }
    )
    }
    

    /**
     * Fetch a single user's profile, or null if there is none.
     */
    @Throws(MessengerException::class)override fun getUserById(`userId`: kotlin.Long): UserInfo? {
            // Null is returned when the Rust side reports no profile for this id.
            return FfiConverterOptionalTypeUserInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_user_by_id(
        it, FfiConverterLong.lower(`userId`),_status)
}
    }
    )
    }
    

    /**
     * Cache-only user lookup; null when the user isn't cached.
     */
    @Throws(MessengerException::class)override fun getUserCached(`userId`: kotlin.Long): UserInfo? {
            // Null means the user is not in the cache; the lookup does not fall back to
            // getUserById.
            return FfiConverterOptionalTypeUserInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_user_cached(
        it, FfiConverterLong.lower(`userId`),_status)
}
    }
    )
    }
    

    /**
     * Read a user's presence.
     */
    @Throws(MessengerException::class)override fun getUserPresence(`userId`: kotlin.Long): PresenceInfo {
            return FfiConverterTypePresenceInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_user_presence(
        it, FfiConverterLong.lower(`userId`),_status)
}
    }
    )
    }
    

    /**
     * Search GIFs by query, with optional limit/offset.
     */
    @Throws(MessengerException::class)override fun gifsSearch(`query`: kotlin.String, `limit`: kotlin.Long?, `offset`: kotlin.Long?): List<GifPickerItemInfo> {
            return FfiConverterSequenceTypeGifPickerItemInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_gifs_search(
        it, FfiConverterString.lower(`query`),FfiConverterOptionalLong.lower(`limit`),FfiConverterOptionalLong.lower(`offset`),_status)
}
    }
    )
    }
    

    /** Trending GIFs (no specific query). */
    @Throws(MessengerException::class)override fun gifsTrending(`limit`: kotlin.Long?, `offset`: kotlin.Long?): List<GifPickerItemInfo> {
            return FfiConverterSequenceTypeGifPickerItemInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_gifs_trending(
        it, FfiConverterOptionalLong.lower(`limit`),FfiConverterOptionalLong.lower(`offset`),_status)
}
    }
    )
    }
    

    /**
     * Initialise a session with the given token and optional device metadata.
     */
    @Throws(MessengerException::class)override fun initSession(`token`: kotlin.String, `deviceName`: kotlin.String?, `platform`: kotlin.String?, `osVersion`: kotlin.String?, `appVersion`: kotlin.String?): kotlin.Boolean {
            // The Boolean is lifted from the value the Rust side returns for the session start.
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_init_session(
        it, FfiConverterString.lower(`token`),FfiConverterOptionalString.lower(`deviceName`),FfiConverterOptionalString.lower(`platform`),FfiConverterOptionalString.lower(`osVersion`),FfiConverterOptionalString.lower(`appVersion`),_status)
}
    }
    )
    }
    

    /**
     * Leave a chat.
     */
    @Throws(MessengerException::class)override fun leaveChat(`chatId`: kotlin.Long) {
            // Runs only for its effects; an error still arrives as MessengerException.
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_leave_chat(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    }
    
    }
    

    /**
     * List pinned-message ids for a chat.
     *
     */
    @Throws(MessengerException::class)override fun listPinnedMessages(`chatId`: kotlin.Long): List<kotlin.Long> {
            return FfiConverterSequenceLong.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_list_pinned_messages(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    }
    )
    }
    

    /**
     * List the signed-in user's active sessions.
     *
     */
    @Throws(MessengerException::class)override fun listSessions(): SessionsListResult {
            return FfiConverterTypeSessionsListResult.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_list_sessions(
        it, _status)
}
    }
    )
    }
    

    /** Stop a live location. */
    @Throws(MessengerException::class)override fun locationsStopLive(`msgId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_locations_stop_live(
        it, FfiConverterLong.lower(`msgId`),_status)
}
    }
    
    }
    
    @Throws(MessengerException::class)override fun locationsUpdateLive(`msgId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_locations_update_live(
        it, FfiConverterLong.lower(`msgId`),FfiConverterDouble.lower(`lat`),FfiConverterDouble.lower(`lng`),_status)
}
    }
    
    }
    
    @Throws(MessengerException::class)override fun markChatRead(`chatId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mark_chat_read(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    }
    
    }
    
    @Throws(MessengerException::class)override fun markChatReadUpTo(`chatId`: kotlin.Long, `msgId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mark_chat_read_up_to(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`msgId`),_status)
}
    }
    
    }
    

    /** Attach a mesh transport. */
    @Throws(MessengerException::class)override fun meshAttachTransport(`transport`: MeshTransport) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_attach_transport(
        it, FfiConverterTypeMeshTransport.lower(`transport`),_status)
}
    }
    
    }
    

}
