package com.selvevik.data.repository

import app.cash.sqldelight.coroutines.asFlow
import com.selvevik.util.AppLogger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@Singleton
class MessengerRepository
    @Inject
    constructor(
        private val accountSwitcher: com.selvevik.data.account.AccountSwitcher,
    ) {
        // flatMapLatest drops the previous session's flow when the account switches, so values
        // from the old account stop once the new one is active. With no session, this emits false.
        val connectionState: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                s?.connectionManager?.isConnected ?: flowOf(false)
            }
        // With no active session, this reports DISCONNECTED rather than emitting nothing.
        val connectionStatus: Flow<ConnectionStatus> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                s?.connectionManager?.connectionStatus ?: flowOf(ConnectionStatus.DISCONNECTED)
            }
        val currentUserId: StateFlow<Long?> = accountSwitcher.currentUserId

        val isCurrentUserAdmin: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                val uid = s?.userData?.userId?.toLongOrNull()
                // A missing session or a user id that is not a plain number yields false, with no
                // database query.
                if (s == null || uid == null) {
                    flowOf(false)
                } else {
                    // The query re-emits whenever the members table changes, so a role change made
                    // while the session stays active updates this flow.
                    s.db
                        .membersQueries
                        .getUserById(uid)
                        .asFlow()
                        .map { q -> q.executeAsOneOrNull()?.role == "admin" }
                }
            }
        val isCurrentUserOwner: Flow<Boolean> =
            accountSwitcher.activeSession.flatMapLatest { s ->
                val uid = s?.userData?.userId?.toLongOrNull()
                // Same rules as isCurrentUserAdmin, but matches only the exact role "owner".
                if (s == null || uid == null) {
                    flowOf(false)
                } else {
                    s.db
                        .membersQueries
                        .getUserById(uid)
                        .asFlow()
                        .map { q -> q.executeAsOneOrNull()?.role == "owner" }
                }
            }

        // Sticker / GIF operations

        suspend fun stickersPackInstall(packId: Long): Boolean =
            withContext(Dispatchers.IO) {
                // The API call runs on Dispatchers.IO so it leaves the caller's thread free. Any
                // exception is logged and turned into false instead of reaching the caller.
                try {
                    activeSession()?.api?.stickersPackInstall(packId)
                    true
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersPackInstall failed: ${e.message}")
                    false
                }
            }

        suspend fun stickersPackUninstall(packId: Long): Boolean =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersPackUninstall(packId)
                    true
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersPackUninstall failed: ${e.message}")
                    false
                }
            }

        // Both lookup keys are optional and passed through unchanged. The result is null when
        // there is no session, when the pack is not found, or when the call throws, and callers
        // cannot tell these cases apart.
        suspend fun stickersPackGet(
            packId: Long? = null,
            shortName: String? = null,
        ): uniffi.messenger.StickerPackInfo? =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersPackGet(packId, shortName)
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersPackGet failed: ${e.message}")
                    null
                }
            }

        // An empty list can mean no session, nothing installed, or a failed call. Each failure is
        // only logged.
        suspend fun stickersInstalledList(): List<uniffi.messenger.StickerPackInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersInstalledList() ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersInstalledList failed: ${e.message}")
                    emptyList()
                }
            }

        suspend fun stickersMyPacks(): List<uniffi.messenger.StickerPackInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersMyPacks() ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersMyPacks failed: ${e.message}")
                    emptyList()
                }
            }

        // A null limit is passed through unchanged rather than replaced with a default here.
        suspend fun stickersDiscoverList(limit: Long? = null): List<uniffi.messenger.StickerPackInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersDiscoverList(limit) ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersDiscoverList failed: ${e.message}")
                    emptyList()
                }
            }

        suspend fun stickersSearch(
            query: String,
            limit: Long? = null,
        ): List<uniffi.messenger.StickerPackInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.stickersSearch(query, limit) ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "stickersSearch failed: ${e.message}")
                    emptyList()
                }
            }

        // GIF picker operations
        suspend fun gifsTrending(
            limit: Long? = null,
            offset: Long? = null,
        ): List<uniffi.messenger.GifPickerItemInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.gifsTrending(limit, offset) ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "gifsTrending failed: ${e.message}")
                    emptyList()
                }
            }

        // Same paging and failure rules as gifsTrending, applied to a search query.
        suspend fun gifsSearch(
            query: String,
            limit: Long? = null,
            offset: Long? = null,
        ): List<uniffi.messenger.GifPickerItemInfo> =
            withContext(Dispatchers.IO) {
                try {
                    activeSession()?.api?.gifsSearch(query, limit, offset) ?: emptyList()
                } catch (e: Exception) {
                    AppLogger.e("Repository", "gifsSearch failed: ${e.message}")
                    emptyList()
                }
            }

}
