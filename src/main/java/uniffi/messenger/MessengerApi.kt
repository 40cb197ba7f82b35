/*
 * Wraps one native messenger object behind a Kotlin class. Each public method lowers its Kotlin
 * arguments through FfiConverter objects, calls one UniffiLib.INSTANCE function with a cloned
 * handle and a call-status slot, and lifts the returned value back into Kotlin types. The handle's
 * lifetime is guarded by callCounter, which starts at 1 for the owning reference. Each call raises
 * the counter for its duration, and destroy() drops that initial 1. Whichever decrement reaches
 * zero runs cleanable.clean() to free the native object, and later calls throw
 * IllegalStateException. Methods whose native function reports errors pass a MessengerException
 * handler; the others use uniffiRustCall or a null-status handler and declare no @Throws.
 */
package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements MessengerApiInterface on top of a single native handle. Disposable and AutoCloseable
 * both end in destroy(), so an explicit close() or a Kotlin `use {}` block frees the handle once
 * no call through this wrapper is still running.
 */
open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface {
    
    /**
     * Takes ownership of a pointer already created on the native side. The registered
     * UniffiCleanAction holds only that pointer, so the action that frees it never needs a
     * reference back to this wrapper.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleanable is set inside the constructor, before any method can run. This guarantees
        // it exists by the time any decrement in destroy() or callWithPointer reaches zero and
        // calls clean().
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any attempt to actually
     * use an object constructed this way will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // With a null pointer, the first real method call fails inside uniffiClonePointer at
        // `pointer!!` with a NullPointerException. destroy() and close() still complete, because
        // UniffiCleanAction skips a null pointer.
        this.pointer = null
        // `pointer` here reads the field just assigned null, so the action registered for a fake
        // object has nothing to free when it runs.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Builds the native object from the two lowered strings and passes the resulting pointer to
     * the primary constructor. If uniffiRustCall throws, the delegated constructor never runs, so
     * no cleaner registration exists for an object that was never created.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(`serverUrl`: kotlin.String, `dbPath`: kotlin.String) :
        this(
        uniffiRustCall() { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_constructor_messengerapi_new(
                FfiConverterString.lower(`serverUrl`),FfiConverterString.lower(`dbPath`),
                _status)
        }
        )

    /**
     * Null only for objects made with the NoPointer constructor. It is never reassigned, so every
     * call clones the same native handle.
     */
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    /**
     * Flips from false to true exactly once. This lets destroy() release the initial count of 1 a
     * single time, however often destroy() or close() is called.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Counts live users of the handle: 1 for ownership plus one per call in flight. Zero is
     * terminal, because every increment path refuses to start from zero.
     */
    private val callCounter = AtomicLong(1)

    /**
     * Releases the owning reference without waiting for running calls. Example: with two calls in
     * flight the counter is 3, and destroy() lowers it to 2 and returns without freeing. Each
     * finishing call then decrements it, and the call that takes it from 1 to 0 frees the native
     * object.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached from destroy() only when no call is between its increment and its
                // decrement, so nothing still holds a counted use of the handle when it is freed.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // close() shares destroy()'s release path, so AutoCloseable and Disposable callers cannot
        // free the handle twice.
        this.destroy()
    }

    /**
     * Brackets block with an increment and a matching decrement of callCounter, hands it a pointer
     * from uniffiClonePointer, and returns whatever block returns. Because the function is inline,
     * exceptions thrown inside block still pass through the finally. Example: the count goes 1 to
     * 2 during the call and back to 1 after it. If destroy() runs meanwhile, the count goes 2 to
     * 1, and this finally then takes it to 0 and frees the object.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Reads a snapshot of the count. The compareAndSet in the loop condition succeeds only
            // if no other thread changed the count in between; otherwise the loop reads again.
            val c = this.callCounter.get()
            // A zero count means the native object is already freed. Refusing here keeps the count
            // from ever climbing back above zero.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to Long.MIN_VALUE, which would make later decrements never
            // reach the zero that triggers freeing.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a fresh handle from uniffiClonePointer, not the stored pointer.
            // Cloning happens after the increment, so destroy() cannot free the stored pointer
            // before it has been cloned.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Runs only when destroy() has already dropped the initial reference and this was
                // the last call still in flight.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Calls the native free function for the captured pointer. A null pointer from the
         * NoPointer constructor skips the call entirely. Any status the free function reports is
         * handled by uniffiRustCall alone.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }

    /**
     * Gets a second handle to the same native object from the clone function. `pointer!!` is the
     * point where a fake object fails. Every caller in this class holds a callCounter increment
     * while calling it, which keeps the stored pointer from being freed during the clone.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_clone_messengerapi(pointer!!, status)
        }
    }


    
    /**
     * Both emoji strings are lowered inside the block, so they are converted only after the
     * counter has been raised. A destroyed object therefore throws IllegalStateException before
     * any string conversion happens.
     */
    @Throws(MessengerException::class)override fun `addFavoriteEmoji`(`emojiId`: kotlin.String, `emojiType`: kotlin.String) =
        callWithPointer {
            // The native function writes into _status. With MessengerException as the handler, an
            // error status becomes the exception declared by @Throws, and it propagates only after
            // callWithPointer's finally has released the count.
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_add_favorite_emoji(
                    it,
                    FfiConverterString.lower(`emojiId`),FfiConverterString.lower(`emojiType`),
                    _status)
        }
    }
    


    
    /**
     * Sends one lowered long and lifts nothing back, so the caller learns of failure only through
     * MessengerException.
     */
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
     * beforeId is nullable and goes through FfiConverterOptionalLong, so null reaches the native
     * side as an absent value rather than as a number. limit is always sent as a plain long.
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
            // The .let runs after callWithPointer has returned, so the returned buffer is turned
            // into List<AdminAuditEntryInfo> after the counter is already back down.
            FfiConverterSequenceTypeAdminAuditEntryInfo.lift(it)
    }
    


    
    /**
     * Same shape as adminAddAdmin: a lowered userId, a status slot, and no lifted result.
     */
    @Throws(MessengerException::class)override fun `adminBanUser`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_ban_user(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }
    


    
    /**
     * mode is passed as a free-form string with no check in Kotlin. An unsupported value can only
     * be reported by the native side, as MessengerException.
     */
    @Throws(MessengerException::class)override fun `adminDeleteUser`(`userId`: kotlin.Long, `mode`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_delete_user(
                    it,
                    FfiConverterLong.lower(`userId`),FfiConverterString.lower(`mode`),
                    _status)
        }
    }
    


    
    /**
     * Sends only the cloned handle and the status slot. The single value returned is lifted into
     * AdminStatsInfo in the .let below.
     */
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
    


    
    /**
     * The declared List type is non-nullable, so an empty native sequence comes back as an empty
     * list, never null.
     */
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
    


    
    /**
     * No arguments besides the handle. The lifted elements are AdminLogOwnerInfo records.
     */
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
    


    
    /**
     * forceRefresh is lowered as a boolean. Kotlin keeps no cache of its own here, so every call
     * reaches the native function whatever the flag.
     */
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
    


    
    /**
     * The native call is scoped by the lowered userId, and its result is lifted element by element
     * into AdminUserInstallInfo.
     */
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
    


    
    /**
     * Parameterless listing; the result is lifted into AdminUserInfo records after the counter
     * release.
     */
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
    


    
    /**
     * Counterpart of adminAddAdmin with the same argument shape; failure surfaces only as
     * MessengerException.
     */
    @Throws(MessengerException::class)override fun `adminRemoveAdmin`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_remove_admin(
                    it,
                    FfiConverterLong.lower(`userId`),
                    _status)
        }
    }
    
    

    /**
     * Here lift wraps callWithPointer instead of following it with .let, but the order is the
     * same: native call, counter release, then conversion. beforeTs is optional and lowered as
     * such, while installId, userId and limit are required.
     */
    @Throws(MessengerException::class)
    override fun `adminTailLog`(`installId`: kotlin.String, `userId`: kotlin.Long, `beforeTs`: kotlin.Long?, `limit`: kotlin.Long): List<AdminLogEntryInfo> {
        return FfiConverterSequenceTypeAdminLogEntryInfo.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_tail_log(
                        it,
                        FfiConverterString.lower(`installId`),FfiConverterLong.lower(`userId`),FfiConverterOptionalLong.lower(`beforeTs`),FfiConverterLong.lower(`limit`),_status)
                }
            }
        )
    }
    
    /**
     * One lowered userId; nothing is lifted, and a native error surfaces as MessengerException
     * after the counter is released.
     */
    @Throws(MessengerException::class)
    override fun `adminUnbanUser`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_unban_user(
                    it,
                    FfiConverterLong.lower(`userId`),_status)
            }
        }
    
    /**
     * mode is forwarded unchanged. This wrapper holds no session state, so nothing on the Kotlin
     * side changes after the call returns.
     */
    @Throws(MessengerException::class)
    override fun `authDeleteAccount`(`mode`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_auth_delete_account(
                    it,
                    FfiConverterString.lower(`mode`),_status)
            }
        }
    
    /**
     * skipInstances is lowered as a sequence of strings, and an empty list is still sent as an
     * empty sequence. The AuthResult is lifted only after the counter has been released.
     */
    @Throws(MessengerException::class)
    override fun `authSendCode`(`phone`: kotlin.String, `skipInstances`: List<kotlin.String>): AuthResult {
        return FfiConverterTypeAuthResult.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_auth_send_code(
                        it,
                        FfiConverterString.lower(`phone`),FfiConverterSequenceString.lower(`skipInstances`),_status)
                }
            }
        )
    }
    
    /**
     * Seven arguments are lowered left to right inside the block: three required strings, then
     * four nullable device strings. Each nullable string goes through FfiConverterOptionalString,
     * so any of them may be null independently of the others.
     */
    @Throws(MessengerException::class)
    override fun `authVerifyCode`(`phone`: kotlin.String, `code`: kotlin.String, `phoneCodeHash`: kotlin.String, `deviceName`: kotlin.String?, `platform`: kotlin.String?, `osVersion`: kotlin.String?, `appVersion`: kotlin.String?): AuthResult {
        return FfiConverterTypeAuthResult.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_auth_verify_code(
                        it,
                        FfiConverterString.lower(`phone`),FfiConverterString.lower(`code`),FfiConverterString.lower(`phoneCodeHash`),FfiConverterOptionalString.lower(`deviceName`),FfiConverterOptionalString.lower(`platform`),FfiConverterOptionalString.lower(`osVersion`),FfiConverterOptionalString.lower(`appVersion`),_status)
                }
            }
        )
    }
    
    override fun `avatarCacheInvalidate`(`avatarId`: kotlin.String) =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_cache_invalidate(
        it,
        FfiConverterString.lower(`avatarId`),_status)
}
    }
    
    /**
     * A lowered avatarId is the only input; success is signalled only by the absence of
     * MessengerException.
     */
    @Throws(MessengerException::class)
    override fun `avatarDelete`(`avatarId`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_delete(
                    it,
                    FfiConverterString.lower(`avatarId`),_status)
            }
        }
    
    /**
     * size is optional. The result is lifted as List<UByte>, one element per byte rather than a
     * ByteArray, so callers that need raw bytes must convert each element.
     */
    @Throws(MessengerException::class)
    override fun `avatarGet`(`avatarId`: kotlin.String, `size`: kotlin.Long?): List<kotlin.UByte> {
        return FfiConverterSequenceUByte.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_get(
                        it,
                        FfiConverterString.lower(`avatarId`),FfiConverterOptionalLong.lower(`size`),_status)
                }
            }
        )
    }
    
    /**
     * A non-throwing variant. The nullable String comes from FfiConverterOptionalString, so an
     * absent value from the native side becomes null.
     */
    override fun `avatarGetPath`(`avatarId`: kotlin.String, `size`: kotlin.Long): kotlin.String? =
        FfiConverterOptionalString.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_get_path(
        it,
        FfiConverterString.lower(`avatarId`),FfiConverterLong.lower(`size`),_status)
}
    }
        )
    
    /**
     * The userId is lowered as a long, and each returned element is lifted into AvatarInfo.
     */
    @Throws(MessengerException::class)
    override fun `avatarList`(`userId`: kotlin.Long): List<AvatarInfo> {
        return FfiConverterSequenceTypeAvatarInfo.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_list(
                        it,
                        FfiConverterLong.lower(`userId`),_status)
                }
            }
        )
    }
    
    /**
     * Sends one avatarId string and lifts nothing back.
     */
    @Throws(MessengerException::class)
    override fun `avatarSetPrimary`(`avatarId`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_set_primary(
                    it,
                    FfiConverterString.lower(`avatarId`),_status)
            }
        }
    
    /**
     * jpegData is lowered from List<UByte>. Kotlin does not check that the bytes form a JPEG; the
     * native side returns a string, which is lifted after release.
     */
    @Throws(MessengerException::class)
    override fun `avatarUpload`(`jpegData`: List<kotlin.UByte>): kotlin.String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_upload(
                        it,
                        FfiConverterSequenceUByte.lower(`jpegData`),_status)
                }
            }
        )
    }
    
    /**
     * Sends all avatarIds in one native call instead of one call per id. The returned sequence is
     * lifted into AvatarStripped records.
     */
    @Throws(MessengerException::class)
    override fun `avatarsGetStrippeds`(`avatarIds`: List<kotlin.String>): List<AvatarStripped> {
        return FfiConverterSequenceTypeAvatarStripped.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatars_get_strippeds(
                        it,
                        FfiConverterSequenceString.lower(`avatarIds`),_status)
                }
            }
        )
    }
    
    /**
     * Lowers one callId and lifts the returned string after the counter drop.
     */
    @Throws(MessengerException::class)
    override fun `callsAccept`(`callId`: kotlin.Long): kotlin.String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_accept(
                        it,
                        FfiConverterLong.lower(`callId`),_status)
                }
            }
        )
    }
    
    /**
     * Same argument shape as callsAccept, but nothing is returned.
     */
    @Throws(MessengerException::class)
    override fun `callsCancel`(`callId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_cancel(
                    it,
                    FfiConverterLong.lower(`callId`),_status)
            }
        }
    


    /**
     * Performs the same acquire, call and release sequence as callWithPointer, written out here
     * instead of delegated. A destroyed object and a saturated counter fail the same way.
     */
    @Throws(MessengerException::class)
    override fun callsDecline(`callId`: Long)  {
            // Refuse to run on a destroyed object or when the counter would overflow.
            do {
                // Snapshot for the compare-and-set loop. If another thread changes the count
                // before compareAndSet runs, the loop rereads it instead of overwriting the other
                // thread's update.
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // The try starts only after a successful increment, so the finally never decrements a
            // count that this call did not raise.
            try {
    // uniffiClonePointer() is the first argument evaluated, so the clone is taken while this
    // call's increment keeps the stored pointer alive.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_decline(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                // Mirrors the increment. Reaching zero here means destroy() ran while this call
                // was active, so the native object is freed now.
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * Same hand-written bracketing as callsDecline, around a native function that takes a single
     * lowered callId.
     */
    @Throws(MessengerException::class)
    override fun callsGroupEnd(`callId`: Long)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // An exception from the native call still passes through the finally below, so a
            // failed call still releases its count.
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_end(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * callCounter.let binds `it` to callCounter. The value of the try expression, which is the raw
     * native result, becomes the argument of FfiConverterTypeGroupJoinResult.lift, so conversion
     * runs after the finally has released the count.
     */
    @Throws(MessengerException::class)
    override fun callsGroupJoin(`callId`: Long, `asPublisher`: Boolean): GroupJoinResult {
            return FfiConverterTypeGroupJoinResult.lift(
    callCounter.let {
        do {
            // Reads the counter through `it` rather than the field name; both refer to the same
            // AtomicLong.
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        try {
    // asPublisher is lowered as a boolean after callId. The arguments are positional, so their
    // order must match the native function.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_join(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        FfiConverterBoolean.lower(`asPublisher`),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * Leaves through the same bracketing; only the native function differs from callsGroupEnd.
     */
    @Throws(MessengerException::class)
    override fun callsGroupLeave(`callId`: Long)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_leave(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * audio and video are nullable booleans lowered with FfiConverterOptionalBoolean, so either
     * can be sent as absent independently of the other. userId chooses whose state is targeted.
     */
    @Throws(MessengerException::class)
    override fun callsGroupMute(`callId`: Long, `userId`: Long, `audio`: Boolean?, `video`: Boolean?)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_mute(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        FfiConverterLong.lower(`userId`),
        FfiConverterOptionalBoolean.lower(`audio`),
        FfiConverterOptionalBoolean.lower(`video`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * raised is a required boolean; there is no absent value for it, unlike the toggles in
     * callsGroupMute.
     */
    @Throws(MessengerException::class)
    override fun callsGroupRaiseHand(`callId`: Long, `raised`: Boolean)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_raise_hand(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        FfiConverterBoolean.lower(`raised`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * kind is an unchecked string and hasVideo a boolean. The raw result is lifted into
     * GroupJoinResult after release, as in callsGroupJoin.
     */
    @Throws(MessengerException::class)
    override fun callsGroupStart(`chatId`: Long, `kind`: String, `hasVideo`: Boolean): GroupJoinResult {
            return FfiConverterTypeGroupJoinResult.lift(
    callCounter.let {
        do {
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        // chatId, kind and hasVideo are lowered in that order after the cloned pointer is taken.
        try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_group_start(
        uniffiClonePointer(),
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`kind`),
        FfiConverterBoolean.lower(`hasVideo`),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * Single lowered callId; the count is released in the finally even when the native side
     * throws.
     */
    @Throws(MessengerException::class)
    override fun callsHangup(`callId`: Long)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_hangup(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * No arguments besides the handle. The returned string is lifted once the let block, including
     * its finally, has finished.
     */
    @Throws(MessengerException::class)
    override fun callsIceServers(): String {
            return FfiConverterString.lift(
    callCounter.let {
        do {
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_ice_servers(
        uniffiClonePointer(),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * Takes a chatId and a video flag rather than a callId, and the result is lifted into
     * CallInviteResult.
     */
    @Throws(MessengerException::class)
    override fun callsInvite(`chatId`: Long, `hasVideo`: Boolean): CallInviteResult {
            return FfiConverterTypeCallInviteResult.lift(
    callCounter.let {
        do {
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_invite(
        uniffiClonePointer(),
        FfiConverterLong.lower(`chatId`),
        FfiConverterBoolean.lower(`hasVideo`),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * Unit-returning bracketing around the recording-start native call.
     */
    @Throws(MessengerException::class)
    override fun callsRecordingStart(`callId`: Long)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_recording_start(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * Unlike callsRecordingStart, this returns a string, which is lifted after the counter drop.
     */
    @Throws(MessengerException::class)
    override fun callsRecordingStop(`callId`: Long): String {
            return FfiConverterString.lift(
    callCounter.let {
        do {
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_recording_stop(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * payload is lowered from List<UByte> as a sequence. An empty payload is still sent as an
     * empty sequence; Kotlin does not reject it.
     */
    @Throws(MessengerException::class)
    override fun callsSignal(`callId`: Long, `payload`: List<UByte>)  {
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_signal(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        FfiConverterSequenceUByte.lower(`payload`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * Delete a chat avatar.
     */
    @Throws(MessengerException::class)
    override fun chatAvatarDelete(`avatarId`: String)  {
            // Refuses to start on a destroyed object, so the avatar string below is never lowered
            // in that case.
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    // avatarId is the only lowered value besides the clone and status.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_delete(
        uniffiClonePointer(),
        FfiConverterString.lower(`avatarId`),
        _status)
}
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * List chat avatars.
     */
    @Throws(MessengerException::class)
    override fun chatAvatarList(`chatId`: Long): List<AvatarInfo> {
            // lift wraps the whole let block, so an exception from the native call skips
            // conversion entirely and only the finally runs.
            return FfiConverterSequenceTypeAvatarInfo.lift(
    callCounter.let {
        do {
            val count = it.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!it.compareAndSet(count, count + 1L))
        // The try begins after the increment succeeds, which pairs its finally with exactly one
        // increment.
        try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_list(
        uniffiClonePointer(),
        FfiConverterLong.lower(`chatId`),
        _status)
}
        } finally {
            if (it.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
            )
    }

    /**
     * Set an existing avatar as primary.
     */
    @Throws(MessengerException::class)
    override fun chatAvatarSetPrimary(`chatId`: Long, `avatarId`: String)  {
            // chatId and avatarId are lowered in that positional order.
            do {
                val count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_set_primary(
        uniffiClonePointer(),
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`avatarId`),
        _status)
}
            } finally {
                // Last decrement of this call. If it reaches zero, the handle is freed before the
                // method returns.
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

    /**
     * Goes back to callWithPointer; the behaviour for a destroyed object matches the hand-written
     * methods above. jpegData is lowered as a UByte sequence and the returned string is lifted
     * after release.
     */
    @Throws(MessengerException::class)
    override fun `chatAvatarUpload`(`chatId`: kotlin.Long, `jpegData`: List<kotlin.UByte>): kotlin.String {
            return FfiConverterString.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_upload(
        it, FfiConverterLong.lower(`chatId`),FfiConverterSequenceUByte.lower(`jpegData`),_status)
}
        })
    }
    
    /**
     * The chatId goes in, and the native string comes back through FfiConverterString.lift.
     */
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
    
    /**
     * token is a plain string; the returned long is lifted after the counter is released.
     */
    @Throws(MessengerException::class)
    override fun `chatInviteJoin`(`token`: kotlin.String): kotlin.Long {
            return FfiConverterLong.lift(
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_join(
        it, FfiConverterString.lower(`token`),_status)
}
        })
    }
    
    /**
     * Lifts the result into a list of ChatInvite; an empty native sequence yields an empty list.
     */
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
    
    /**
     * Block body with no declared return type, so the native result is discarded and the method
     * returns Unit.
     */
    @Throws(MessengerException::class)
    override fun `chatInviteRevoke`(`token`: kotlin.String) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_revoke(
        it, FfiConverterString.lower(`token`),_status)
}
    
    }
    }
    
    /**
     * userIds is lowered as a sequence of longs in the caller's order, and an empty list is sent
     * as-is.
     */
    @Throws(MessengerException::class)
    override fun `chatMembersAdd`(`chatId`: kotlin.Long, `userIds`: List<kotlin.Long>) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_add(
        it, FfiConverterLong.lower(`chatId`),FfiConverterSequenceLong.lower(`userIds`),_status)
}
    
    }
    }
    
    /**
     * Returns one ChatMembersInfo value rather than a list, lifted after release.
     */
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
    
    /**
     * Two positional longs, chatId and then userId; swapping them would address a different chat
     * and user.
     */
    @Throws(MessengerException::class)
    override fun `chatMembersRemove`(`chatId`: kotlin.Long, `userId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_remove(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),_status)
}
    
    }
    }
    
    /**
     * role is a free-form string with no check in Kotlin.
     */
    @Throws(MessengerException::class)
    override fun `chatMembersSetRole`(`chatId`: kotlin.Long, `userId`: kotlin.Long, `role`: kotlin.String) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_members_set_role(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),FfiConverterString.lower(`role`),_status)
}
    
    }
    }
    
    /**
     * Same argument shape as chatMembersRemove; nothing is returned.
     */
    @Throws(MessengerException::class)
    override fun `chatTransferOwnership`(`chatId`: kotlin.Long, `userId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chat_transfer_ownership(
        it, FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`userId`),_status)
}
    
    }
    }
    
    /**
     * Returns the native long lifted by FfiConverterLong; Kotlin does not interpret the value.
     */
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
    
    /**
     * Takes no input besides the handle and returns a long from the native side.
     */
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
    
    /**
     * chatIds is lowered as a sequence in list order, so the caller's order is the order sent.
     */
    @Throws(MessengerException::class)
    override fun `chatsReorderPins`(`chatIds`: List<kotlin.Long>) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_chats_reorder_pins(
        it, FfiConverterSequenceLong.lower(`chatIds`),_status)
}
    
    }
    }
    
    /**
     * The username string is sent unchecked, and the verdict is lifted into UsernameCheckResult.
     */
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
    
    /**
     * Unit-returning block body around one lowered chatId.
     */
    @Throws(MessengerException::class)
    override fun `clearChatHistory`(`chatId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_clear_chat_history(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    
    }
    }
    




    /**
     * Both custom names are nullable and lowered independently, so the signature allows passing
     * null for both.
     */
    @Throws(MessengerException::class)
    override fun `contactsAdd`(`contactId`: kotlin.Long, `customFirstName`: kotlin.String?, `customLastName`: kotlin.String?) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_add(
                        it,
                        FfiConverterLong.lower(`contactId`),
                        FfiConverterOptionalString.lower(`customFirstName`),
                        FfiConverterOptionalString.lower(`customLastName`),
                        _status,
                    )
                }
            }

    

    

    /**
     * Only contactId is lowered; failure is reported as MessengerException.
     */
    @Throws(MessengerException::class)
    override fun `contactsDelete`(`contactId`: kotlin.Long) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_delete(
                        it,
                        FfiConverterLong.lower(`contactId`),
                        _status,
                    )
                }
            }

    

    

    /**
     * Same arguments as contactsAdd but a different native function; null names are sent as absent
     * values, not as empty strings.
     */
    @Throws(MessengerException::class)
    override fun `contactsEdit`(`contactId`: kotlin.Long, `customFirstName`: kotlin.String?, `customLastName`: kotlin.String?) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_edit(
                        it,
                        FfiConverterLong.lower(`contactId`),
                        FfiConverterOptionalString.lower(`customFirstName`),
                        FfiConverterOptionalString.lower(`customLastName`),
                        _status,
                    )
                }
            }

    

    

    /**
     * phones is lowered as a string sequence, and the returned sequence is lifted into ContactInfo
     * records after release.
     */
    @Throws(MessengerException::class)
    override fun `contactsImport`(`phones`: List<kotlin.String>): List<ContactInfo> =
        FfiConverterSequenceTypeContactInfo.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_import(
                            it,
                            FfiConverterSequenceString.lower(`phones`),
                            _status,
                        )
                    }
                }
        )

    

    

    /**
     * Parameterless; lifting wraps callWithPointer, so it runs after the counter has been
     * released.
     */
    @Throws(MessengerException::class)
    override fun `contactsList`(): List<ContactInfo> =
        FfiConverterSequenceTypeContactInfo.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_list(
                            it,
                            _status,
                        )
                    }
                }
        )

    

    

    /**
     * The query string is sent unchanged, and one ContactSearchResult is lifted back.
     */
    @Throws(MessengerException::class)
    override fun `contactsSearch`(`query`: kotlin.String): ContactSearchResult =
        FfiConverterTypeContactSearchResult.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_contacts_search(
                            it,
                            FfiConverterString.lower(`query`),
                            _status,
                        )
                    }
                }
        )

    

    

    /**
     * title may be null while chatType and userIds are required. The native long result is lifted
     * and returned.
     */
    @Throws(MessengerException::class)
    override fun `createChat`(`chatType`: kotlin.String, `title`: kotlin.String?, `userIds`: List<kotlin.Long>): kotlin.Long =
        FfiConverterLong.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_create_chat(
                            it,
                            FfiConverterString.lower(`chatType`),
                            FfiConverterOptionalString.lower(`title`),
                            FfiConverterSequenceLong.lower(`userIds`),
                            _status,
                        )
                    }
                }
        )

    

    

    /**
     * chatId, messageId and title are lowered in order, and a long is lifted back.
     */
    @Throws(MessengerException::class)
    override fun `createThread`(`chatId`: kotlin.Long, `messageId`: kotlin.Long, `title`: kotlin.String): kotlin.Long =
        FfiConverterLong.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_create_thread(
                            it,
                            FfiConverterLong.lower(`chatId`),
                            FfiConverterLong.lower(`messageId`),
                            FfiConverterString.lower(`title`),
                            _status,
                        )
                    }
                }
        )

    

    

    /**
     * entries is lowered as a sequence of DebugLogEntry records in one call, whatever its length.
     */
    @Throws(MessengerException::class)
    override fun `debugLogEnqueue`(`entries`: List<DebugLogEntry>) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_debug_log_enqueue(
                        it,
                        FfiConverterSequenceTypeDebugLogEntry.lower(`entries`),
                        _status,
                    )
                }
            }

    

    

    /**
     * Returns the long produced by the native flush.
     */
    @Throws(MessengerException::class)
    override fun `debugLogFlush`(): kotlin.Long =
        FfiConverterLong.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_debug_log_flush(
                            it,
                            _status,
                        )
                    }
                }
        )

    

    

    override fun `debugLogSetSessionMeta`(`installId`: List<kotlin.ULong>, `deviceId`: kotlin.String, `appVersion`: kotlin.String, `device`: kotlin.String, `os`: kotlin.String) =
        
        callWithPointer {
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_debug_log_set_session_meta(
                        it,
                        FfiConverterSequenceULong.lower(`installId`),
                        FfiConverterString.lower(`deviceId`),
                        FfiConverterString.lower(`appVersion`),
                        FfiConverterString.lower(`device`),
                        FfiConverterString.lower(`os`),
                        _status,
                    )
                }
            }

    

    

    /**
     * A single chatId; nothing is lifted.
     */
    @Throws(MessengerException::class)
    override fun `deleteChat`(`chatId`: kotlin.Long) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_delete_chat(
                        it,
                        FfiConverterLong.lower(`chatId`),
                        _status,
                    )
                }
            }

    

    

    /**
     * chatId and msgId are positional longs.
     */
    @Throws(MessengerException::class)
    override fun `deleteMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_delete_message(
                        it,
                        FfiConverterLong.lower(`chatId`),
                        FfiConverterLong.lower(`msgId`),
                        _status,
                    )
                }
            }

    

    

    /**
     * msgIds is lowered as one sequence, so the whole batch goes to the native side in one call.
     */
    @Throws(MessengerException::class)
    override fun `deleteMessages`(`chatId`: kotlin.Long, `msgIds`: List<kotlin.Long>) =
        
        callWithPointer {
                uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_delete_messages(
                        it,
                        FfiConverterLong.lower(`chatId`),
                        FfiConverterSequenceLong.lower(`msgIds`),
                        _status,
                    )
                }
            }

    

    

    /**
     * Parameterless listing lifted into DraftEntry records.
     */
    @Throws(MessengerException::class)
    override fun `draftsList`(): List<DraftEntry> =
        FfiConverterSequenceTypeDraftEntry.lift(
            callWithPointer {
                    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_drafts_list(
                            it,
                            _status,
                        )
                    }
                }
        )

    /**
     * Block body; the native result is discarded and the method returns Unit.
     */
    @Throws(MessengerException::class)
    override fun `draftsSet`(`chatId`: kotlin.Long, `text`: kotlin.String) {
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_drafts_set(
        it,
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`text`),
        _status)
}
    }
    }

    /**
     * newContent is always sent. formattedText is nullable and lowered with
     * FfiConverterOptionalTypeFormattedText, so null becomes an absent value.
     */
    @Throws(MessengerException::class)
    override fun `editMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `newContent`: kotlin.String, `formattedText`: FormattedText?) {
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_edit_message(
        it,
        FfiConverterLong.lower(`chatId`),
        FfiConverterLong.lower(`msgId`),
        FfiConverterString.lower(`newContent`),
        FfiConverterOptionalTypeFormattedText.lower(`formattedText`),
        _status)
}
    }
    }

    /**
     * Even though it only converts text, this goes through the native handle and can throw
     * MessengerException like any other call.
     */
    @Throws(MessengerException::class)
    override fun `escapeMarkdown`(`plainText`: kotlin.String): kotlin.String {
        return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_escape_markdown(
        it,
        FfiConverterString.lower(`plainText`),
        _status)
}
    }
    )
    }

    /**
     * The result is lifted as a ByteArray through FfiConverterByteArray, unlike avatarGet, which
     * yields List<UByte>.
     */
    @Throws(MessengerException::class)
    override fun `fileDownload`(`fileId`: kotlin.String): kotlin.ByteArray {
        return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_download(
        it,
        FfiConverterString.lower(`fileId`),
        _status)
}
    }
    )
    }

    /**
     * Same shape as fileDownload, with a different native function.
     */
    @Throws(MessengerException::class)
    override fun `fileGetThumbnail`(`fileId`: kotlin.String): kotlin.ByteArray {
        return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_get_thumbnail(
        it,
        FfiConverterString.lower(`fileId`),
        _status)
}
    }
    )
    }

    /**
     * size is passed as a string, not a number, and is not checked in Kotlin.
     */
    @Throws(MessengerException::class)
    override fun `fileGetThumbnailSize`(`fileId`: kotlin.String, `size`: kotlin.String): kotlin.ByteArray {
        return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_get_thumbnail_size(
        it,
        FfiConverterString.lower(`fileId`),
        FfiConverterString.lower(`size`),
        _status)
}
    }
    )
    }

    /**
     * data is lowered as a whole ByteArray in one call, so the entire file is held in memory
     * during lowering. The result is lifted into FileUploadResult.
     */
    @Throws(MessengerException::class)
    override fun `fileUpload`(`fileName`: kotlin.String, `mimeType`: kotlin.String, `data`: kotlin.ByteArray): FileUploadResult {
        return FfiConverterTypeFileUploadResult.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_upload(
        it,
        FfiConverterString.lower(`fileName`),
        FfiConverterString.lower(`mimeType`),
        FfiConverterByteArray.lower(`data`),
        _status)
}
    }
    )
    }

    override fun `fileUploadProgress`(`filePath`: kotlin.String): List<kotlin.Long> {
        return FfiConverterSequenceLong.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_upload_progress(
        it,
        FfiConverterString.lower(`filePath`),
        _status)
}
    }
    )
    }

    /**
     * Returns UserInfo?; an absent native result lifts to null rather than throwing.
     */
    @Throws(MessengerException::class)
    override fun `findUser`(`query`: kotlin.String): UserInfo? {
        return FfiConverterOptionalTypeUserInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_find_user(
        it,
        FfiConverterString.lower(`query`),
        _status)
}
    }
    )
    }

    /**
     * Sends only the handle; any error surfaces as MessengerException.
     */
    @Throws(MessengerException::class)
    override fun `flushPending`() {
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_flush_pending(
        it, _status)
}
    }
    }

    /**
     * Create a new folder.
     * Returns the new folder's ID.
     */
    @Throws(MessengerException::class)
    override fun `foldersCreate`(`title`: kotlin.String): kotlin.Long {
        // title is lowered and the returned long is lifted after release.
        return FfiConverterLong.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_create(
        it,
        FfiConverterString.lower(`title`),
        _status)
}
    }
    )
    }

    /**
     * Delete a folder by ID.
     */
    @Throws(MessengerException::class)
    override fun `foldersDelete`(`folderId`: kotlin.Long) {
        // Unit-returning call with one lowered folderId.
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_delete(
        it,
        FfiConverterLong.lower(`folderId`),
        _status)
}
    }
    }

    /**
     * Get all folders.
     */
    @Throws(MessengerException::class)
    override fun `foldersList`(): List<FolderInfo> {
        // Listing lifted into FolderInfo records; an empty sequence gives an empty list.
        return FfiConverterSequenceTypeFolderInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_list(
        it,
        _status)
}
    }
    )
    }

    /**
     * Rename a folder.
     */
    @Throws(MessengerException::class)
    override fun `foldersRename`(`folderId`: kotlin.Long, `title`: kotlin.String) {
        // folderId and title are lowered in that order.
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_rename(
        it,
        FfiConverterLong.lower(`folderId`),
        FfiConverterString.lower(`title`),
        _status)
}
    }
    }

    /**
     * Reorder folders to the given order of folder IDs.
     */
    @Throws(MessengerException::class)
    override fun `foldersReorder`(`folderIds`: List<kotlin.Long>) {
        // folderIds is lowered in the caller's list order.
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_reorder(
        it,
        FfiConverterSequenceLong.lower(`folderIds`),
        _status)
}
    }
    }

    

    /**
     * Sets the list of chats in a folder.
     */
    @Throws(MessengerException::class)override fun foldersSetItems(folderId: Long, chatIds: List<Long>) =
        callWithPointer {
    // The status is created here by hand instead of inside uniffiRustCallWithError. It must be
    // passed to the native function and then checked, in that order.
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_set_items(it,
        FfiConverterLong.lower(folderId),FfiConverterSequenceLong.lower(chatIds),status,)
    // Checks the status after the call. An error status becomes MessengerException through the
    // handler; without this line nothing in this method would look at the status.
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    }

    
    /**
     * Forwards an existing message into another chat.
     */
    @Throws(MessengerException::class)override fun forwardMessage(fromChatId: Long, messageId: Long, toChatId: Long) =
        callWithPointer {
    // Three positional longs: source chat, message, and target chat.
    val status = UniffiRustCallStatus()
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_forward_message(it,
        FfiConverterLong.lower(fromChatId),FfiConverterLong.lower(messageId),FfiConverterLong.lower(toChatId),status,)
    // The check runs before the block returns, so a failure throws while the counter is still
    // raised and is released by callWithPointer's finally.
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    }

    
    /**
     * Returns a page of media messages for one chat.
     */
    @Throws(MessengerException::class)override fun getChatMedia(chatId: Long, limit: Long, offset: Long): List<MessageInfo> =
        callWithPointer {
    // A fresh status for this call only; status objects are not shared between calls.
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_media(it,
        FfiConverterLong.lower(chatId),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),status,)
    // If the check throws, the raw result below is never returned, so nothing is lifted.
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    // Returned from the block only after the status check has passed, then lifted in the .let
    // below, after the counter release.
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
    // Takes no arguments besides the handle; the result is lifted into ChatOrg.
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_org(it,
        status,)
    // An error status throws here, before `result` is handed back for lifting.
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
    // chatId is lowered, and one ChatPresenceInfo is lifted after release.
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_chat_presence(it,
        FfiConverterLong.lower(chatId),status,)
    // Same check-before-return order as the other hand-written status calls.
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
    // limit is a plain long with no range check in Kotlin.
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
    // Same argument shape as getChats; only the native function differs.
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
    // Parameterless; the result is lifted into EmojiPack records.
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
    // The status is checked before the raw list leaves the block.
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
    // Same pattern as getFavoriteEmojis, with a different native function and the same EmojiInfo
    // lifting.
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
    // chatId and limit are lowered in that order.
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
    // Same arguments as getMessages, routed to a different native function.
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
    // Six positional arguments are lowered in the order chatId, msgId, emojiId, emojiType, limit,
    // offset, matching the native function's parameters.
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
    // Lifted through an optional converter, so an absent profile becomes null instead of an error.
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_self_profile(it,
        status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterOptionalTypeUserInfo.lift(it)
        }
    
    /**
     * Loads one page of history for a thread chat.
     */
    @Throws(MessengerException::class)override fun getThreadHistory(threadChatId: Long, limit: Long, offset: Long): List<MessageInfo> =
        callWithPointer {
    // threadChatId, limit and offset are sent as plain longs.
    val status = UniffiRustCallStatus()
    val result = UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_get_thread_history(it,
        FfiConverterLong.lower(threadChatId),FfiConverterLong.lower(limit),FfiConverterLong.lower(offset),status,)
    uniffiCheckCallStatus(MessengerException.ErrorHandler, status)
    result
    }
        .let {
            FfiConverterSequenceTypeMessageInfo.lift(it)
        }
    
    

    /**
     * Get the threads list within the specified chat, with limit/offset pagination.
     */
    @Throws(MessengerException::class)override fun getThreadsList(`chatId`: kotlin.Long, `limit`: kotlin.Long, `offset`: kotlin.Long): List<ChatInfo> {
            // Returns to uniffiRustCallWithError. The three longs are lowered inside the block,
            // and the ChatInfo list is lifted after release.
            return FfiConverterSequenceTypeChatInfo.lift(
    callWithPointer {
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
            // Nullable result; absence lifts to null.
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
            // Same shape as getUserById, calling a different native function.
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
            // One userId in, one PresenceInfo out.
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
            // limit and offset are independently nullable, and each is lowered with
            // FfiConverterOptionalLong.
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
            // Like gifsSearch but without a query; both paging values may be null.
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
            // token is required, and the four device strings are optional. The native boolean is
            // lifted and returned.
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
            // Block body; the native result is discarded.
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
            // Returns a List<Long> lifted from the native sequence.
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
            // Parameterless; one SessionsListResult is lifted.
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
            // msgId is the only lowered argument.
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_locations_stop_live(
        it, FfiConverterLong.lower(`msgId`),_status)
}
    }
    
    }
    
    /**
     * lat and lng are lowered as doubles with no range check in Kotlin.
     */
    @Throws(MessengerException::class)override fun locationsUpdateLive(`msgId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_locations_update_live(
        it, FfiConverterLong.lower(`msgId`),FfiConverterDouble.lower(`lat`),FfiConverterDouble.lower(`lng`),_status)
}
    }
    
    }
    
    /**
     * One chatId; nothing is returned.
     */
    @Throws(MessengerException::class)override fun markChatRead(`chatId`: kotlin.Long) {
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mark_chat_read(
        it, FfiConverterLong.lower(`chatId`),_status)
}
    }
    
    }
    
    /**
     * chatId and msgId are lowered as positional longs.
     */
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
            // transport is lowered through FfiConverterTypeMeshTransport, inside the bracketed
            // call.
            callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_attach_transport(
        it, FfiConverterTypeMeshTransport.lower(`transport`),_status)
}
    }
    
    }
    


    /**
     * keystore is lowered through FfiConverterTypeDeviceKeystore, and the result is lifted into
     * DeviceCertInfo in the trailing .let.
     */
    @Throws(MessengerException::class)
    override fun meshBootstrapDevice(keystore: DeviceKeystore): DeviceCertInfo =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_bootstrap_device(
                    it,
                    FfiConverterTypeDeviceKeystore.lower(keystore),
                    _status,
                )
            }
        }
            .let { FfiConverterTypeDeviceCertInfo.lift(it) }

    /**
     * Parameterless; the returned sequence is lifted into IncomingMeshMessage records.
     */
    @Throws(MessengerException::class)
    override fun meshDrainInbox(): List<IncomingMeshMessage> =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_inbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterSequenceTypeIncomingMeshMessage.lift(it) }

    override fun meshDrainTunnelInbox(): List<ByteArray> =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_tunnel_inbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterSequenceByteArray.lift(it) }

    /**
     * The result is lifted as an unsigned long, so values above Long.MAX_VALUE remain
     * representable.
     */
    @Throws(MessengerException::class)
    override fun meshForwardPendingTetherMeta(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_forward_pending_tether_meta(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * No error handler; the result is lifted as a UInt.
     */
    override fun meshGc(): UInt =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_gc(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterUInt.lift(it) }

    /**
     * The result is a ByteArray, and MessengerException is declared.
     */
    @Throws(MessengerException::class)
    override fun meshMyDeviceId(): ByteArray =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_my_device_id(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterByteArray.lift(it) }

    /**
     * Non-throwing. Both byte arrays are lowered whole, in the order source device id then
     * payload.
     */
    override fun meshOnPayloadReceived(fromDeviceId: ByteArray, bytes: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_payload_received(
                    it,
                    FfiConverterByteArray.lower(fromDeviceId),
                    FfiConverterByteArray.lower(bytes),
                    _status,
                )
            }
        }

    /**
     * No error handler; one byte array is lowered.
     */
    override fun meshOnPeerDiscovered(deviceId: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_discovered(
                    it,
                    FfiConverterByteArray.lower(deviceId),
                    _status,
                )
            }
        }

    /**
     * Same shape as meshOnPeerDiscovered, with a different native function.
     */
    override fun meshOnPeerLost(deviceId: ByteArray) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_lost(
                    it,
                    FfiConverterByteArray.lower(deviceId),
                    _status,
                )
            }
        }

    /**
     * Returns a ULong lifted after release.
     */
    @Throws(MessengerException::class)
    override fun meshOutboxLen(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_outbox_len(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * updateBytes is lowered as one ByteArray; nothing is returned.
     */
    @Throws(MessengerException::class)
    override fun meshRelayTunnelUpdate(updateBytes: ByteArray) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_relay_tunnel_update(
                    it,
                    FfiConverterByteArray.lower(updateBytes),
                    _status,
                )
            }
        }

    /**
     * The ULong result is lifted in the .let after the counter has been released.
     */
    @Throws(MessengerException::class)
    override fun meshReplayOutbox(): kotlin.ULong =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_replay_outbox(
                    it,
                    _status,
                )
            }
        }
            .let { FfiConverterULong.lift(it) }

    /**
     * ttlSecs is lowered as a UInt, so negative values cannot be expressed.
     */
    @Throws(MessengerException::class)
    override fun meshRequestTether(forwarderDeviceId: ByteArray, ttlSecs: UInt) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_request_tether(
                    it,
                    FfiConverterByteArray.lower(forwarderDeviceId),
                    FfiConverterUInt.lower(ttlSecs),
                    _status,
                )
            }
        }

    /**
     * chatId and text are lowered in order, and the result is lifted into EnvelopeSendInfo.
     */
    @Throws(MessengerException::class)
    override fun meshSendText(chatId: Long, text: String): EnvelopeSendInfo =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_send_text(
                    it,
                    FfiConverterLong.lower(chatId),
                    FfiConverterString.lower(text),
                    _status,
                )
            }
        }
            .let { FfiConverterTypeEnvelopeSendInfo.lift(it) }

    /**
     * No error handler; one boolean is lowered.
     */
    override fun meshSetHasInternet(hasInternet: Boolean) =
        callWithPointer {
            uniffiRustCall() { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_set_has_internet(
                    it,
                    FfiConverterBoolean.lower(hasInternet),
                    _status,
                )
            }
        }

    /**
     * Here the lift sits inside the block, so conversion to VisibleMeshPeer runs before
     * callWithPointer's finally releases the count.
     */
    override fun meshVisiblePeers(): List<VisibleMeshPeer> =
        callWithPointer {
    FfiConverterSequenceTypeVisibleMeshPeer.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_mesh_visible_peers(
                it,
                _status)
}
    )
    }
    

    /**
     * The FormattedText lift also runs inside the block, while the counter is still raised.
     */
    @Throws(MessengerException::class)
    override fun parseMarkdown(markdownText: String): FormattedText =
        callWithPointer {
    FfiConverterTypeFormattedText.lift(
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_parse_markdown(
                it,
                FfiConverterString.lower(markdownText),_status)
}
    )
    }
    

    /**
     * chatId and msgId are lowered; nothing is lifted.
     */
    @Throws(MessengerException::class)
    override fun pinMessage(chatId: Long, msgId: Long) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_pin_message(
        it,
                FfiConverterLong.lower(chatId),FfiConverterLong.lower(msgId),_status)
}
    }
    

    /**
     * The result is lifted inside the block into PollVoter records.
     */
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
     * optionIds is lowered as a sequence of Int, and the returned long is lifted inside the block.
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
     * chatId and content are lowered; any error surfaces as MessengerException.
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
     * token and deviceId are two required strings, passed in that order.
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
    

    /**
     * Mirror of addFavoriteEmoji with the same two strings and a different native function.
     */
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
     * Four positional arguments; the MessageInfo list is lifted inside the block.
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
    

    /**
     * query and limit only, with no chat scope; the result is lifted into SearchHit records.
     */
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
     * filePaths is lowered as a string sequence, and caption is an optional FormattedText.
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
     * duration is an Int; title, performer and caption are each nullable and lowered
     * independently.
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
    

    /**
     * action is an unchecked string.
     */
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
     * lastName and username are optional; firstName and phone are required.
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
    




    /**
     * caption here is a nullable plain String, lowered with FfiConverterOptionalString rather than
     * the FormattedText converter used by the other media senders.
     */
    @Throws(MessengerException::class)override fun `sendFileMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `caption`: kotlin.String?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_file_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterOptionalString.lower(`caption`),
        _status)
}
})
    }
    
    /**
     * Width, height and durationMs are Int values sent unchecked; caption is optional
     * FormattedText.
     */
    @Throws(MessengerException::class)override fun `sendGifMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `durationMs`: kotlin.Int, `caption`: FormattedText?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_gif_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterInt.lower(`durationMs`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        _status)
}
})
    }
    
    /**
     * hasSpoiler is always sent, while caption may be absent.
     */
    @Throws(MessengerException::class)override fun `sendImageMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `hasSpoiler`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_image_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        FfiConverterBoolean.lower(`hasSpoiler`),
        _status)
}
})
    }
    
    /**
     * address, venueTitle and livePeriodSecs are each nullable, and livePeriodSecs is lowered with
     * FfiConverterOptionalInt.
     */
    @Throws(MessengerException::class)override fun `sendLocationMessage`(`chatId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double, `address`: kotlin.String?, `venueTitle`: kotlin.String?, `livePeriodSecs`: kotlin.Int?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_location_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterDouble.lower(`lat`),
        FfiConverterDouble.lower(`lng`),
        FfiConverterOptionalString.lower(`address`),
        FfiConverterOptionalString.lower(`venueTitle`),
        FfiConverterOptionalInt.lower(`livePeriodSecs`),
        _status)
}
})
    }
    
    /**
     * correctOption and explanation are optional. options is lowered as a sequence, and Kotlin
     * does not check its size against correctOption.
     */
    @Throws(MessengerException::class)override fun `sendPollMessage`(`chatId`: kotlin.Long, `question`: kotlin.String, `options`: List<kotlin.String>, `pollType`: kotlin.String, `allowsMultipleAnswers`: kotlin.Boolean, `correctOption`: kotlin.Int?, `explanation`: kotlin.String?, `isPublic`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_poll_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`question`),
        FfiConverterSequenceString.lower(`options`),
        FfiConverterString.lower(`pollType`),
        FfiConverterBoolean.lower(`allowsMultipleAnswers`),
        FfiConverterOptionalInt.lower(`correctOption`),
        FfiConverterOptionalString.lower(`explanation`),
        FfiConverterBoolean.lower(`isPublic`),
        _status)
}
})
    }
    
    /**
     * remove is a boolean sent alongside the emoji pair; nothing is returned.
     */
    @Throws(MessengerException::class)override fun `sendReaction`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `emojiId`: kotlin.String, `emojiType`: kotlin.String, `remove`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_reaction(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterLong.lower(`msgId`),
        FfiConverterString.lower(`emojiId`),
        FfiConverterString.lower(`emojiType`),
        FfiConverterBoolean.lower(`remove`),
        _status)
}
}
    
    /**
     * content is a required FormattedText and is lowered with the non-optional converter.
     */
    @Throws(MessengerException::class)override fun `sendReplyMessage`(`chatId`: kotlin.Long, `content`: FormattedText, `replyToMessageId`: kotlin.Long): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_reply_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterTypeFormattedText.lower(`content`),
        FfiConverterLong.lower(`replyToMessageId`),
        _status)
}
})
    }
    
    /**
     * alt is optional; width and height are unchecked Ints.
     */
    @Throws(MessengerException::class)override fun `sendStickerMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `alt`: kotlin.String?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_sticker_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalString.lower(`alt`),
        _status)
}
})
    }
    
    /**
     * taskTitles, taskDescriptions and priorities are lowered as separate sequences, and Kotlin
     * does not check that their lengths match. taskDescriptions may hold null elements, lowered
     * with FfiConverterSequenceOptionalString.
     */
    @Throws(MessengerException::class)override fun `sendTaskListMessage`(`chatId`: kotlin.Long, `title`: kotlin.String, `taskTitles`: List<kotlin.String>, `taskDescriptions`: List<kotlin.String?>, `priorities`: List<kotlin.String>): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_task_list_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`title`),
        FfiConverterSequenceString.lower(`taskTitles`),
        FfiConverterSequenceOptionalString.lower(`taskDescriptions`),
        FfiConverterSequenceString.lower(`priorities`),
        _status)
}
})
    }
    
    /**
     * content is required and formattedText optional; both are sent.
     */
    @Throws(MessengerException::class)override fun `sendTextMessage`(`chatId`: kotlin.Long, `content`: kotlin.String, `formattedText`: FormattedText?): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_text_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`content`),
        FfiConverterOptionalTypeFormattedText.lower(`formattedText`),
        _status)
}
})
    }
    
    /**
     * Eight arguments in a fixed order, ending with two booleans, supportsStreaming then
     * hasSpoiler.
     */
    @Throws(MessengerException::class)override fun `sendVideoMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `supportsStreaming`: kotlin.Boolean, `hasSpoiler`: kotlin.Boolean): kotlin.Long {
        return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) {
_status -> 
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_send_video_message(
        it, 
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`filePath`),
        FfiConverterInt.lower(`duration`),
        FfiConverterInt.lower(`width`),
        FfiConverterInt.lower(`height`),
        FfiConverterOptionalTypeFormattedText.lower(`caption`),
        FfiConverterBoolean.lower(`supportsStreaming`),
        FfiConverterBoolean.lower(`hasSpoiler`),
        _status)
}
})
    }
    

    /**
     * length is an Int sent after duration.
     */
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
    
    /**
     * waveform is lowered from List<Byte> as a signed byte sequence.
     */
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
    
    /**
     * chatId and archived are lowered in order.
     */
    @Throws(MessengerException::class)override fun `setChatArchive`(`chatId`: kotlin.Long, `archived`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_archive(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`archived`),_status)
}
}
    
    /**
     * Same shape as setChatArchive, with a different native function.
     */
    @Throws(MessengerException::class)override fun `setChatForumMode`(`chatId`: kotlin.Long, `enabled`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_forum_mode(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`enabled`),_status)
}
}
    
    /**
     * mutedUntil is a raw long with no interpretation in Kotlin.
     */
    @Throws(MessengerException::class)override fun `setChatMute`(`chatId`: kotlin.Long, `mutedUntil`: kotlin.Long) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_mute(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterLong.lower(`mutedUntil`),_status)
}
}
    
    /**
     * chatId and a boolean pin flag.
     */
    @Throws(MessengerException::class)override fun `setChatPin`(`chatId`: kotlin.Long, `pinned`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_chat_pin(
        it,
        FfiConverterLong.lower(`chatId`),FfiConverterBoolean.lower(`pinned`),_status)
}
}
    
    /**
     * No error handler. The listener is lowered through FfiConverterTypeUpdateListener inside the
     * bracketed call.
     */
    override fun `setListener`(`listener`: UpdateListener) =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_listener(
        it,
        FfiConverterTypeUpdateListener.lower(`listener`),_status)
}
}
    
    /**
     * One boolean; failure is reported as MessengerException.
     */
    @Throws(MessengerException::class)override fun `setPresence`(`online`: kotlin.Boolean) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_presence(
        it,
        FfiConverterBoolean.lower(`online`),_status)
}
}
    
    /**
     * lastSeenVisibility is an unchecked string.
     */
    @Throws(MessengerException::class)override fun `setPrivacy`(`lastSeenVisibility`: kotlin.String) =
        callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_set_privacy(
        it,
        FfiConverterString.lower(`lastSeenVisibility`),_status)
}
}
    
    /**
     * The boolean result is lifted after release.
     */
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
    
    /**
     * No arguments and no error handler.
     */
    override fun `startListening`() =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_start_listening(
        it,
        _status)
}
}
    
    /**
     * limit is nullable and lowered as optional.
     */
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
    
    /**
     * Parameterless; the result is lifted into StickerPackInfo records.
     */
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
    
    /**
     * Same lifting as stickersInstalledList, from a different native function.
     */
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
    
    /**
     * altEmoji is optional, and the returned long is lifted after release.
     */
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

    /**
     * Three required strings are lowered in order shortName, title, kind, and one StickerPackInfo
     * is lifted.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackCreate(shortName: kotlin.String, title: kotlin.String, kind: kotlin.String):StickerPackInfo {
            return FfiConverterTypeStickerPackInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_create(it,
        FfiConverterString.lower(shortName),
        FfiConverterString.lower(title),
        FfiConverterString.lower(kind),_status)
}
    })
    }
    
    /**
     * One packId; nothing is lifted.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackDelete(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_delete(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    /**
     * packId and shortName are both nullable, and Kotlin does not require either one to be set.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackGet(packId: kotlin.Long?, shortName: kotlin.String?):StickerPackInfo {
            return FfiConverterTypeStickerPackInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_get(it,
        FfiConverterOptionalLong.lower(packId),
        FfiConverterOptionalString.lower(shortName),_status)
}
    })
    }
    
    /**
     * Same shape as stickersPackDelete.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackInstall(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_install(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    /**
     * packId and itemId are two positional longs.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackRemoveItem(packId: kotlin.Long, itemId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_remove_item(it,
        FfiConverterLong.lower(packId),
        FfiConverterLong.lower(itemId),_status)
}
    }
    
    /**
     * One packId; errors surface as MessengerException.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackUninstall(packId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_uninstall(it,
        FfiConverterLong.lower(packId),_status)
}
    }
    
    /**
     * packId then title.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersPackUpdateTitle(packId: kotlin.Long, title: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_update_title(it,
        FfiConverterLong.lower(packId),
        FfiConverterString.lower(title),_status)
}
    }
    
    /**
     * limit is optional, and the result is a StickerPackInfo list.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun stickersSearch(query: kotlin.String, limit: kotlin.Long?):List<StickerPackInfo> {
            return FfiConverterSequenceTypeStickerPackInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stickers_search(it,
        FfiConverterString.lower(query),
        FfiConverterOptionalLong.lower(limit),_status)
}
    })
    }
    
    /**
     * One storyId; nothing is returned.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesDelete(storyId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_delete(it,
        FfiConverterLong.lower(storyId),_status)
}
    }
    
    /**
     * Parameterless; the result is lifted into StoryGroupInfo records.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesListActive():List<StoryGroupInfo> {
            return FfiConverterSequenceTypeStoryGroupInfo.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_list_active(it,_status)
}
    })
    }
    
    /**
     * Same shape as storiesDelete.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesMarkViewed(storyId: kotlin.Long)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_mark_viewed(it,
        FfiConverterLong.lower(storyId),_status)
}
    }
    
    /**
     * caption is optional, and the returned long is lifted after release.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesPost(filePath: kotlin.String, caption: kotlin.String?):kotlin.Long {
            return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_post(it,
        FfiConverterString.lower(filePath),
        FfiConverterOptionalString.lower(caption),_status)
}
    })
    }
    
    /**
     * storyId plus the emoji pair, in that order.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesReact(storyId: kotlin.Long, emojiId: kotlin.String, emojiType: kotlin.String)
        = 
    callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_react(it,
        FfiConverterLong.lower(storyId),
        FfiConverterString.lower(emojiId),
        FfiConverterString.lower(emojiType),_status)
}
    }
    
    /**
     * text is required, and a long is lifted back.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun storiesReply(storyId: kotlin.Long, text: kotlin.String):kotlin.Long {
            return FfiConverterLong.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_stories_reply(it,
        FfiConverterLong.lower(storyId),
        FfiConverterString.lower(text),_status)
}
    })
    }
    
    /**
     * Parameterless; one ChatListSyncResult is lifted.
     */
    @Throws(MessengerException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun syncChatList():ChatListSyncResult {
            return FfiConverterTypeChatListSyncResult.lift(callWithPointer {
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_sync_chat_list(it,_status)
}
    })
    }
    

    

    

    

    

    /**
     * Toggle a task's completed state.
     */
    @Throws(MessengerException::class)override fun `tasksToggle`(`msgId`: kotlin.Long, `taskId`: kotlin.String, `completed`: kotlin.Boolean) =
        callWithPointer {
            // msgId, taskId and completed are lowered in order; the status lambda parameter is
            // named uniffiRustCallStatus here.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_tasks_toggle(
                    it,
                    FfiConverterLong.lower(`msgId`),
                    FfiConverterString.lower(`taskId`),
                    FfiConverterBoolean.lower(`completed`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
    /**
     * Revoke all sessions except the current one.
     */
    @Throws(MessengerException::class)override fun `terminateAllOtherSessions`(): kotlin.Boolean =
        callWithPointer {
    // No arguments besides the handle. The boolean is lifted in the .let after release.
    uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_terminate_all_other_sessions(
                it,
                uniffiRustCallStatus,
        )
    }
        }.let {
        FfiConverterBoolean.lift(it)
    }
    
    
    /**
     * Terminate a specific session.
     */
    @Throws(MessengerException::class)override fun `terminateSession`(`sessionId`: kotlin.String): kotlin.Boolean =
        callWithPointer {
    // sessionId is a string, and the boolean result is lifted afterwards.
    uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_terminate_session(
                it,
                FfiConverterString.lower(`sessionId`),
                uniffiRustCallStatus,
        )
    }
        }.let {
        FfiConverterBoolean.lift(it)
    }
    
    
    /**
     * Try to donate the file with the given ID.
     *
     * Returns `true` when the donate was dispatched.
     */
    @Throws(MessengerException::class)override fun `tryDonateFile`(`fileId`: kotlin.String): kotlin.Boolean =
        callWithPointer {
    // fileId is lowered, and the native boolean is lifted in the trailing .let.
    uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_try_donate_file(
                it,
                FfiConverterString.lower(`fileId`),
                uniffiRustCallStatus,
        )
    }
        }.let {
        FfiConverterBoolean.lift(it)
    }
    
    
    /**
     * Unpin a pinned message in a chat; `msgId` is optional.
     */
    @Throws(MessengerException::class)override fun `unpinMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long?) =
        callWithPointer {
            // msgId is lowered with FfiConverterOptionalLong, so null is sent as an absent value.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_unpin_message(
                    it,
                    FfiConverterLong.lower(`chatId`),
                    FfiConverterOptionalLong.lower(`msgId`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
    /**
     * Update a chat's metadata (title and/or description).
     */
    @Throws(MessengerException::class)override fun `updateChat`(`chatId`: kotlin.Long, `title`: kotlin.String?, `description`: kotlin.String?) =
        callWithPointer {
            // title and description are each nullable and lowered independently.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_update_chat(
                    it,
                    FfiConverterLong.lower(`chatId`),
                    FfiConverterOptionalString.lower(`title`),
                    FfiConverterOptionalString.lower(`description`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
    /**
     * Update profile fields.
     */
    @Throws(MessengerException::class)override fun `updateProfile`(`firstName`: kotlin.String, `lastName`: kotlin.String?, `username`: kotlin.String?, `bio`: kotlin.String?, `birthday`: kotlin.String?, `birthdayVisibility`: kotlin.String): ProfileUpdateResult =
        callWithPointer {
            // firstName and birthdayVisibility are required; the four middle strings are optional.
            // The result is lifted into ProfileUpdateResult.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_update_profile(
                    it,
                    FfiConverterString.lower(`firstName`),
                    FfiConverterOptionalString.lower(`lastName`),
                    FfiConverterOptionalString.lower(`username`),
                    FfiConverterOptionalString.lower(`bio`),
                    FfiConverterOptionalString.lower(`birthday`),
                    FfiConverterString.lower(`birthdayVisibility`),
                    uniffiRustCallStatus,
                )
            }
        }.let {
            FfiConverterTypeProfileUpdateResult.lift(it)
        }
    
    
    /**
     * Check all platforms for updates, given the installed versions
     * and the `ifNoneMatch` entries.
     */
    @Throws(MessengerException::class)override fun `updatesCheck`(`installed`: List<InstalledVersion>, `ifNoneMatch`: List<InstalledVersion>): List<PlatformUpdate> =
        callWithPointer {
            // Both lists are lowered with the same InstalledVersion sequence converter, installed
            // first.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_updates_check(
                    it,
                    FfiConverterSequenceTypeInstalledVersion.lower(`installed`),
                    FfiConverterSequenceTypeInstalledVersion.lower(`ifNoneMatch`),
                    uniffiRustCallStatus,
                )
            }
        }.let {
            FfiConverterSequenceTypePlatformUpdate.lift(it)
        }
    
    
    /**
     * Download a chunk of a release for the given platform,
     * at `offset` with the given `length`.
     */
    @Throws(MessengerException::class)override fun `updatesDownloadChunk`(`platform`: kotlin.String, `offset`: kotlin.Long, `length`: kotlin.Long): UpdateChunk =
        callWithPointer {
            // offset and length are raw longs with no bounds check in Kotlin, and one UpdateChunk
            // is lifted back.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_updates_download_chunk(
                    it,
                    FfiConverterString.lower(`platform`),
                    FfiConverterLong.lower(`offset`),
                    FfiConverterLong.lower(`length`),
                    uniffiRustCallStatus,
                )
            }
        }.let {
            FfiConverterTypeUpdateChunk.lift(it)
        }
    
    
    /**
     * Block a user by user ID.
     */
    @Throws(MessengerException::class)override fun `usersBlock`(`userId`: kotlin.Long) =
        callWithPointer {
            // One userId; nothing is returned.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_users_block(
                    it,
                    FfiConverterLong.lower(`userId`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
    /**
     * Get all blocked users.
     */
    @Throws(MessengerException::class)override fun `usersGetBlocked`(): List<BlockedUser> =
        callWithPointer {
            // Parameterless; the result is lifted into BlockedUser records.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_users_get_blocked(
                    it,
                    uniffiRustCallStatus,
                )
            }
        }.let {
            FfiConverterSequenceTypeBlockedUser.lift(it)
        }
    
    
    /**
     * Unblock a user by user ID.
     */
    @Throws(MessengerException::class)override fun `usersUnblock`(`userId`: kotlin.Long) =
        callWithPointer {
            // Counterpart of usersBlock with the same single argument.
            uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_users_unblock(
                    it,
                    FfiConverterLong.lower(`userId`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
    /**
     * Warm the avatar cache for a batch of avatar IDs at the given size.
     */
    override fun `warmAvatarCache`(`avatarIds`: List<kotlin.String>, `size`: kotlin.Long) =
        callWithPointer {
            // No error handler. avatarIds is lowered as a string sequence, and size as a long.
            uniffiRustCall() { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_warm_avatar_cache(
                    it,
                    FfiConverterSequenceString.lower(`avatarIds`),
                    FfiConverterLong.lower(`size`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    

    /**
     * An empty companion object, which gives other Kotlin code a MessengerApi.Companion receiver
     * to attach extension members to.
     */
    companion object
    
}
