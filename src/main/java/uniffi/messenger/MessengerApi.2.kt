package uniffi.messenger

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong

public interface MessengerApiInterface {

    @Throws(MessengerException::class)
    fun `adminTailLog`(`installId`: kotlin.String, `userId`: kotlin.Long, `beforeTs`: kotlin.Long?, `limit`: kotlin.Long): List<AdminLogEntryInfo>

    @Throws(MessengerException::class)
    fun `adminUnbanUser`(`userId`: kotlin.Long)

    @Throws(MessengerException::class)
    fun `authDeleteAccount`(`mode`: kotlin.String)

    @Throws(MessengerException::class)
    fun `authSendCode`(`phone`: kotlin.String, `skipInstances`: List<kotlin.String>): AuthResult

    @Throws(MessengerException::class)
    fun `authVerifyCode`(`phone`: kotlin.String, `code`: kotlin.String, `phoneCodeHash`: kotlin.String, `deviceName`: kotlin.String?, `platform`: kotlin.String?, `osVersion`: kotlin.String?, `appVersion`: kotlin.String?): AuthResult

    fun `avatarCacheInvalidate`(`avatarId`: kotlin.String)

    @Throws(MessengerException::class)
    fun `avatarDelete`(`avatarId`: kotlin.String)

    @Throws(MessengerException::class)
    fun `avatarGet`(`avatarId`: kotlin.String, `size`: kotlin.Long?): List<kotlin.UByte>

    fun `avatarGetPath`(`avatarId`: kotlin.String, `size`: kotlin.Long): kotlin.String?

    @Throws(MessengerException::class)
    fun `avatarList`(`userId`: kotlin.Long): List<AvatarInfo>

    @Throws(MessengerException::class)
    fun `avatarSetPrimary`(`avatarId`: kotlin.String)

    @Throws(MessengerException::class)
    fun `avatarUpload`(`jpegData`: List<kotlin.UByte>): kotlin.String

    @Throws(MessengerException::class)
    fun `avatarsGetStrippeds`(`avatarIds`: List<kotlin.String>): List<AvatarStripped>

    @Throws(MessengerException::class)
    fun `callsAccept`(`callId`: kotlin.Long): kotlin.String

    @Throws(MessengerException::class)
    fun `callsCancel`(`callId`: kotlin.Long)

    companion object
}

open class MessengerApi : Disposable, AutoCloseable, MessengerApiInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the Rust object if this instance becomes unreachable without close()
        // or destroy() being called. Calling clean() explicitly runs the same action.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Only used for tests. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The cleaner is registered with a null pointer here, so the cleanup action receives null
        // rather than a native handle.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    
    private val callCounter = AtomicLong(1)

    /**
     * This throws a NullPointerException on an instance built with the NoPointer constructor,
     * because the pointer is null there. Every method that goes through callWithPointer fails the
     * same way.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_clone_messengerapi(pointer!!, status)
        }
    }

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.callCounter.getAndSet(0) == 1L) {
            cleanable.clean()
        }
    }

    /**
     * This lets try-with-resources and Kotlin's use() release the object; it behaves exactly like
     * destroy().
     */
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Take a reference for the duration of the call so the Rust object is not freed underneath it.
        do {
            // The counter starts at 1 for the object's own reference, and each in-flight call adds
            // one. Zero means destroy() has already released that reference, so no new call may
            // start.
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refusing at Long.MAX_VALUE keeps count + 1 from wrapping to a negative value, which
            // would otherwise pass the zero check.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!this.callCounter.compareAndSet(count, count + 1L))
        try {
            // Every call hands Rust a fresh clone of the pointer instead of the stored one. Both
            // the clone and this counter reference are taken before the native method runs.
            return block(this.uniffiClonePointer())
        } finally {
            // Release the reference taken above; the last one frees the Rust object.
            if (this.callCounter.decrementAndGet() == 0L) {
                // A zero here means destroy() ran while this call was in progress; this call was
                // the last holder, so it does the cleanup that destroy() deferred.
                cleanable.clean()
            }
        }
    }

    
    @Throws(MessengerException::class)
    override fun `adminTailLog`(`installId`: kotlin.String, `userId`: kotlin.Long, `beforeTs`: kotlin.Long?, `limit`: kotlin.Long): List<AdminLogEntryInfo> {
        // The Rust call returns a buffer that is decoded into the list only after callWithPointer
        // has released its counter reference.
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
    
    @Throws(MessengerException::class)
    override fun `adminUnbanUser`(`userId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_admin_unban_user(
                    it,
                    FfiConverterLong.lower(`userId`),_status)
            }
        }
    
    @Throws(MessengerException::class)
    override fun `authDeleteAccount`(`mode`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_auth_delete_account(
                    it,
                    FfiConverterString.lower(`mode`),_status)
            }
        }
    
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
    
    /**
     * Unlike most methods, this uses uniffiRustCall without an error handler and declares no
     * MessengerException. Any Rust failure therefore surfaces as a general exception rather than a
     * typed one.
     */
    override fun `avatarCacheInvalidate`(`avatarId`: kotlin.String) =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_cache_invalidate(
        it,
        FfiConverterString.lower(`avatarId`),_status)
}
    }
    
    @Throws(MessengerException::class)
    override fun `avatarDelete`(`avatarId`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_delete(
                    it,
                    FfiConverterString.lower(`avatarId`),_status)
            }
        }
    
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
     * This returns null when the Rust side yields no path. Like avatarCacheInvalidate, it has no
     * typed error handler.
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
    
    @Throws(MessengerException::class)
    override fun `avatarSetPrimary`(`avatarId`: kotlin.String) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_avatar_set_primary(
                    it,
                    FfiConverterString.lower(`avatarId`),_status)
            }
        }
    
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
    
    @Throws(MessengerException::class)
    override fun `callsCancel`(`callId`: kotlin.Long) =
        callWithPointer {
            uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
                UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_calls_cancel(
                    it,
                    FfiConverterLong.lower(`callId`),_status)
            }
        }
    

    
    
    companion object {
        
    }
    
}

public object FfiConverterTypeMessengerApi: FfiConverter<MessengerApi, Pointer> {
    override fun lower(value: MessengerApi): Pointer {
        // This hands out a cloned pointer, so the receiving side owns its own reference and this
        // instance stays usable. Unlike the methods, this does not go through callWithPointer and
        // takes no counter reference.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): MessengerApi {
        // The wrapper takes ownership of the pointer, so its cleaner will free it. Lifting the
        // same pointer twice would free it twice.
        return MessengerApi(value)
    }

    override fun read(buf: ByteBuffer): MessengerApi {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * A pointer always takes 8 bytes in the buffer, which matches the putLong and getLong calls in
     * write and read.
     */
    override fun allocationSize(value: MessengerApi) = 8UL

    override fun write(value: MessengerApi, buf: ByteBuffer) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
