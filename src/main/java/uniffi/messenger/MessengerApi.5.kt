package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin wrapper around a native messenger object. Every call holds the object alive
 * through the call counter while the native function runs.
 */
open class MessengerApi : Disposable, AutoCloseable, MessengerApiInterface {

    /**
     * This counts calls in flight. While it is above zero the native object is held alive, even if
     * close() runs concurrently on another thread.
     */
    private val callCounter: AtomicLong

    /**
     * The pointer is nullable and must only be read through callWithPointer, which passes it as
     * `it` while the counter is held.
     */
    private val pointer: Pointer?

    private val cleanable: UniffiCleaner.Cleanable

    /**
     * Unit-returning methods have no lift step because the native function returns nothing. Errors
     * arrive only through _status and are raised as MessengerException by the handler.
     */
    @Throws(MessengerException::class)
    override fun `contactsAdd`(`contactId`: kotlin.Long, `customFirstName`: kotlin.String?, `customLastName`: kotlin.String?) =
        
        callWithPointer {
                // Null first and last names are lowered as optional strings, so the native side
                // receives "absent" rather than an empty string.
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
     * The arguments are lowered the same way as in contactsAdd. A null name is passed as absent
     * and is not turned into an empty string.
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
     * The lift runs after callWithPointer returns, so conversion into ContactInfo happens outside
     * the call-counter hold. The lifted list must not depend on the native object staying alive.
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
     * The query string is lowered as-is. Any handling of an empty query is left to the native
     * side.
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
     * chatType is passed as a raw string and is not checked on this side. An unknown value can
     * only be rejected natively, which then surfaces as MessengerException.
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
     * Both ids are lowered as Long and passed in chatId, messageId order, which the native
     * signature expects. Swapping them compiles silently.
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
     * The whole list is lowered into one buffer and crosses the boundary in a single call, so a
     * large batch is copied at once.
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
     * The Long result is lifted from the native return value after the call completes.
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
                // The argument order must match the native function's parameter order exactly,
                // with _status always last. A swapped pair of strings here would still compile,
                // because all four are lowered the same way.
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
     * All ids go in one native call rather than one call per id. How partial failure is handled is
     * decided natively and reported as a single MessengerException.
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
}
