/*
 * Bridges Kotlin and the native messenger_android_native library loaded through JNA. For calls
 * into native code, a fresh UniffiRustCallStatus is handed to the native function, which fills in
 * a code and an error buffer; the code is then checked and turned into either the returned value
 * or a thrown exception. For calls from native code into Kotlin, the opposite happens: failures
 * are caught and written into the status as a code plus an encoded error. At load time, a library
 * name is resolved, and the library's contract version and per-function checksums are compared
 * with values fixed here; any mismatch throws RuntimeException. A use helper for Disposable
 * values, a cleaner abstraction with a Java and a JNA implementation, and one top-level function,
 * inflateStrippedJpeg, complete the file.
 */
package uniffi.messenger

import com.sun.jna.Library
import com.sun.jna.Native

/**
 * Int constant with value 0; like every const val here it is a compile-time constant, so each use
 * is replaced by the literal value.
 */
const val IDX_CALLBACK_FREE: Int = 0

/**
 * Int-typed result codes: 0 success, 1 declared error, 2 unexpected error. They follow the same
 * numbering as the Byte-typed UNIFFI_CALL_* constants and differ only in type.
 */
const val UNIFFI_CALLBACK_ERROR: Int = 1

const val UNIFFI_CALLBACK_SUCCESS: Int = 0

const val UNIFFI_CALLBACK_UNEXPECTED_ERROR: Int = 2

/**
 * Byte-typed codes stored in UniffiRustCallStatus.code, where 1 means the error buffer holds an
 * encoded error of the declared type. The writers below also show that 2 comes with a lowered
 * message string, and 0 means success.
 */
const val UNIFFI_CALL_ERROR: Byte = 1.toByte()

const val UNIFFI_CALL_SUCCESS: Byte = 0.toByte()

const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2.toByte()

/**
 * Runs one native call and checks its status afterwards. The callback must pass the given status
 * object to the native function, which fills code and error_buf. The returned value leaves this
 * function only when the status is success. For code 1, errorHandler decides which exception of
 * type E is thrown; panics and unrecognised codes become InternalException. Because the function
 * is inline, the callback body is compiled straight into each call site.
 */
internal inline fun <U, E : kotlin.Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: ((UniffiRustCallStatus) -> U)): U {
    // A new status for every call, so a code left over from an earlier call cannot affect this
    // check.
    val status = UniffiRustCallStatus()
    // The native result is produced before the status is looked at; if the check that follows
    // throws, this value is simply dropped.
    val return_value = callback(status)
    // Throws for every code other than success, so the return that follows is reached only for a
    // successful call.
    uniffiCheckCallStatus(errorHandler, status)
    return return_value
}

/**
 * Decides between normal return and an exception by testing success, then error, then panic. A
 * status matching none of the three reaches the last branch. Example: code 1 leads to
 * errorHandler.lift(error_buf), and the exception built from the buffer is thrown as type E to the
 * caller of the native function.
 */
internal inline fun<E : kotlin.Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    // Success is tested first, so a successful status never causes error_buf to be read.
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // error_buf carries the encoded error value. Decoding is left to the handler, so each call
        // site can supply its own exception type without changing this function.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // when the rust code sees a panic, it tries to construct a rustbuffer
        // with the message.  but if that code panics, then it just sends back
        // an empty buffer.
        if (status.error_buf.len > 0) {
            // A non-empty buffer is decoded as a string, so the panic text from the native side
            // becomes the InternalException message.
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            // With a buffer length of 0 there is nothing to decode, so a fixed message is used
            // instead of reading the buffer.
            throw InternalException("Rust panic")
        }
    } else {
        // Any code other than the three recognised ones ends up here.
        throw InternalException("Unknown rust call status: $status.code")
    }
}

/**
 * Shortcut for native calls that declare no error type. It fixes the handler to
 * UniffiNullRustCallStatusErrorHandler and E to InternalException, then hands the callback to
 * uniffiRustCallWithError unchanged. crossinline forbids non-local returns from inside the
 * callback body.
 */
internal inline fun <U> uniffiRustCall(crossinline callback: ((UniffiRustCallStatus) -> U)): U {
    // The explicit type on this val pins E to InternalException for the call that follows.
    val errorHandler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
    return uniffiRustCallWithError(errorHandler, callback)
}

// Public interface members begin here.
internal fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    // Runs Kotlin code on behalf of a caller that reads results through callStatus. makeCall's
    // result is passed to writeReturn; any Exception from either step sets code 2 and puts the
    // exception text into error_buf. On success callStatus is not written at all, so it keeps
    // whatever code it already had. Throwables that are not Exceptions, such as Errors, are not
    // caught here and propagate out of this function.
    try {
        // writeReturn runs inside the try, so a failure while writing the result is reported the
        // same way as a failure in makeCall itself.
        writeReturn(makeCall())
    } catch(e: Exception) {
        // Never UNIFFI_CALL_ERROR here: this variant has no declared error type, so every caught
        // exception counts as unexpected.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        // toString() gives the class name followed by the message, e.g. "java.io.IOException:
        // timeout", and that whole text is what gets lowered into the buffer.
        callStatus.error_buf = FfiConverterString.lower(e.toString())
    }
}

/**
 * Same shape as uniffiTraitInterfaceCall, but with one declared error type E. Exceptions that are
 * instances of E are encoded by lowerError under code 1. All others fall back to code 2 with their
 * toString() text. E is reified so the instance test can check the real class at run time.
 */
internal inline fun <T, reified E: Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue
) {
    try {
        writeReturn(makeCall())
    } catch(e: Exception) {
        // The reified type makes this a real run-time check. An instance of E or of any subclass
        // of E takes the first branch; e.g. an IllegalStateException that is not an E takes the
        // else branch.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            // The cast only narrows the type for lowerError's parameter; the instance check just
            // above guarantees it succeeds.
            callStatus.error_buf = lowerError(e as E)
        } else {
            // Exceptions outside E are reported exactly as in uniffiTraitInterfaceCall, so the
            // receiver sees the same code and message format in both cases.
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(e.toString())
        }
    }
}
// Use a static inner class instead of a closure so as not to accidentally
// capture `this` as part of the cleanable's action.
private class UniffiCleanAction(private val cleanFn: () -> Unit) : Runnable {
    /**
     * Invokes cleanFn each time it is called, with no guard of its own. Whether it runs at most
     * once depends on the cleaner that holds this action.
     */
    override fun run() {
        cleanFn()
    }
}

@Synchronized
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    // Only a null result falls through to the fixed name; any value the property holds is returned
    // exactly as given.
    if (libOverride != null) {
        return libOverride
    }
    // JNA receives this as a bare name and maps it to the platform file name, e.g.
    // libmessenger_android_native.so on Android and Linux.
    return "messenger_android_native"
}

/**
 * Loads the library named by findLibraryName and binds it to the interface Lib. The reified type
 * supplies the Class object JNA needs, so callers only name the type. A library that cannot be
 * found makes JNA throw UnsatisfiedLinkError, which propagates to the caller.
 */
private inline fun <reified Lib: Library> loadIndirect(
    componentName: String
): Lib {
    // Native.load returns a proxy implementing Lib; each interface method call goes to the native
    // symbol with the same name.
    return Native.load<Lib>(findLibraryName(componentName), Lib::class.java)
}

 /**
  * Compares the contract version this Kotlin side is written for, 26, with the one the loaded
  * library reports. A difference means the two sides may disagree on how calls and buffers are
  * passed, so it throws rather than letting later calls run against a mismatched library.
  */
 internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    // Get the bindings contract version from our ComponentInterface
    val bindings_contract_version = 26
    // Get the scaffolding contract version by calling the into the dylib
    val scaffolding_contract_version = lib.ffi_messenger_android_native_uniffi_contract_version()
    // Exact equality is required; a library reporting 25 or 27 fails the same way.
    if (bindings_contract_version != scaffolding_contract_version) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Asks the loaded library for the checksum of each function, constructor and method listed below
 * and compares it with the value fixed here. The first mismatch throws, so later entries are not
 * checked. The message is the same for every entry, so it does not say which one failed. Adding or
 * changing a native function means adding or updating its entry here as well.
 */
internal fun uniffiCheckApiChecksums(lib: UniffiLib) {
    // The literals are Int and the native getters return Short, so each literal is converted with
    // toShort(). Values up to 32767 stay as written; e.g. 29950 is compared unchanged.
    if (lib.uniffi_messenger_android_native_checksum_func_inflate_stripped_jpeg() != 29950.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_add_favorite_emoji() != 8679.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_add_admin() != 537.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_audit_log() != 1150.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_ban_user() != 29961.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // 52153 is above 32767, so toShort() wraps it: 52153 − 65536 = −13383. The library must return
    // −13383 for this check to pass.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_delete_user() != 52153.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_get_stats() != 51255.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_admins() != 8793.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_log_owners() != 17246.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_services() != 30909.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_user_installs() != 47367.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The same wrapping applies to every literal above 32767; here 64201 − 65536 = −1335.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_users() != 64201.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_remove_admin() != 23455.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_tail_log() != 54691.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_admin_unban_user() != 21940.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_auth_delete_account() != 45985.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Small values such as 63 need no wrapping; the test is plain equality of two Shorts.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_auth_send_code() != 63.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_auth_verify_code() != 19381.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_cache_invalidate() != 22142.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_delete() != 39912.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_get() != 60201.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_get_path() != 9211.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_list() != 41727.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_set_primary() != 55488.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatar_upload() != 20697.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_avatars_get_strippeds() != 13304.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_accept() != 17424.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_cancel() != 7655.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_decline() != 27601.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_end() != 31616.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_join() != 43872.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_leave() != 49950.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_mute() != 26869.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_raise_hand() != 40890.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_start() != 3828.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_hangup() != 33600.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_ice_servers() != 58698.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_invite() != 45076.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_recording_start() != 34321.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_recording_stop() != 32850.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_calls_signal() != 34628.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_delete() != 58232.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_list() != 18044.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_set_primary() != 63507.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_upload() != 14899.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_create() != 38304.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_join() != 55373.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_list() != 31003.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_revoke() != 22021.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_add() != 54543.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_list() != 32515.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_remove() != 58684.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_set_role() != 28163.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chat_transfer_ownership() != 4679.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chats_get_mute() != 31497.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chats_get_or_create_saved() != 2554.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_chats_reorder_pins() != 32700.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_check_username() != 20770.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_clear_chat_history() != 58718.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_add() != 45554.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_delete() != 54269.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Each if is independent of the others. Reordering entries changes nothing except which
    // mismatch is reported first when several fail.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_edit() != 36822.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_import() != 7554.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_list() != 39832.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_contacts_search() != 5170.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_create_chat() != 18676.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_create_thread() != 22952.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_enqueue() != 58818.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_flush() != 58635.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_set_session_meta() != 55167.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_delete_chat() != 14267.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_delete_message() != 54306.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_delete_messages() != 64943.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_drafts_list() != 39546.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_drafts_set() != 31463.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_edit_message() != 24378.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_escape_markdown() != 57688.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_file_download() != 13511.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_file_get_thumbnail() != 1235.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_file_get_thumbnail_size() != 64817.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_file_upload() != 6474.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_file_upload_progress() != 29706.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_find_user() != 54338.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_flush_pending() != 9131.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_create() != 63046.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_delete() != 52120.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_list() != 6564.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_rename() != 8916.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_reorder() != 56969.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_folders_set_items() != 51925.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_forward_message() != 36508.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_media() != 19468.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_org() != 46228.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_presence() != 40568.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_chats() != 61758.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_chats_cached() != 1118.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_emoji_packs() != 38383.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_favorite_emojis() != 17491.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_frequent_emojis() != 24388.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_messages() != 36411.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_messages_cached() != 25235.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_reactions_list() != 53101.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_self_profile() != 32203.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_thread_history() != 64803.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_threads_list() != 41455.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_user_by_id() != 47753.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_user_cached() != 37603.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_get_user_presence() != 40959.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_gifs_search() != 27885.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_gifs_trending() != 54536.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Each getter is called exactly once per run of this function, and its result is used only for
    // this comparison.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_init_session() != 9778.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_leave_chat() != 13590.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_list_pinned_messages() != 55557.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_list_sessions() != 32382.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_locations_stop_live() != 13539.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_locations_update_live() != 38093.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mark_chat_read() != 44427.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mark_chat_read_up_to() != 49945.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_attach_transport() != 8439.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_bootstrap_device() != 52086.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_drain_inbox() != 47195.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_drain_tunnel_inbox() != 40908.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_forward_pending_tether_meta() != 31519.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_gc() != 44976.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_my_device_id() != 46710.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_payload_received() != 63328.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_peer_discovered() != 24270.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_peer_lost() != 41764.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_outbox_len() != 17122.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_relay_tunnel_update() != 37280.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_replay_outbox() != 3109.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_request_tether() != 64377.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_send_text() != 18679.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_set_has_internet() != 35859.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_mesh_visible_peers() != 64147.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_parse_markdown() != 60960.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_pin_message() != 30125.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_poll_voters() != 32192.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_polls_vote() != 32657.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_queue_message() != 28879.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_register_push_token() != 18323.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_remove_favorite_emoji() != 12234.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_search_messages() != 35991.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_search_messages_global() != 39068.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_album_message() != 29047.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_audio_message() != 6269.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_chat_action() != 13706.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_contact_message() != 22961.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_file_message() != 26905.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_gif_message() != 59350.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_image_message() != 54035.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_location_message() != 40740.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_poll_message() != 62535.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_reaction() != 55505.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_reply_message() != 40278.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_sticker_message() != 6944.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_task_list_message() != 20524.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_text_message() != 12523.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_video_message() != 5767.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_video_note_message() != 57842.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_send_voice_message() != 22212.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_archive() != 38741.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_forum_mode() != 51231.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_mute() != 35225.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_pin() != 1378.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Every entry follows the same two-step pattern of calling the getter and throwing if the
    // value differs, so an entry can be added or removed without touching its neighbours.
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_listener() != 49326.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_presence() != 58531.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_privacy() != 38876.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_set_session_timeout() != 39619.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_start_listening() != 42457.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_discover_list() != 8672.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_installed_list() != 48732.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_my_packs() != 30307.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_add_item() != 30337.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_create() != 21357.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_delete() != 62003.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_get() != 42647.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_install() != 55088.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_remove_item() != 48426.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_uninstall() != 37864.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_update_title() != 38421.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stickers_search() != 46887.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_delete() != 28441.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_list_active() != 9650.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_mark_viewed() != 14010.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_post() != 50574.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_react() != 48260.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_stories_reply() != 18535.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_sync_chat_list() != 47986.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_tasks_toggle() != 43762.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_terminate_all_other_sessions() != 7697.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_terminate_session() != 62280.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_try_donate_file() != 39105.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_unpin_message() != 56023.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_update_chat() != 45496.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_update_profile() != 12577.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_updates_check() != 26277.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_updates_download_chunk() != 14823.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_users_block() != 33439.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_users_get_blocked() != 52292.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_users_unblock() != 62373.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_messengerapi_warm_avatar_cache() != 36123.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The constructor checksum is checked after the method entries. Since every entry must match,
    // the order only decides which mismatch is hit first.
    if (lib.uniffi_messenger_android_native_checksum_constructor_messengerapi_new() != 37241.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The final entries cover methods outside the messengerapi group, named for devicekeystore,
    // meshtransport and updatelistener. They are checked in the same way as the entries above.
    if (lib.uniffi_messenger_android_native_checksum_method_devicekeystore_load_secret() != 36893.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_devicekeystore_save_secret() != 26915.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_meshtransport_send_bytes() != 14289.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_messenger_android_native_checksum_method_updatelistener_on_update() != 49997.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Runs block with the receiver, then calls destroy() in a finally block. Cleanup therefore happens
 * on normal completion, on a non-local return from block (allowed because use is inline) and when
 * block throws. Any Throwable from destroy() is swallowed, so it never replaces block's exception
 * or result. A null receiver is passed to block as it is, and cleanup is skipped.
 */
inline fun <T : Disposable?, R> T.use(block: (T) -> R): R {
    try {
        // The return value is computed here, but the finally block still runs before the value
        // leaves use.
        return block(this)
    } finally {
        // A separate try, so a failing destroy() cannot mask the outcome of block.
        try {
            // N.B. our implementation is on the nullable type `Disposable?`.
            this?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
}

// The cleaner interface for Object finalization code to run.
// This is the entry point to any implementation that we're using.
//
// The cleaner registers objects and returns cleanables, so now we are
// defining a `UniffiCleaner` with a `UniffiClenaer.Cleanable` to abstract the
// different implementations available at compile time.
 interface UniffiCleaner {
    /**
     * Handle for a single registration. In the JNA-backed implementation, clean() runs the
     * registered task directly instead of waiting for the value to become unreachable.
     */
    interface Cleanable {
        fun clean()
    }

    /**
     * Links cleanUpTask to value. The task must not hold a reference to value: if it did, value
     * would stay reachable and the task would never run through unreachability.
     */
    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    /**
     * An empty companion, so create() can be declared as an extension on it and called as
     * UniffiCleaner.create().
     */
    companion object
}

// The fallback Jna cleaner, which is available for both Android, and the JVM.
private class UniffiJnaCleaner : UniffiCleaner {
    /**
     * JNA's cleaner, obtained when this UniffiJnaCleaner is constructed; every register call on
     * this instance goes through it.
     */
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    /**
     * Wraps JNA's cleanable in UniffiJnaCleanable, so callers only ever see the
     * UniffiCleaner.Cleanable type.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

/**
 * Adapter from JNA's Cleanable to UniffiCleaner.Cleanable; clean() forwards to JNA unchanged.
 */
private class UniffiJnaCleanable(
    private val cleanable: com.sun.jna.internal.Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

// We decide at uniffi binding generation time whether we were
// using Android or not.
// There are further runtime checks to chose the correct implementation
// of the cleaner.
 internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // For safety's sake: if the library hasn't been run in android_cleaner = true
        // mode, but is being run on Android, then we still need to think about
        // Android API versions.
        // So we check if java.lang.ref.Cleaner is there, and use that…
        java.lang.Class.forName("java.lang.ref.Cleaner")
        // Reached only when Class.forName found java.lang.ref.Cleaner. The lookup result is thrown
        // away, because the call serves only as a presence test, and a missing class sends control
        // to the catch instead.
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        // … otherwise, fallback to the JNA cleaner.
        UniffiJnaCleaner()
    }

/**
 * Sends the stripped bytes to the native inflate function and returns the bytes it produces. The
 * input is lowered before the call, and the native function fills _status. uniffiRustCall throws
 * on any non-success status, and only after that check is the returned buffer lifted into a
 * ByteArray. An empty input array is passed on like any other; how it is treated is decided on the
 * native side.
 */
fun `inflateStrippedJpeg`(`stripped`: ByteArray): ByteArray =
    FfiConverterByteArray.lift(
        uniffiRustCall() { _status ->
UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_func_inflate_stripped_jpeg(FfiConverterByteArray.lower(`stripped`),_status)
})
