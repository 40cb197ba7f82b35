package uniffi.messenger

import com.sun.jna.Pointer

open class MessengerApi: Disposable, AutoCloseable, MessengerApiInterface
{

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    constructor(`baseUrl`: kotlin.String, `dataDir`: kotlin.String?) {
        this.pointer =
            (UniffiLib.Companion.INSTANCE).uniffi_messenger_android_native_fn_constructor_messengerapi_new(
                FfiConverterString.lower(`baseUrl`),
                FfiConverterOptionalString.lower(`dataDir`),)
        // Registering with the cleaner frees the native object even if neither close() nor
        // destroy() is ever called, once this wrapper becomes unreachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Synchronized
    override fun close() {
        // close() bypasses the call counter and runs the cleaner directly, so it should not race
        // with in-flight calls; the cleaner runs its action at most once whether triggered here,
        // by destroy() or by garbage collection.
        cleanable.clean()
    }

    // Counts the object's own reference plus in-flight calls; the pointer is freed when it drops to 0.
    private val callCounter = java.util.concurrent.atomic.AtomicLong(1)

    private val wasDestroyed = java.util.concurrent.atomic.AtomicBoolean(false)

    // After destroy(), the pointer stays alive until the last in-flight call finishes; that call's
    // decrement performs the clean instead.
    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight; otherwise the last finishing call in
                // callWithPointer does the clean.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun destroyed() = wasDestroyed.get()

    // Every method routes through here so the pointer cannot be freed mid-call; whichever
    // decrement reaches zero, here or in destroy(), runs the cleaner exactly once.
    internal inline fun <R> callWithPointer(callback: (Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of zero means destroy() already released the object's own reference and the
            // cleaner has run or is about to, so the pointer must not be used.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses rather than wrapping to negative, which would make the zero check above
            // meaningless and could free the pointer while calls are still running.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The callback gets a fresh clone of the native handle, not the stored pointer, so the
            // native side holds its own reference for the duration of the call.
            return callback(this.uniffiClonePointer())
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
            // A null pointer has nothing to free, so the action is a no-op then.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.Companion.INSTANCE.uniffi_messenger_android_native_fn_free_messengerapi(ptr, status)
                }
            }
        }
    }

    // Each clone adds a native reference that the native call is expected to consume; the stored
    // pointer itself is released only by the clean action.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.Companion.INSTANCE.uniffi_messenger_android_native_fn_clone_messengerapi(pointer!!, status)
        }
    }

    companion object {
        
    }

    
    /**
     * Toggle a task's completed state.
     */
    @Throws(MessengerException::class)override fun `tasksToggle`(`msgId`: kotlin.Long, `taskId`: kotlin.String, `completed`: kotlin.Boolean) =
        callWithPointer {
            // Errors reported through the call status are turned into MessengerException by its
            // handler before callWithPointer's finally block decrements the counter.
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
    uniffiRustCallWithError(MessengerException.ErrorHandler) { uniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_terminate_all_other_sessions(
                it,
                uniffiRustCallStatus,
        )
    }
        }.let {
        // The native side returns a lowered boolean, which is lifted back to a Kotlin Boolean
        // after the pointer reference is released.
        FfiConverterBoolean.lift(it)
    }
    
    
    /**
     * Terminate a specific session.
     */
    @Throws(MessengerException::class)override fun `terminateSession`(`sessionId`: kotlin.String): kotlin.Boolean =
        callWithPointer {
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
    // Per the doc, true means the donate was dispatched, not that it completed.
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
            // A null msgId is lowered as an absent optional, leaving the choice of which pin to
            // remove to the native side.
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
            // Null title or description is passed as absent, which the doc implies leaves that
            // field unchanged.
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
            // firstName and birthdayVisibility are required strings; the other fields are optional
            // and lowered as absent when null.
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
            // Both lists are serialized in full on every call; empty lists are lowered as empty
            // sequences.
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
            // offset and length are passed through unchecked on this side, so range validation
            // happens natively.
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
            // Uses the plain call rather than the error-mapping variant, so no MessengerException
            // is declared here; a failure status surfaces as whatever uniffiRustCall raises.
            uniffiRustCall() { uniffiRustCallStatus ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_warm_avatar_cache(
                    it,
                    FfiConverterSequenceString.lower(`avatarIds`),
                    FfiConverterLong.lower(`size`),
                    uniffiRustCallStatus,
                )
            }
        }
    
    
}
