package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface {
    
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any attempt to actually
     * use an object constructed this way will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // This passes the field just set to null, so the clean action does nothing and no native
        // free is ever attempted for a fake object.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(`serverUrl`: kotlin.String, `dbPath`: kotlin.String) :
        this(
        uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_constructor_messengerapi_new(
                FfiConverterString.lower(`serverUrl`),FfiConverterString.lower(`dbPath`),
                _status)
        }
        )

    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    /**
     * The count starts at 1 to stand for the object's own reference; destroy() removes it, so the
     * native object is freed only when no call is in flight.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Freeing happens here only when no call is in progress; otherwise the last
                // finishing call in callWithPointer does it.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // close() lets the object be used with use {}; calling it again is harmless, since
        // destroy() acts only once.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                // A count of 0 means destroy() has run and the last call has finished, so the
                // native object may already be freed.
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                // Refusing at Long.MAX_VALUE keeps c + 1 from wrapping to a negative count that
                // would break the zero check.
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a fresh native clone of the pointer rather than the field itself,
            // so the native side works on its own handle for this call.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy() ran during this call, its decrement left the count above zero, and
                // this final decrement is the one that frees the native object.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes only from the NoPointer constructor; skipping it avoids a
            // native free with no object behind it.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_clone_messengerapi(pointer!!, status)
        }
    }


    
    @Throws(MessengerException::class)override fun `addFavoriteEmoji`(`emojiId`: kotlin.String, `emojiType`: kotlin.String) =
        callWithPointer {
            // Native errors are turned into MessengerException inside the counted section, so the
            // finally block still releases the count when the call fails.
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_add_favorite_emoji(
                    it,
                    FfiConverterString.lower(`emojiId`),FfiConverterString.lower(`emojiType`),
                    _status)
        }
    }
    


    
    @Throws(MessengerException::class)override fun `adminAddAdmin`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_add_admin(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }
    


    
    /**
     * beforeId is optional and null is passed through as an absent value, not as zero.
     */
    @Throws(MessengerException::class)override fun `adminAuditLog`(`beforeId`: kotlin.Long?, `limit`: kotlin.Long): List<AdminAuditEntryInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_audit_log(
                    it,
                    FfiConverterOptionalLong.lower(`beforeId`),FfiConverterLong.lower(`limit`),
                    _status)
        }
    }.let {
            // The returned buffer is lifted only after callWithPointer has released its count, so
            // decoding does not keep the native object alive.
            FfiConverterSequenceTypeAdminAuditEntryInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminBanUser`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_ban_user(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }
    


    
    @Throws(MessengerException::class)override fun `adminDeleteUser`(`userId`: kotlin.Long, `mode`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_delete_user(
                    it,
                    FfiConverterLong.lower(`userId`),FfiConverterString.lower(`mode`),
                    _status)
        }
    }
    


    
    @Throws(MessengerException::class)override fun `adminGetStats`(): AdminStatsInfo =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_get_stats(
                    it,
                    
                    _status)
        }
    }.let {
            FfiConverterTypeAdminStatsInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminListAdmins`(): List<AdminAdminInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_list_admins(
                    it,
                    
                    _status)
        }
    }.let {
            FfiConverterSequenceTypeAdminAdminInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminListLogOwners`(): List<AdminLogOwnerInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_list_log_owners(
                    it,
                    
                    _status)
        }
    }.let {
            FfiConverterSequenceTypeAdminLogOwnerInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminListServices`(`forceRefresh`: kotlin.Boolean): List<AdminServiceInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_list_services(
                    it,
                    FfiConverterBoolean.lower(`forceRefresh`),
                    _status)
        }
    }.let {
            FfiConverterSequenceTypeAdminServiceInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminListUserInstalls`(`userId`: kotlin.Long): List<AdminUserInstallInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_list_user_installs(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }.let {
            FfiConverterSequenceTypeAdminUserInstallInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminListUsers`(): List<AdminUserInfo> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_list_users(
                    it,
                    
                    _status)
        }
    }.let {
            FfiConverterSequenceTypeAdminUserInfo.lift(it)
    }
    


    
    @Throws(MessengerException::class)override fun `adminRemoveAdmin`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_remove_admin(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }
    
    

    companion object
    
}
