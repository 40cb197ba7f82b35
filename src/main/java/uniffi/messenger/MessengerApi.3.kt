package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// Call and chat-avatar operations. Each one clones the native pointer, runs the
// matching native function under the call counter, and checks the returned status.
open class MessengerApi(pointer: Pointer) : Disposable, AutoCloseable, MessengerApiInterface {

    private val pointer: Pointer
    private val cleanable: UniffiCleaner.Cleanable
    /**
     * Starts at 1, not 0: 0 is reserved to mean "destroyed", so a live object always holds at
     * least this one count until it is released elsewhere.
     */
    private val callCounter = AtomicLong(1L)

    init {
        this.pointer = pointer
        // The cleaner runs UniffiCleanAction on this pointer once the object becomes unreachable
        // or clean() is called explicitly, so the native side is released even if the object is
        // never closed by hand.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Throws(MessengerException::class)
    override fun callsDecline(`callId`: Long)  {
            // Refuse to run on a destroyed object or when the counter would overflow.
            do {
                // Read, check, then compareAndSet in a loop so the check and the increment act on
                // the same value; if another thread changes the count in between, the loop retries
                // with the new value.
                val count = callCounter.get()
                // A count of 0 means the final release already ran and the native object may be
                // gone, so no call may start.
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                // Stopping at Long.MAX_VALUE keeps count + 1 from wrapping to a negative value,
                // which would break the zero test that decides when to clean.
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // The increment happens before try, so the finally below only runs when this call
            // actually holds a count and never releases one it did not take.
            try {
    // Any error status from the native call surfaces as MessengerException; the finally still
    // runs, so a failed call never leaves the count raised.
    uniffiRustCallWithError(MessengerException) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_decline(
        uniffiClonePointer(),
        FfiConverterLong.lower(`callId`),
        _status)
}
            } finally {
                // Whichever caller drops the count to zero performs the cleanup, even if that
                // caller is this method rather than a close; e.g. a close that ran mid-call takes
                // 2 to 1, and this decrement takes 1 to 0 and cleans.
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }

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

    @Throws(MessengerException::class)
    override fun callsGroupJoin(`callId`: Long, `asPublisher`: Boolean): GroupJoinResult {
            // The lift of the result happens outside the counted block, after the count has been
            // released; only the native call itself runs while the count is held.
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
        try {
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
            // The native list is lifted into AvatarInfo values; an empty list for a chat is a
            // normal result, not an error.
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
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
}
