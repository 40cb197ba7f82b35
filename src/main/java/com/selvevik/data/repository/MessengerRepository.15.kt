package com.selvevik.data.repository

import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.ChatActionState
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import uniffi.messenger.AdminAuditEntryInfo
import uniffi.messenger.AdminLogEntryInfo
import uniffi.messenger.FormattedText
import uniffi.messenger.FormattedTextSegment
import uniffi.messenger.StickerPackInfo

@Singleton
class MessengerRepository @Inject constructor(
    private val accountManager: AccountManager,
) {

    // ── Admin ──────

    suspend fun adminTailLog(installId: String, userId: Long, beforeTs: Long?, limit: Long): List<AdminLogEntryInfo> =
        withContext(Dispatchers.IO) {
            // No active session yields an empty list rather than an error, so callers cannot tell
            // "signed out" from "no entries".
            activeSession()?.api?.adminTailLog(installId, userId, beforeTs, limit) ?: emptyList()
        }

    suspend fun adminAuditLog(beforeId: Long?, limit: Long): List<AdminAuditEntryInfo> =
        withContext(Dispatchers.IO) {
            activeSession()?.api?.adminAuditLog(beforeId, limit) ?: emptyList()
        }

    /**
     * Reads the current value once; a later account switch does not affect a call already holding
     * this session.
     */
    private fun activeSession(): com.selvevik.data.account.AccountSession? {
        val key = accountManager.activeAccountKey.value ?: return null
        return accountManager.getSession(key)
    }

    /**
     * "anon" stands for the signed-out state, so any per-account key built from this stays
     * distinct from real accounts.
     */
    fun activeAccountKey(): String = accountManager.activeAccountKey.value ?: "anon"

    /**
     * flatMapLatest drops the previous account's flow on every switch, so pins never mix across
     * accounts; signed out emits an empty map.
     */
    fun pinnedMessages(): Flow<Map<Long, Long>> =
        accountManager.activeSession.flatMapLatest { it?.pinnedMessages ?: flowOf(emptyMap()) }

    /** All chat actions for the active account. */
    fun allChatActions(): Flow<Map<Long, Map<Long, ChatActionState>>> =
        accountManager.activeSession.flatMapLatest { it?.allChatActions ?: flowOf(emptyMap()) }

    // -- Calls --

    suspend fun startCall(chatId: Long, hasVideo: Boolean) {
        AppLogger.d("Repository", "startCall chatId=$chatId hasVideo=$hasVideo")
        val session = activeSession() ?: throw IllegalStateException(Strings.get(R.string.no_active_session))
        // Only chats already loaded into the session's chat list can be called; an unknown id
        // fails here.
        val chat = session.chats.value.find { it.id == chatId } ?: throw IllegalStateException(Strings.get(R.string.fmt_id, chatId))
        // A chat without a peer user id is rejected, so calls start only from one-to-one chats.
        val peerId = chat.peerUserId ?: throw IllegalStateException(Strings.get(R.string.chat_not_1_1))
        val holder = accountManager.ensureCallManager(session)
        holder.startOutgoing(chatId, hasVideo, peerId)
    }

    private fun String?.toFormattedText(): FormattedText? =
        this?.let { FormattedText(listOf(FormattedTextSegment.Text(it, emptyList())), it) }

    // -- Stickers --

    suspend fun stickersPackCreate(shortName: String, title: String, kind: String = "sticker"): StickerPackInfo? = withContext(Dispatchers.IO) {
        // Any API failure is logged and turned into null, the same result as having no session.
        try { activeSession()?.api?.stickersPackCreate(shortName, title, kind) } catch (e: Exception) { AppLogger.e("Repository", "stickersPackCreate failed: ${e.message}"); null }
    }

    suspend fun stickersPackDelete(packId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackDelete(packId); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackDelete failed: ${e.message}"); false }
    }

    suspend fun stickersPackUpdateTitle(packId: Long, title: String): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackUpdateTitle(packId, title); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackUpdateTitle failed: ${e.message}"); false }
    }

    suspend fun stickersPackAddItem(packId: Long, filePath: String, altEmoji: String?, mimeType: String?): Long? = withContext(Dispatchers.IO) {
        try {
            // With no active session this returns null before the file is read, so nothing is
            // uploaded.
            val api = activeSession()?.api ?: return@withContext null
            // The whole file is read into memory before uploading, so very large files cost their
            // full size in heap.
            val bytes = java.io.File(filePath).readBytes()
            // A missing MIME type falls back to the generic binary type, and the upload's file
            // name is the last path segment of filePath, so the stored sticker keeps its local
            // file name.
            val fileResult = api.fileUpload(java.io.File(filePath).name, mimeType ?: "application/octet-stream", bytes)
            api.stickersPackAddItem(packId, fileResult.fileId, altEmoji)
        } catch (e: Exception) { AppLogger.e("Repository", "stickersPackAddItem failed: ${e.message}"); null }
    }

    suspend fun stickersPackAddItemByFileId(packId: Long, fileId: String, altEmoji: String?): Long? = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackAddItem(packId, fileId, altEmoji) } catch (e: Exception) { AppLogger.e("Repository", "stickersPackAddItem failed: ${e.message}"); null }
    }

    suspend fun stickersPackRemoveItem(packId: Long, itemId: Long): Boolean = withContext(Dispatchers.IO) {
        try { activeSession()?.api?.stickersPackRemoveItem(packId, itemId); true } catch (e: Exception) { AppLogger.e("Repository", "stickersPackRemoveItem failed: ${e.message}"); false }
    }
}
