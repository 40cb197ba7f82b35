package uniffi.messenger

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin wrapper around a native messenger object; every method passes the held pointer to a
 * native function, and the object must be closed or left to the cleaner to release native memory.
 */
open class MessengerApi(
    pointer: Pointer
) : Disposable, AutoCloseable, MessengerApiInterface {

    @Suppress("UNUSED_PRIVATE_PROPERTY")
    /**
     * @suppress
     */
    private val pointer: Pointer

    /**
     * Starts at 1, not 0, so that it holds the count of calls in flight plus one reference owned
     * by the object itself; the extra one is released only when the object is closed, which keeps
     * the native handle alive while any call is running.
     */
    private val callCounter: AtomicLong = AtomicLong(1)
    private val cleanable: UniffiCleaner.Cleanable

    init {
        // The pointer must be set before registering the cleaner, since the clean action is built
        // from it and the handle has to be valid the moment cleanup becomes possible.
        this.pointer = pointer
        // Registered with the cleaner so the native object is freed even if close is never called;
        // the action captures only the pointer, never this, because capturing the wrapper would
        // keep it reachable and the cleanup would never run.
        this.cleanable = UNIFFI_CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Throws(MessengerException::class)
    override fun `draftsSet`(`chatId`: kotlin.Long, `text`: kotlin.String) {
        // Borrowing the pointer through callWithPointer keeps the native object from being freed
        // while this call runs, even if another thread closes the wrapper at the same time.
        callWithPointer {
    // Native failures come back through the status out-parameter and are rethrown here as
    // MessengerException rather than returned as values.
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_drafts_set(
        it,
        FfiConverterLong.lower(`chatId`),
        FfiConverterString.lower(`text`),
        _status)
}
    }
    }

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

    @Throws(MessengerException::class)
    override fun `escapeMarkdown`(`plainText`: kotlin.String): kotlin.String {
        // The native side returns a buffer it allocated; lifting copies it into a Kotlin String,
        // so the result stays usable after the call returns.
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
    // Unlike the other methods, this one declares no error type, so a native failure surfaces as a
    // generic internal exception rather than MessengerException.
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_file_upload_progress(
        it,
        FfiConverterString.lower(`filePath`),
        _status)
}
    }
    )
    }

    @Throws(MessengerException::class)
    override fun `findUser`(`query`: kotlin.String): UserInfo? {
        // The native result may encode absence, in which case null is returned instead of throwing
        // when no user matches the query.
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
        // The list is serialized in the given order, and that order is the new folder order; any
        // ordering or duplicate rules for the IDs are enforced on the native side.
        callWithPointer {
    uniffiRustCallWithError(MessengerException.ErrorHandler) { _status ->
    UniffiLib.INSTANCE.uniffi_messenger_android_native_fn_method_messengerapi_folders_reorder(
        it,
        FfiConverterSequenceLong.lower(`folderIds`),
        _status)
}
    }
    }

    
}
