/*
 * Binds a native messenger library to Kotlin through JNA. The interface declares one JVM method
 * per exported native symbol, and JNA's proxy routes each call to the symbol with the same name,
 * passing arguments by position. Object methods take the Pointer that the constructor returns,
 * while strings and structured values cross as RustBuffer.ByValue. The object calls, functions,
 * methods, future completions and buffer helpers end with a UniffiRustCallStatus that native code
 * fills in. The companion object loads the library once, runs the version and checksum checks and
 * registers the callback tables, and only then publishes INSTANCE.
 */
package uniffi.messenger

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * Extending JNA's Library marker lets Native.load build a proxy for this interface, and `internal`
 * keeps these raw entry points out of reach of code outside the module. Only three things decide
 * what JNA sends: the method name, the parameter types and their order. The backticked parameter
 * names have no effect on the call. The JVM types must match the native widths exactly: Long is 64
 * bits, Int 32, Short 16 and Byte 8, with Double and Float as the two floating sizes. A wrong
 * width compiles but misreads the arguments at run time.
 */
internal interface UniffiLib : Library {
    /**
     * Takes an existing object pointer and returns another one for the same native object. Under
     * UniFFI's reference-counted objects, the returned pointer keeps the object alive on its own
     * terms. Each pointer obtained here has to be released through the free entry below,
     * separately from the pointer it was cloned from.
     */
    fun uniffi_messenger_android_native_fn_clone_messengerapi(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    /**
     * Releases one object pointer. After this call, ptr must not be passed to any other entry in
     * this interface, and it must not be freed a second time. The JVM cannot detect either
     * mistake, because to JNA the Pointer is just an address. Errors are still reported through
     * the status, like every other object call.
     */
    fun uniffi_messenger_android_native_fn_free_messengerapi(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The constructor takes no ptr and returns the Pointer that every messengerapi method below
     * expects as its first argument. Both serverUrl and dbPath have to be serialized into
     * RustBuffer.ByValue before the call. Under UniFFI's ownership rules, a buffer passed as an
     * argument belongs to the callee after the call, so the caller does not free it. A failure is
     * reported through the status structure and not through the return value, so the status is
     * checked before the Pointer is used.
     */
    fun uniffi_messenger_android_native_fn_constructor_messengerapi_new(`serverUrl`: RustBuffer.ByValue, `dbPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    /**
     * A free-standing function: it takes no object pointer, accepts one buffer and returns one
     * buffer. The returned RustBuffer.ByValue belongs to the caller. Once its bytes have been
     * read, it goes back through the rustbuffer_free entry near the end of this interface, or its
     * native memory is never reclaimed.
     */
    fun uniffi_messenger_android_native_fn_func_inflate_stripped_jpeg(`stripped`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Sets the pattern for the object methods that follow: the object Pointer comes first, then
     * the arguments in native order, and the status comes last. Here emojiId and emojiType are
     * both RustBuffer.ByValue. Swapping them at a call site still type-checks, yet each value
     * lands in the other's slot on the native side.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_add_favorite_emoji(`ptr`: Pointer, `emojiId`: RustBuffer.ByValue, `emojiType`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Unit-returning methods such as this one report success or failure only through the status
     * structure. The caller has to inspect uniffi_out_err after the call returns. Otherwise a
     * refused request looks exactly like a successful one.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_add_admin(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * beforeId crosses as a serialized buffer, while limit crosses as a plain 64-bit integer. The
     * Kotlin side therefore has to encode beforeId through a buffer writer before the call, even
     * though it sits next to a simple integer argument.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_audit_log(`ptr`: Pointer, `beforeId`: RustBuffer.ByValue, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_ban_user(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * mode is passed as a buffer, not as an integer code, so the value has to be serialized the
     * same way the other buffer arguments are. auth_delete_account further down takes its mode
     * argument in the same form.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_delete_user(`ptr`: Pointer, `userId`: Long, `mode`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_get_stats(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_list_admins(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_list_log_owners(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * forceRefresh is a flag lowered to one byte. Under UniFFI's boolean lowering, true is sent as
     * 1 and false as 0, so the caller converts a Kotlin Boolean into exactly one of those two
     * values before the call.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_list_services(`ptr`: Pointer, `forceRefresh`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_list_user_installs(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_list_users(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_remove_admin(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Mixes wire types in a fixed order: a buffer (installId), a Long (userId), a buffer
     * (beforeTs) and a Long (limit). JNA matches arguments by position only. Moving limit ahead of
     * beforeTs would still compile, because Kotlin named arguments do not apply through this proxy
     * declaration, but the native side would read the wrong bytes.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_tail_log(`ptr`: Pointer, `installId`: RustBuffer.ByValue, `userId`: Long, `beforeTs`: RustBuffer.ByValue, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_admin_unban_user(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_auth_delete_account(`ptr`: Pointer, `mode`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_auth_send_code(`ptr`: Pointer, `phone`: RustBuffer.ByValue, `skipInstances`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Seven RustBuffer.ByValue arguments follow ptr back to back. Any two of them can be exchanged
     * without a compile error, so each call site must keep exactly this sequence: phone, code,
     * phoneCodeHash, deviceName, platform, osVersion, appVersion. The returned buffer is owned by
     * the caller and is freed after it is decoded.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_auth_verify_code(`ptr`: Pointer, `phone`: RustBuffer.ByValue, `code`: RustBuffer.ByValue, `phoneCodeHash`: RustBuffer.ByValue, `deviceName`: RustBuffer.ByValue, `platform`: RustBuffer.ByValue, `osVersion`: RustBuffer.ByValue, `appVersion`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_cache_invalidate(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_delete(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_get(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, `size`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Here size is a Long, while avatar_get just above takes size as a buffer. warm_avatar_cache
     * further down also takes size as a Long. A wrapper therefore cannot reuse one conversion for
     * every parameter named size; each one follows its own declared type.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_get_path(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, `size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_list(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_set_primary(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatar_upload(`ptr`: Pointer, `jpegData`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_avatars_get_strippeds(`ptr`: Pointer, `avatarIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * calls_accept hands back a buffer, while calls_cancel and calls_decline return Unit. That
     * buffer has to be decoded and then freed, whereas the two Unit calls leave nothing to release
     * and report only through the status.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_accept(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_cancel(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_decline(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_end(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * asPublisher is another single-byte flag that follows the same 1-or-0 rule. The call returns
     * a buffer, which the caller decodes and frees, unlike calls_group_leave and calls_group_end,
     * which return nothing.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_join(`ptr`: Pointer, `callId`: Long, `asPublisher`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_leave(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * audio and video arrive as buffers rather than bytes, unlike the plain flags elsewhere in
     * this interface. Each one therefore goes through buffer serialization, and the two sit next
     * to each other, so their order at a call site has to stay audio first, video second.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_mute(`ptr`: Pointer, `callId`: Long, `userId`: Long, `audio`: RustBuffer.ByValue, `video`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_raise_hand(`ptr`: Pointer, `callId`: Long, `raised`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The arguments here are, in order, a Long chatId, a buffer kind and a byte flag hasVideo.
     * calls_invite below takes the same chatId and hasVideo but has no kind argument, so the two
     * calls cannot share one argument list.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_group_start(`ptr`: Pointer, `chatId`: Long, `kind`: RustBuffer.ByValue, `hasVideo`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_hangup(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_ice_servers(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_invite(`ptr`: Pointer, `chatId`: Long, `hasVideo`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_recording_start(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_recording_stop(`ptr`: Pointer, `callId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_calls_signal(`ptr`: Pointer, `callId`: Long, `payload`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_delete(`ptr`: Pointer, `avatarId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_list(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_set_primary(`ptr`: Pointer, `chatId`: Long, `avatarId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_avatar_upload(`ptr`: Pointer, `chatId`: Long, `jpegData`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_create(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Returns a Long directly. A primitive result like this comes back with no buffer to free,
     * though the status still has to be checked, because an error leaves the returned number
     * without meaning.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_join(`ptr`: Pointer, `token`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_list(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_invite_revoke(`ptr`: Pointer, `token`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_members_add(`ptr`: Pointer, `chatId`: Long, `userIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_members_list(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_members_remove(`ptr`: Pointer, `chatId`: Long, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_members_set_role(`ptr`: Pointer, `chatId`: Long, `userId`: Long, `role`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_chat_transfer_ownership(`ptr`: Pointer, `chatId`: Long, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Reads a 64-bit value for a chat. The matching setter, set_chat_mute, takes mutedUntil as a
     * Long, so a value read here can be passed straight back without any conversion.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_chats_get_mute(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_chats_get_or_create_saved(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_chats_reorder_pins(`ptr`: Pointer, `chatIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_check_username(`ptr`: Pointer, `username`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_clear_chat_history(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_add(`ptr`: Pointer, `contactId`: Long, `customFirstName`: RustBuffer.ByValue, `customLastName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_delete(`ptr`: Pointer, `contactId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_edit(`ptr`: Pointer, `contactId`: Long, `customFirstName`: RustBuffer.ByValue, `customLastName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * phones is a whole collection packed into one buffer, and the result comes back the same way.
     * How many items a single call can carry is bounded only by what the buffer can hold, not by
     * this declaration.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_import(`ptr`: Pointer, `phones`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_list(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_contacts_search(`ptr`: Pointer, `query`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes chatType, title and the userIds list as three consecutive buffers and returns the new
     * chat's identifier as a Long. create_thread below also returns a Long, from a chatId,
     * messageId and title.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_create_chat(`ptr`: Pointer, `chatType`: RustBuffer.ByValue, `title`: RustBuffer.ByValue, `userIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_create_thread(`ptr`: Pointer, `chatId`: Long, `messageId`: Long, `title`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_debug_log_enqueue(`ptr`: Pointer, `entries`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * debug_log_enqueue above takes entries as a buffer and returns nothing. This flush takes no
     * arguments and returns a Long. The two are separate native calls, so entries handed to
     * enqueue stay on the native side until a flush call is made.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_debug_log_flush(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_debug_log_set_session_meta(`ptr`: Pointer, `installId`: RustBuffer.ByValue, `deviceId`: RustBuffer.ByValue, `appVersion`: RustBuffer.ByValue, `device`: RustBuffer.ByValue, `os`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_delete_chat(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_delete_message(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_delete_messages(`ptr`: Pointer, `chatId`: Long, `msgIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_drafts_list(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_drafts_set(`ptr`: Pointer, `chatId`: Long, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_edit_message(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, `newContent`: RustBuffer.ByValue, `formattedText`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_escape_markdown(`ptr`: Pointer, `plainText`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_file_download(`ptr`: Pointer, `fileId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_file_get_thumbnail(`ptr`: Pointer, `fileId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_file_get_thumbnail_size(`ptr`: Pointer, `fileId`: RustBuffer.ByValue, `size`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_file_upload(`ptr`: Pointer, `fileName`: RustBuffer.ByValue, `mimeType`: RustBuffer.ByValue, `data`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_file_upload_progress(`ptr`: Pointer, `filePath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_find_user(`ptr`: Pointer, `query`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_flush_pending(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_create(`ptr`: Pointer, `title`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_delete(`ptr`: Pointer, `folderId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_list(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_rename(`ptr`: Pointer, `folderId`: Long, `title`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_reorder(`ptr`: Pointer, `folderIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_folders_set_items(`ptr`: Pointer, `folderId`: Long, `chatIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_forward_message(`ptr`: Pointer, `fromChatId`: Long, `messageId`: Long, `toChatId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_chat_media(`ptr`: Pointer, `chatId`: Long, `limit`: Long, `offset`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_chat_org(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_chat_presence(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * get_chats and get_chats_cached below share the same parameter list and return type. JNA
     * tells them apart only by method name, so renaming either declaration would silently bind it
     * to a different native symbol, or fail at its first call.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_chats(`ptr`: Pointer, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_chats_cached(`ptr`: Pointer, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_emoji_packs(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_favorite_emojis(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_frequent_emojis(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_messages(`ptr`: Pointer, `chatId`: Long, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_messages_cached(`ptr`: Pointer, `chatId`: Long, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes two Longs, two buffers and two more Longs: chatId, msgId, emojiId, emojiType, limit,
     * offset. The paging arguments come after the emoji pair. A call site that mirrors
     * get_chat_media's limit-then-offset order must still place them last here.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_reactions_list(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, `emojiId`: RustBuffer.ByValue, `emojiType`: RustBuffer.ByValue, `limit`: Long, `offset`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_self_profile(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_thread_history(`ptr`: Pointer, `threadChatId`: Long, `limit`: Long, `offset`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_threads_list(`ptr`: Pointer, `chatId`: Long, `limit`: Long, `offset`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_user_by_id(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_user_cached(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_get_user_presence(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * limit and offset are buffers here, unlike the Long limit and offset of get_chat_media or
     * search_messages. gifs_trending and stickers_search follow the same buffer form, so these
     * values are serialized rather than passed as raw integers.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_gifs_search(`ptr`: Pointer, `query`: RustBuffer.ByValue, `limit`: RustBuffer.ByValue, `offset`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_gifs_trending(`ptr`: Pointer, `limit`: RustBuffer.ByValue, `offset`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Returns a single Byte that carries a boolean outcome, lowered as 1 or 0. The five string
     * arguments are all buffers and follow the same strict positional order as auth_verify_code's
     * trailing device fields.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_init_session(`ptr`: Pointer, `token`: RustBuffer.ByValue, `deviceName`: RustBuffer.ByValue, `platform`: RustBuffer.ByValue, `osVersion`: RustBuffer.ByValue, `appVersion`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_messenger_android_native_fn_method_messengerapi_leave_chat(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_list_pinned_messages(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_list_sessions(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_locations_stop_live(`ptr`: Pointer, `msgId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * lat and lng pass as 64-bit floating-point values, in that order. Exchanging them compiles,
     * because both are Double, but it moves the point to a different place. send_location_message
     * uses the same lat-then-lng order.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_locations_update_live(`ptr`: Pointer, `msgId`: Long, `lat`: Double, `lng`: Double, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mark_chat_read(`ptr`: Pointer, `chatId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mark_chat_read_up_to(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * transport is a Long handle, not an object. A callback implementation crosses as an integer,
     * and native code reaches the Kotlin object through the MeshTransport vtable installed by
     * init_callback_vtable_meshtransport. That table is registered while INSTANCE is being built,
     * so it is already in place before this call can be made through INSTANCE.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_attach_transport(`ptr`: Pointer, `transport`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * keystore is likewise a callback handle passed as a Long. Native code calls into it through
     * the DeviceKeystore vtable that init_callback_vtable_devicekeystore installs. The returned
     * buffer belongs to the caller and is freed after it is decoded.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_bootstrap_device(`ptr`: Pointer, `keystore`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_inbox(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_drain_tunnel_inbox(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_forward_pending_tether_meta(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * Returns a 32-bit Int, while the neighbouring mesh counters (mesh_outbox_len,
     * mesh_replay_outbox and mesh_forward_pending_tether_meta) return 64-bit Longs. Each result
     * has to be read with its own declared width.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_gc(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_my_device_id(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_payload_received(`ptr`: Pointer, `fromDeviceId`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_discovered(`ptr`: Pointer, `deviceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_on_peer_lost(`ptr`: Pointer, `deviceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_outbox_len(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_relay_tunnel_update(`ptr`: Pointer, `updateBytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_replay_outbox(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * ttlSecs is a 32-bit Int, so it can hold at most 2147483647 seconds from the Kotlin side.
     * forwarderDeviceId is a buffer and comes first.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_request_tether(`ptr`: Pointer, `forwarderDeviceId`: RustBuffer.ByValue, `ttlSecs`: Int, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_send_text(`ptr`: Pointer, `chatId`: Long, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_set_has_internet(`ptr`: Pointer, `hasInternet`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_mesh_visible_peers(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_parse_markdown(`ptr`: Pointer, `markdownText`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Here msgId is a Long. unpin_message, further down, takes msgId as a buffer. A caller that
     * pins and later unpins the same message has to encode the identifier differently for each
     * call.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_pin_message(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_poll_voters(`ptr`: Pointer, `msgId`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_polls_vote(`ptr`: Pointer, `msgId`: Long, `optionIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_queue_message(`ptr`: Pointer, `chatId`: Long, `content`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_register_push_token(`ptr`: Pointer, `token`: RustBuffer.ByValue, `deviceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_remove_favorite_emoji(`ptr`: Pointer, `emojiId`: RustBuffer.ByValue, `emojiType`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_search_messages(`ptr`: Pointer, `chatId`: Long, `query`: RustBuffer.ByValue, `limit`: Long, `offset`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_search_messages_global(`ptr`: Pointer, `query`: RustBuffer.ByValue, `limit`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_album_message(`ptr`: Pointer, `chatId`: Long, `filePaths`: RustBuffer.ByValue, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_audio_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `duration`: Int, `title`: RustBuffer.ByValue, `performer`: RustBuffer.ByValue, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_chat_action(`ptr`: Pointer, `chatId`: Long, `action`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_contact_message(`ptr`: Pointer, `chatId`: Long, `userId`: Long, `firstName`: RustBuffer.ByValue, `lastName`: RustBuffer.ByValue, `phone`: RustBuffer.ByValue, `username`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_file_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_gif_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `width`: Int, `height`: Int, `durationMs`: Int, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_image_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `width`: Int, `height`: Int, `caption`: RustBuffer.ByValue, `hasSpoiler`: Byte, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_location_message(`ptr`: Pointer, `chatId`: Long, `lat`: Double, `lng`: Double, `address`: RustBuffer.ByValue, `venueTitle`: RustBuffer.ByValue, `livePeriodSecs`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * Interleaves buffers and byte flags: question, options and pollType are buffers,
     * allowsMultipleAnswers is a byte, correctOption and explanation are buffers, and isPublic is
     * a byte. The return value is a Long.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_poll_message(`ptr`: Pointer, `chatId`: Long, `question`: RustBuffer.ByValue, `options`: RustBuffer.ByValue, `pollType`: RustBuffer.ByValue, `allowsMultipleAnswers`: Byte, `correctOption`: RustBuffer.ByValue, `explanation`: RustBuffer.ByValue, `isPublic`: Byte, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_reaction(`ptr`: Pointer, `chatId`: Long, `msgId`: Long, `emojiId`: RustBuffer.ByValue, `emojiType`: RustBuffer.ByValue, `remove`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_reply_message(`ptr`: Pointer, `chatId`: Long, `content`: RustBuffer.ByValue, `replyToMessageId`: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_sticker_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `width`: Int, `height`: Int, `alt`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_task_list_message(`ptr`: Pointer, `chatId`: Long, `title`: RustBuffer.ByValue, `taskTitles`: RustBuffer.ByValue, `taskDescriptions`: RustBuffer.ByValue, `priorities`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_text_message(`ptr`: Pointer, `chatId`: Long, `content`: RustBuffer.ByValue, `formattedText`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * supportsStreaming and hasSpoiler are adjacent byte flags. Swapping them compiles and sends
     * each flag into the other's meaning. duration, width and height are three adjacent Ints with
     * the same risk.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_video_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `duration`: Int, `width`: Int, `height`: Int, `caption`: RustBuffer.ByValue, `supportsStreaming`: Byte, `hasSpoiler`: Byte, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_video_note_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `duration`: Int, `length`: Int, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_send_voice_message(`ptr`: Pointer, `chatId`: Long, `filePath`: RustBuffer.ByValue, `duration`: Int, `waveform`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_chat_archive(`ptr`: Pointer, `chatId`: Long, `archived`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_chat_forum_mode(`ptr`: Pointer, `chatId`: Long, `enabled`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_chat_mute(`ptr`: Pointer, `chatId`: Long, `mutedUntil`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_chat_pin(`ptr`: Pointer, `chatId`: Long, `pinned`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * listener is a callback handle passed as a Long. Updates reach Kotlin through the
     * UpdateListener vtable that init_callback_vtable_updatelistener installs, which happens while
     * INSTANCE is being built.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_listener(`ptr`: Pointer, `listener`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_presence(`ptr`: Pointer, `online`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_privacy(`ptr`: Pointer, `lastSeenVisibility`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Like init_session and the session-termination calls below, this call returns its outcome as
     * a single byte. That byte still has to be read together with the status structure.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_set_session_timeout(`ptr`: Pointer, `timeoutSecs`: Long, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_messenger_android_native_fn_method_messengerapi_start_listening(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_discover_list(`ptr`: Pointer, `limit`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_installed_list(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_my_packs(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_add_item(`ptr`: Pointer, `packId`: Long, `fileId`: RustBuffer.ByValue, `altEmoji`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    /**
     * stickers_pack_create returns a buffer, while folders_create returns a bare Long. A wrapper
     * that treats both as "create" calls has to decode the sticker result from its buffer and then
     * free it.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_create(`ptr`: Pointer, `shortName`: RustBuffer.ByValue, `title`: RustBuffer.ByValue, `kind`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_delete(`ptr`: Pointer, `packId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * packId is a buffer here, paired with shortName. Every other stickers_pack call takes packId
     * as a Long, so this is the one place where the identifier has to be serialized.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_get(`ptr`: Pointer, `packId`: RustBuffer.ByValue, `shortName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_install(`ptr`: Pointer, `packId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_remove_item(`ptr`: Pointer, `packId`: Long, `itemId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_uninstall(`ptr`: Pointer, `packId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_pack_update_title(`ptr`: Pointer, `packId`: Long, `title`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stickers_search(`ptr`: Pointer, `query`: RustBuffer.ByValue, `limit`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_delete(`ptr`: Pointer, `storyId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_list_active(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_mark_viewed(`ptr`: Pointer, `storyId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_post(`ptr`: Pointer, `filePath`: RustBuffer.ByValue, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_react(`ptr`: Pointer, `storyId`: Long, `emojiId`: RustBuffer.ByValue, `emojiType`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_stories_reply(`ptr`: Pointer, `storyId`: Long, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_messenger_android_native_fn_method_messengerapi_sync_chat_list(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_tasks_toggle(`ptr`: Pointer, `msgId`: Long, `taskId`: RustBuffer.ByValue, `completed`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_terminate_all_other_sessions(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_messenger_android_native_fn_method_messengerapi_terminate_session(`ptr`: Pointer, `sessionId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_messenger_android_native_fn_method_messengerapi_try_donate_file(`ptr`: Pointer, `fileId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    /**
     * msgId is a buffer here, although pin_message and delete_message take msgId as a Long. The
     * Kotlin value therefore goes through buffer serialization for this call alone.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_unpin_message(`ptr`: Pointer, `chatId`: Long, `msgId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_update_chat(`ptr`: Pointer, `chatId`: Long, `title`: RustBuffer.ByValue, `description`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_update_profile(`ptr`: Pointer, `firstName`: RustBuffer.ByValue, `lastName`: RustBuffer.ByValue, `username`: RustBuffer.ByValue, `bio`: RustBuffer.ByValue, `birthday`: RustBuffer.ByValue, `birthdayVisibility`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_updates_check(`ptr`: Pointer, `installed`: RustBuffer.ByValue, `ifNoneMatch`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * offset and length are 64-bit Longs, so a chunked download can address positions past
     * 2147483647 bytes. The returned buffer holds one chunk and is freed by the caller after it is
     * copied out.
     */
    fun uniffi_messenger_android_native_fn_method_messengerapi_updates_download_chunk(`ptr`: Pointer, `platform`: RustBuffer.ByValue, `offset`: Long, `length`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_users_block(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_users_get_blocked(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_messenger_android_native_fn_method_messengerapi_users_unblock(`ptr`: Pointer, `userId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_messenger_android_native_fn_method_messengerapi_warm_avatar_cache(`ptr`: Pointer, `avatarIds`: RustBuffer.ByValue, `size`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Installs a table of callbacks for DeviceKeystore. This call takes no status parameter and
     * returns nothing. JNA passes a Structure argument by reference, and that structure's memory
     * belongs to its JVM object, so whatever passes it here has to keep that object referenced for
     * as long as native code may call back.
     */
    fun uniffi_messenger_android_native_fn_init_callback_vtable_devicekeystore(`vtable`: UniffiVTableCallbackInterfaceDeviceKeystore): Unit
    /**
     * Installs the MeshTransport table. mesh_attach_transport depends on this table when it passes
     * a transport handle.
     */
    fun uniffi_messenger_android_native_fn_init_callback_vtable_meshtransport(`vtable`: UniffiVTableCallbackInterfaceMeshTransport): Unit
    /**
     * Installs the UpdateListener table. set_listener depends on this table when it passes a
     * listener handle.
     */
    fun uniffi_messenger_android_native_fn_init_callback_vtable_updatelistener(`vtable`: UniffiVTableCallbackInterfaceUpdateListener): Unit
    /**
     * The checksum getters take no arguments and no status and return a 16-bit Short. Here the
     * constructor's checksum is read through its own symbol. The getters below match their calls
     * by name suffix, covering the free function, the messengerapi methods and the callback
     * methods.
     */
    fun uniffi_messenger_android_native_checksum_constructor_messengerapi_new(): Short
    fun uniffi_messenger_android_native_checksum_func_inflate_stripped_jpeg(): Short
    /**
     * Checksums for methods that native code invokes on Kotlin objects (load_secret, save_secret,
     * send_bytes and, further down, on_update). These methods have no call entry of their own in
     * this interface, because they travel through the vtables installed above.
     */
    fun uniffi_messenger_android_native_checksum_method_devicekeystore_load_secret(): Short
    fun uniffi_messenger_android_native_checksum_method_devicekeystore_save_secret(): Short
    fun uniffi_messenger_android_native_checksum_method_meshtransport_send_bytes(): Short
    /**
     * From here the messengerapi checksum getters follow the same alphabetical order as the method
     * declarations above. When a method is added or renamed, its checksum getter belongs at the
     * matching position here.
     */
    fun uniffi_messenger_android_native_checksum_method_messengerapi_add_favorite_emoji(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_add_admin(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_audit_log(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_ban_user(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_delete_user(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_get_stats(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_admins(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_log_owners(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_services(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_user_installs(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_list_users(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_remove_admin(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_tail_log(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_admin_unban_user(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_auth_delete_account(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_auth_send_code(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_auth_verify_code(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_cache_invalidate(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_get(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_get_path(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_set_primary(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatar_upload(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_avatars_get_strippeds(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_accept(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_cancel(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_decline(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_end(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_join(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_leave(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_mute(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_raise_hand(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_group_start(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_hangup(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_ice_servers(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_invite(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_recording_start(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_recording_stop(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_calls_signal(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_set_primary(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_avatar_upload(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_create(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_join(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_invite_revoke(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_add(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_remove(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_members_set_role(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chat_transfer_ownership(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chats_get_mute(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chats_get_or_create_saved(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_chats_reorder_pins(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_check_username(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_clear_chat_history(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_add(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_edit(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_import(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_contacts_search(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_create_chat(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_create_thread(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_enqueue(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_flush(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_debug_log_set_session_meta(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_delete_chat(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_delete_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_delete_messages(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_drafts_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_drafts_set(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_edit_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_escape_markdown(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_file_download(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_file_get_thumbnail(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_file_get_thumbnail_size(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_file_upload(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_file_upload_progress(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_find_user(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_flush_pending(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_create(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_rename(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_reorder(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_folders_set_items(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_forward_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_media(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_org(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_chat_presence(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_chats(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_chats_cached(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_emoji_packs(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_favorite_emojis(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_frequent_emojis(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_messages(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_messages_cached(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_reactions_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_self_profile(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_thread_history(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_threads_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_user_by_id(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_user_cached(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_get_user_presence(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_gifs_search(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_gifs_trending(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_init_session(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_leave_chat(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_list_pinned_messages(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_list_sessions(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_locations_stop_live(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_locations_update_live(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mark_chat_read(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mark_chat_read_up_to(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_attach_transport(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_bootstrap_device(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_drain_inbox(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_drain_tunnel_inbox(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_forward_pending_tether_meta(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_gc(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_my_device_id(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_payload_received(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_peer_discovered(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_on_peer_lost(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_outbox_len(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_relay_tunnel_update(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_replay_outbox(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_request_tether(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_send_text(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_set_has_internet(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_mesh_visible_peers(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_parse_markdown(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_pin_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_poll_voters(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_polls_vote(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_queue_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_register_push_token(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_remove_favorite_emoji(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_search_messages(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_search_messages_global(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_album_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_audio_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_chat_action(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_contact_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_file_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_gif_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_image_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_location_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_poll_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_reaction(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_reply_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_sticker_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_task_list_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_text_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_video_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_video_note_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_send_voice_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_archive(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_forum_mode(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_mute(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_chat_pin(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_listener(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_presence(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_privacy(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_set_session_timeout(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_start_listening(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_discover_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_installed_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_my_packs(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_add_item(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_create(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_get(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_install(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_remove_item(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_uninstall(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_pack_update_title(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stickers_search(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_delete(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_list_active(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_mark_viewed(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_post(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_react(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_stories_reply(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_sync_chat_list(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_tasks_toggle(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_terminate_all_other_sessions(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_terminate_session(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_try_donate_file(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_unpin_message(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_update_chat(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_update_profile(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_updates_check(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_updates_download_chunk(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_users_block(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_users_get_blocked(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_users_unblock(): Short
    fun uniffi_messenger_android_native_checksum_method_messengerapi_warm_avatar_cache(): Short
    fun uniffi_messenger_android_native_checksum_method_updatelistener_on_update(): Short
    /**
     * Reads the contract version as a 32-bit Int with no arguments and no status. It is declared
     * next to the checksums because, like them, it is read from the loaded library before any real
     * call is made.
     */
    fun ffi_messenger_android_native_uniffi_contract_version(): Int

    /**
     * Each result type has four future entries: poll, cancel, free and complete. poll registers a
     * continuation callback, and callbackData is an opaque Long that UniFFI hands back to that
     * callback. Under UniFFI's future protocol, poll repeats until the callback reports readiness,
     * complete is then called once to take the result, and free releases the handle exactly once.
     * cancel ends a future early, but free is still required afterwards.
     */
    fun ffi_messenger_android_native_rust_future_poll_u8(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_u8(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_u8(handle: Long): Unit
    /**
     * Signed and unsigned 8-bit results share the Byte type, so unsigned values above 127 appear
     * negative until they are converted. For example, a u8 value of 200 arrives as the Byte -56
     * (200 - 256), and toUByte() or `and 0xFF` restores 200.
     */
    fun ffi_messenger_android_native_rust_future_complete_u8(handle: Long, uniffi_out_err: UniffiRustCallStatus): Byte
    fun ffi_messenger_android_native_rust_future_poll_i8(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_i8(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_i8(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_complete_i8(handle: Long, uniffi_out_err: UniffiRustCallStatus): Byte
    fun ffi_messenger_android_native_rust_future_poll_u16(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_u16(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_u16(handle: Long): Unit
    /**
     * The 16-bit pair both return Short. An unsigned 40000 arrives as -25536 (40000 - 65536), and
     * masking with 0xFFFF after widening to Int gives back 40000.
     */
    fun ffi_messenger_android_native_rust_future_complete_u16(handle: Long, uniffi_out_err: UniffiRustCallStatus): Short
    fun ffi_messenger_android_native_rust_future_poll_i16(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_i16(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_i16(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_complete_i16(handle: Long, uniffi_out_err: UniffiRustCallStatus): Short
    fun ffi_messenger_android_native_rust_future_poll_u32(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_u32(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_u32(handle: Long): Unit
    /**
     * Unsigned 32-bit results use Int. Values from 2147483648 upward arrive as negatives:
     * 3000000000 shows up as -1294967296 and needs toUInt() or widening to Long with `and
     * 0xFFFFFFFFL`.
     */
    fun ffi_messenger_android_native_rust_future_complete_u32(handle: Long, uniffi_out_err: UniffiRustCallStatus): Int
    fun ffi_messenger_android_native_rust_future_poll_i32(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_i32(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_i32(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_complete_i32(handle: Long, uniffi_out_err: UniffiRustCallStatus): Int
    fun ffi_messenger_android_native_rust_future_poll_u64(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_u64(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_u64(handle: Long): Unit
    /**
     * Unsigned 64-bit results use Long, and no wider primitive type exists on the JVM. The value
     * 2^63 arrives as Long.MIN_VALUE, so such values are read through toULong() rather than
     * compared as signed numbers.
     */
    fun ffi_messenger_android_native_rust_future_complete_u64(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun ffi_messenger_android_native_rust_future_poll_i64(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_i64(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_i64(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_complete_i64(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun ffi_messenger_android_native_rust_future_poll_f32(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_f32(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_f32(handle: Long): Unit
    /**
     * Floating-point futures return Float for 32-bit results and Double for 64-bit ones. These
     * need no sign conversion and no buffer release.
     */
    fun ffi_messenger_android_native_rust_future_complete_f32(handle: Long, uniffi_out_err: UniffiRustCallStatus): Float
    fun ffi_messenger_android_native_rust_future_poll_f64(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_f64(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_f64(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_complete_f64(handle: Long, uniffi_out_err: UniffiRustCallStatus): Double
    fun ffi_messenger_android_native_rust_future_poll_pointer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_pointer(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_pointer(handle: Long): Unit
    /**
     * A pointer-returning future hands back an object pointer. The caller then owns that pointer
     * and releases it through the matching free entry, just like a pointer from the constructor.
     */
    fun ffi_messenger_android_native_rust_future_complete_pointer(handle: Long, uniffi_out_err: UniffiRustCallStatus): Pointer
    fun ffi_messenger_android_native_rust_future_poll_rust_buffer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_rust_buffer(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_rust_buffer(handle: Long): Unit
    /**
     * A completed buffer future yields a RustBuffer.ByValue owned by the caller. Freeing the
     * future handle with free_rust_buffer does not release that result buffer; it still goes
     * through rustbuffer_free once it has been decoded.
     */
    fun ffi_messenger_android_native_rust_future_complete_rust_buffer(handle: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_messenger_android_native_rust_future_poll_void(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long): Unit
    fun ffi_messenger_android_native_rust_future_cancel_void(handle: Long): Unit
    fun ffi_messenger_android_native_rust_future_free_void(handle: Long): Unit
    /**
     * The void completion returns nothing but still takes a status, so an asynchronous Unit call
     * reports its failure at this step rather than at poll.
     */
    fun ffi_messenger_android_native_rust_future_complete_void(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Asks native code for a buffer with room for `size` bytes, as a Long. The buffer returned
     * here is released through rustbuffer_free, unless it is handed over as an argument to another
     * call.
     */
    fun ffi_messenger_android_native_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Builds a RustBuffer from a ForeignBytes.ByValue that describes memory on the JVM side. The
     * result is a native buffer owned by the caller, with the same ownership rules as alloc.
     */
    fun ffi_messenger_android_native_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Returns a buffer to native code. It is called once per buffer received, whether from alloc,
     * from a call result or from a future. Freeing twice, or freeing a buffer that was already
     * passed as an argument, hands native code memory it has already released.
     */
    fun ffi_messenger_android_native_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Grows buf by `additional` bytes and returns a buffer. The returned value replaces the one
     * passed in, so the caller keeps only the returned buffer and no longer uses or frees the
     * original.
     */
    fun ffi_messenger_android_native_rustbuffer_reserve(`buf`: RustBuffer.ByValue, `additional`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Holds two lazily built values, the loaded library and a cleaner. Each is created on its
     * first access, and they are created independently of each other.
     */
    companion object {
        /**
         * Kotlin's default lazy is synchronized: the first thread runs the block while others
         * wait, and later reads reuse the result. If any step throws, the exception reaches the
         * accessor and nothing is stored, so the next access to INSTANCE runs the whole block
         * again, starting from the load.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // Native.load creates the JNA proxy for the library name that findLibraryName gives
            // for the "messenger" component. JNA throws UnsatisfiedLinkError when it cannot find
            // the library, and that error ends this initialization without setting INSTANCE.
            val lib = Native.load<UniffiLib>(findLibraryName(componentName = "messenger"), UniffiLib::class.java)
            // Runs the contract version check before the checksum check and before any callback
            // registration. If this check fails, no vtable is ever installed and INSTANCE is never
            // published.
            uniffiCheckContractApiVersion(lib)
            // The checksum check runs on the freshly loaded lib, before the callback tables are
            // registered. A failure here therefore also leaves native code without any pointer
            // back into Kotlin.
            uniffiCheckApiChecksums(lib)
            // Initialize callback handlers for the callback interfaces
            // used in this library.
            uniffiCallbackInterfaceDeviceKeystore.register(lib)
            // Registration receives lib rather than INSTANCE. Reading INSTANCE inside its own
            // initializer on the same thread would run this block again recursively, because the
            // value is not stored until the block returns. All three tables are installed before
            // INSTANCE is published, which is why handle-passing calls made through INSTANCE can
            // rely on them.
            uniffiCallbackInterfaceMeshTransport.register(lib)
            uniffiCallbackInterfaceUpdateListener.register(lib)
            // The loaded and checked proxy becomes the stored value of INSTANCE. From this point
            // on, every access returns this same object.
            lib
        }

        // The Cleaner for the whole library
        internal val CLEANER: UniffiCleaner by lazy {
            // UniffiCleaner.create() runs on the first access to CLEANER. A successful result is
            // then shared by every later caller in the process.
            UniffiCleaner.create()
        }
    }
}
