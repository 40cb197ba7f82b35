/*
 * Keeps one AccountSession per signed-in account and moves each one from its local database cache
 * to a live server connection, reconnecting it as needed and applying live updates. initialize or
 * connectAccount opens a MessengerApi on a per-user, per-server database, shows cached chats at
 * once, and then runs session init on IO. An Ok or NetworkError result starts a reconnect loop
 * that waits on the session's reconnectSignal; a rejection tears the session down and flags the
 * account as invalidated in prefs. Listener events go through handleUpdate into the session's
 * flows, notifications and a CallManager created on first use. The sessions map is the source of
 * truth, and each change to it is republished as a snapshot in _activeSessions, from which
 * activeSession and currentUserId are derived.
 */
package com.selvevik.data.account

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.selvevik.R
import com.selvevik.data.call.CallManager
import com.selvevik.data.call.CallState
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.ServerUrlParser
import com.selvevik.notification.NotificationHelper
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import uniffi.messenger.ChatInfo
import uniffi.messenger.MessageInfo
import uniffi.messenger.MessengerApi
import uniffi.messenger.UpdateEvent
import uniffi.messenger.UpdateListener

/**
 * Singleton, so every injection point shares one sessions map and one scope. The scope uses a
 * SupervisorJob, so a failing child coroutine (an update handler, a reconnect loop, a draft retry)
 * does not cancel its siblings.
 */
@Singleton
class AccountManager @Inject constructor(
    private val prefs: UserPreferences,
    private val chatLocalPrefs: ChatLocalPrefs,
    private val notificationHelper: NotificationHelper,
    private val networkMonitor: NetworkMonitor,
    @ApplicationContext private val context: Context,
) {
    /**
     * Keyed by AccountInfo.accountKey. It is concurrent because listener callbacks, reconnect
     * loops and UI callers reach it from different threads. Code that needs a stable view takes a
     * toMap() or toList() copy.
     */
    private val sessions = ConcurrentHashMap<String, AccountSession>()
    /**
     * Every background coroutine here runs in this scope on the IO pool: connect jobs, per-event
     * handlers, reconnect loops, retries and prefetches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null only when no usable session is chosen. initialize, login and switchAccount set it, and
     * it moves to another remaining key when the active account is removed or invalidated.
     */
    private val _activeAccountKey = MutableStateFlow<String?>(null)
    val activeAccountKey: StateFlow<String?> = _activeAccountKey

    /**
     * The chat the user has open. handleUpdate uses it together with isAppForeground to decide
     * whether a new message counts as unread and whether it raises a notification.
     */
    private val _activeChatId = MutableStateFlow<Long?>(null)
    val activeChatId: StateFlow<Long?> = _activeChatId
    fun setActiveChatId(chatId: Long?) { _activeChatId.value = chatId }

    /**
     * Starts true, so before the first setAppForeground call, messages in the active chat are
     * treated as seen.
     */
    private val _isAppForeground = MutableStateFlow(true)
    val isAppForeground: StateFlow<Boolean> = _isAppForeground

    fun setAppForeground(foreground: Boolean) {
        _isAppForeground.value = foreground
        // On return to the foreground, signal each session's reconnect loop.
        if (foreground) {
            sessions.values.forEach { session ->
                session.reconnectSignal.trySend(Unit)
            }
            // Every incoming-call notification is cleared once the app is visible, whatever state
            // its call is in.
            notificationHelper.cancelAllIncomingCallNotifications()
        }
    }

    // callIds for which we should auto-accept as soon as the WebSocket delivers them via call_incoming.
    private val pendingAcceptCallIds = Collections.synchronizedSet(mutableSetOf<Long>())

    /**
     * The id is added before the check. If no session is ringing for it yet, the id stays queued
     * and the call_incoming branch of handleUpdate consumes it and accepts there.
     */
    fun queueAcceptOnArrival(callId: Long) {
        pendingAcceptCallIds.add(callId)
        // If the session is already in Incoming state for this callId, accept immediately
        scope.launch {
            for (session in sessions.values) {
                val cm = session.callManager ?: continue
                val state = cm.state.value
                // Only a manager already in Incoming for exactly this callId matches. A session
                // without a CallManager is skipped, because no call can have reached it.
                if (state is CallState.Incoming && state.callId == callId) {
                    // The id is removed before accepting, so a later call_incoming for the same
                    // call does not find it queued and accept a second time.
                    pendingAcceptCallIds.remove(callId)
                    try {
                        cm.acceptIncoming()
                    } catch (e: Exception) {
                        AppLogger.e("AccountManager", "queueAcceptOnArrival immediate accept failed: ${e.message}")
                    }
                    return@launch
                }
            }
            // The loop found nothing, so the id remains in pendingAcceptCallIds until the
            // WebSocket event arrives.
            AppLogger.d("AccountManager", "queueAcceptOnArrival: no session in Incoming(callId=$callId), waiting for WS")
        }
    }

    // Atomically consume the pending-accept flag; returns true if the caller should
    // auto-accept, false if no pending accept was queued for this callId.
    private fun consumePendingAccept(callId: Long): Boolean =
        pendingAcceptCallIds.remove(callId)

    /**
     * Read-only copy of sessions, replaced after each insert or removal so that activeSession
     * recombines. Mutating sessions without republishing would leave observers stale.
     */
    private val _activeSessions = MutableStateFlow<Map<String, AccountSession>>(emptyMap())

    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> = _isInitialized

    /**
     * tryEmit never suspends. With no collector the event is dropped, and up to 4 events are
     * buffered for slow collectors.
     */
    private val _sessionInvalidated = MutableSharedFlow<SessionInvalidatedEvent>(extraBufferCapacity = 4)
    val sessionInvalidated: SharedFlow<SessionInvalidatedEvent> = _sessionInvalidated.asSharedFlow()

    /**
     * Emits null when no key is set or when the key has no session, for example right after that
     * account was removed.
     */
    val activeSession: Flow<AccountSession?> = combine(
        _activeAccountKey,
        _activeSessions,
    ) { key, sessions ->
        key?.let { sessions[it] }
    }

    /**
     * Started eagerly in the manager's scope, so value is current even before anyone collects; it
     * stays null until an active session exists.
     */
    val currentUserId: StateFlow<Long?> =
        activeSession.map { it?.account?.userId }
            .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Must finish before the UI relies on sessions. The order is: migrate database names, build
     * offline sessions from cache, choose the active key, flag initialized, then connect in the
     * background.
     */
    suspend fun initialize() {
        val accounts = prefs.accounts.first()
        val activeKey = prefs.activeAccountKey.first()

        // Rename databases from old naming (messenger_<userId>.db) to per-server naming
        // (messenger_<userId>_<dbKey>.db).
        migratePerServerDbNames(accounts)

        // Create sessions for all valid accounts immediately (offline-first).
        for (account in accounts) {
            // Invalidated accounts stay in prefs so they can be offered for re-login, but no API
            // or database is opened for them.
            if (account.isInvalidated) {
                // Invalidated accounts get no session.
                continue
            }
            // Database naming must match migratePerServerDbNames, which has just moved any old
            // file to this name.
            val dbPath = context.getDatabasePath(databaseNameFor(account)).absolutePath
            val api = withContext(Dispatchers.IO) { MessengerApi(account.serverUrl, dbPath) }
            // At most 100 cached chats are loaded to seed the list before any network call.
            val cachedChats = withContext(Dispatchers.IO) { api.getChatsCached(100) }
            val session = AccountSession(
                account = account,
                api = api,
                connectionState = MutableStateFlow(false),
                chats = MutableStateFlow(cachedChats),
                messages = MutableStateFlow(emptyMap()),
            )
            // If we have cached chats, mark initial sync as done so UI shows cache immediately
            if (cachedChats.isNotEmpty()) {
                // An empty cache leaves hasInitialSync false until refreshChats succeeds.
                session.hasInitialSync.value = true
            }
            sessions[account.accountKey] = session
        }
        // Published once after the loop, so observers see all offline sessions together.
        _activeSessions.value = sessions.toMap()

        // Example: the stored key "b" still has a session, so "b" stays active. If "b" was
        // invalidated, the first key the map iterates is taken instead. With no sessions at all,
        // the value is null.
        val activeKeyValid = activeKey != null && sessions.containsKey(activeKey)
        val resolvedActiveKey = when {
            activeKeyValid -> activeKey
            sessions.isNotEmpty() -> sessions.keys.first()
            else -> null
        }
        // This sets only the in-memory value; a fallback key is not written back to prefs here.
        _activeAccountKey.value = resolvedActiveKey

        // Mark as initialized immediately — UI can show cached chats
        _isInitialized.value = true

        // Connect each account on its own coroutine (parallel).
        // Skip invalidated accounts — they should not attempt a background connect.
        for (account in accounts) {
            if (!account.isInvalidated) {
                // Each account connects in its own coroutine, so a slow or unreachable server does
                // not hold up the others.
                scope.launch {
                    // The session may have been removed since the loop above, for example by
                    // logout; then there is nothing to connect.
                    val session = sessions[account.accountKey] ?: return@launch
                    // The listener is attached before init, so events delivered during init
                    // already reach handleUpdate. Each event gets its own coroutine on the IO
                    // pool, so handlers for successive events may run concurrently.
                    session.api.setListener(object : UpdateListener {
                        override fun onUpdate(event: UpdateEvent) {
                            scope.launch { handleUpdate(session, event) }
                        }
                    })
                    finishConnect(session, account)
                }
            }
        }

        // Started only after all sessions exist, so the first availability signal reaches every
        // session.
        startNetworkMonitoring()
    }

    // Runs session init on IO, then starts the reconnect loop unless the server rejected the session.
    private suspend fun finishConnect(session: AccountSession, info: AccountInfo) {
        // An Ok result also starts the loop, so a connection that drops later can recover when
        // reconnectSignal fires.
        when (withContext(Dispatchers.IO) { runInitSession(session, info) }) {
            ConnectResult.Ok -> {
                session.connectionState.value = true
                session.reconnectJob = startReconnectLoop(session, info)
            }
            ConnectResult.SessionInvalid -> {
                AppLogger.w("AccountManager", "Server rejected session ${info.accountKey} — removing account")
                session.connectionState.value = false
                // This cancels the session's reconnectJob, which was never started on this path,
                // and removes the session.
                markAccountInvalidated(info.accountKey)
            }
            ConnectResult.NetworkError -> {
                // Keep retrying in the background while the rest of the app remains usable.
                session.connectionState.value = false
                session.reconnectJob = startReconnectLoop(session, info)
            }
        }
    }


    /**
     * Maps init to three outcomes: a thrown exception means NetworkError, a false result means the
     * server rejected the token (SessionInvalid), and true continues to the post-init steps.
     */
    private suspend fun runInitSession(
        session: AccountSession,
        info: AccountInfo,
    ): ConnectResult {
        val result = try {
            // This first connect sends full device details; the reconnect path sends nulls
            // instead.
            session.api.initSession(
                token = info.accessToken,
                deviceName = Build.MODEL,
                platform = "android",
                osVersion = "Android ${Build.VERSION.RELEASE}",
                appVersion = "1.0",
            )
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "initSession transport error for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }
        if (!result) {
            return ConnectResult.SessionInvalid
        }
        // startListening runs before refreshChats so that updates arriving during the sync are
        // delivered. An exception from any step except the wrapped drafts sync turns the result
        // into NetworkError.
        return try {
            session.api.startListening()
            // refreshChats catches its own errors and falls back to cache, so a failed chat sync
            // does not fail init.
            refreshChats(session)
            fetchAndCacheSelfName(session, info)
            registerFcmTokenIfAvailable(session)
            // A drafts failure is only logged here; syncDraftsFromServer also schedules its own
            // background retries.
            runCatching { syncDraftsFromServer(session) }
                .onFailure { AppLogger.d("AccountManager", "drafts.list failed: ${it.message}") }
            ConnectResult.Ok
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Post-init sync failed for ${info.accountKey}: ${e.message}")
            ConnectResult.NetworkError
        }
    }

    /**
     * Tears down the session, persists the invalidated flag, moves the active key if needed and
     * notifies the UI, in that order.
     */
    private suspend fun markAccountInvalidated(accountKey: String) {
        // Captured before the session is removed, because the reported event and the active-key
        // switch depend on it.
        val isActive = _activeAccountKey.value == accountKey

        // Tear down the session — this is a dead account.
        sessions[accountKey]?.let { session ->
            session.reconnectJob?.cancel()
            session.reconnectJob = null
            session.connectionState.value = false
            session.callManager?.release()
            session.callManager = null
        }
        // Removing the session stops connectAccount and getSession from returning it, and
        // ensureCallManager then falls back to the stale instance it is given.
        sessions.remove(accountKey)
        _activeSessions.value = sessions.toMap()

        // Persist invalidation flag so it survives process death.
        val account = prefs.accounts.first().firstOrNull { it.accountKey == accountKey }
        // The write is skipped when the flag is already set or the account is gone from prefs, so
        // repeated invalidation does not rewrite prefs.
        if (account != null && !account.isInvalidated) {
            prefs.addOrUpdateAccount(account.copy(isInvalidated = true))
        }

        // Switch active account to the next one if this was active.
        if (isActive) {
            // The next account is whichever remaining key the map yields first. When none remain,
            // the active key becomes null and prefs are not changed.
            val nextKey = sessions.keys.firstOrNull()
            _activeAccountKey.value = nextKey
            if (nextKey != null) prefs.setActiveAccount(nextKey)
        }

        // Notify the UI.
        _sessionInvalidated.tryEmit(SessionInvalidatedEvent(accountKey, isActive))
    }

    /**
     * Removes the account that was invalidated and returns the phone number
     * prefilled for re-login. Returns null when the account has no phone.
     */
    suspend fun removeInvalidatedAndPrepareRelogin(accountKey: String): String? {
        // Read before removeAccount, which deletes the account from prefs and would make the phone
        // unreachable.
        val account = prefs.accounts.first().firstOrNull { it.accountKey == accountKey }
        // Clean up the old session regardless of auth type.
        removeAccount(accountKey)
        // Example: phone "" or "   " returns null, and phone "+4712345678" is returned as is.
        val phone = account?.phone
        return phone?.ifBlank { null }
    }

    private suspend fun fetchAndCacheSelfName(session: AccountSession, info: AccountInfo) {
        try {
            // A null user ends the method with the name and the admin and owner flags unchanged.
            val self = withContext(Dispatchers.IO) { session.api.getUserById(session.account.userId) } ?: return

            // Example: first name "Ana" with last name "Lee" gives "Ana Lee". A null or blank last
            // name gives "Ana".
            val realName = "${self.firstName}${self.lastName?.takeIf { it.isNotBlank() }?.let { " $it" } ?: ""}".trim()
            // updateDisplayName replaces the session in the map with a copy; the flags below are
            // still set on this local session instance.
            if (realName.isNotBlank() && realName != info.userName) {
                updateDisplayName(info.accountKey, realName)
            }

            session.isAdmin.value = self.isAdmin
            session.isOwner.value = self.isOwner
        } catch (_: Exception) {}
    }

    /**
     * Idempotent per accountKey: an existing session is returned as it is, connected or not.
     */
    suspend fun connectAccount(info: AccountInfo): AccountSession {
        val existing = sessions[info.accountKey]
        if (existing != null) return existing

        val dbPath = context.getDatabasePath(databaseNameFor(info)).absolutePath
        val api = withContext(Dispatchers.IO) { MessengerApi(info.serverUrl, dbPath) }
        val connectionState = MutableStateFlow(false)

        val cachedChats = withContext(Dispatchers.IO) { api.getChatsCached(100) }
        val chats = MutableStateFlow<List<ChatInfo>>(cachedChats)
        val messages = MutableStateFlow<Map<Long, List<MessageInfo>>>(emptyMap())

        val session = AccountSession(
            account = info,
            api = api,
            connectionState = connectionState,
            chats = chats,
            messages = messages,
        )
        // If we have cached chats, mark initial sync as done so UI shows cache immediately
        if (cachedChats.isNotEmpty()) {
            session.hasInitialSync.value = true
        }

        // The listener is attached before the session is published and before init, so no event
        // from startListening is missed.
        api.setListener(object : UpdateListener {
            override fun onUpdate(event: UpdateEvent) {
                scope.launch { handleUpdate(session, event) }
            }
        })
        // The session is published before init. A second connectAccount for this key returns it
        // instead of opening another API on the same database, and markAccountInvalidated can find
        // it.
        sessions[info.accountKey] = session
        _activeSessions.value = sessions.toMap()

        // Same outcome handling as finishConnect, but awaited, so the caller returns only after
        // the first connect attempt.
        when (withContext(Dispatchers.IO) { runInitSession(session, info) }) {
            ConnectResult.Ok -> {
                connectionState.value = true
                session.reconnectJob = startReconnectLoop(session, info)
            }
            ConnectResult.SessionInvalid -> {
                AppLogger.w("AccountManager", "Server rejected session ${info.accountKey} — removing account")
                connectionState.value = false
                markAccountInvalidated(info.accountKey)
            }
            ConnectResult.NetworkError -> {
                // Keep retrying in the background while the rest of the app remains usable.
                connectionState.value = false
                session.reconnectJob = startReconnectLoop(session, info)
            }
        }

        // On SessionInvalid the returned session has already been removed from the map and its
        // account flagged invalidated.
        return session
    }

    // Variant of tryConnectAndSyncWithResult used by the reconnect loop: a rejected session is
    // invalidated on its own coroutine, since that cancels this loop.
    private suspend fun tryConnectAndSync(session: AccountSession, info: AccountInfo) {
        val result = tryConnectAndSyncWithResult(session, info)
        // Any non-Ok result clears the flag, including the early true set before startListening,
        // so the next reconnect signal tries again.
        if (result != ConnectResult.Ok) session.connectionState.value = false
        if (result == ConnectResult.SessionInvalid) {
            scope.launch { markAccountInvalidated(info.accountKey) }
        }
    }

    // Connect action with structured result. Heavy steps run on Dispatchers.IO.
    private suspend fun tryConnectAndSyncWithResult(
        session: AccountSession,
        info: AccountInfo,
    ): ConnectResult {
        // initSession without device details is used on reconnect, so the details are not
        // re-sent.
        val validateOk = try {
            // A false result means the token was refused, which is distinct from a transport
            // exception.
            withContext(Dispatchers.IO) { session.api.initSession(info.accessToken, null, null, null, null) }
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect transport error for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }
        if (!validateOk) return ConnectResult.SessionInvalid

        try {
            // Marked connected before startListening so a further reconnect signal does not start
            // a second attempt; a failed attempt clears it again.
            session.connectionState.value = true
            withContext(Dispatchers.IO) { session.api.startListening() }
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect failed for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }

        try {
            // refreshChats handles its own errors by falling back to cache, so it does not fail
            // this attempt on a sync error.
            refreshChats(session)
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect failed for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }

        try {
            // This is a second syncChatList after the one inside refreshChats. An exception here
            // fails the attempt as NetworkError.
            withContext(Dispatchers.IO) { session.api.syncChatList() }
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect failed for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }

        // Both calls are individually caught, so a failed contacts fetch or presence update never
        // fails the reconnect.
        try {
            withContext(Dispatchers.IO) {
                try { session.api.contactsList() } catch (_: Exception) {}
                try { session.api.setPresence(true) } catch (_: Exception) {}
            }
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect failed for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }

        try {
            // fetchAndCacheSelfName swallows its own exceptions, so this step returns normally.
            fetchAndCacheSelfName(session, info)
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "Reconnect failed for ${info.accountKey}: ${e.message}")
            return ConnectResult.NetworkError
        }

        return ConnectResult.Ok
    }

    /**
     * The account is persisted first so that connectAccount and any invalidation see it in prefs.
     * It is made active only after the first connect attempt returns.
     */
    suspend fun onAccountLoggedIn(info: AccountInfo): AccountSession {
        prefs.addOrUpdateAccount(info)
        val session = connectAccount(info)
        prefs.setActiveAccount(info.accountKey)
        _activeAccountKey.value = info.accountKey
        return session
    }

    suspend fun updateDisplayName(accountKey: String, name: String) {
        val session = sessions[accountKey] ?: return
        // Only the in-memory session and the prefs copy change; nothing is sent to the server
        // here.
        val updatedAccount = session.account.copy(userName = name)
        // AccountSession is copied here, so the map now holds a new instance; code that compares
        // sessions by identity (as the draft retry does) treats the old one as gone.
        // Copied under ensureCallManager's lock, so the copy keeps a call manager made meanwhile.
        synchronized(this) { sessions[accountKey] = session.copy(account = updatedAccount) }
        // Republishing makes activeSession emit the copy carrying the new name.
        _activeSessions.value = sessions.toMap()
        // The new session makes the navigation leave profile setup, which cancels the job calling
        // here: the name is saved all the same.
        withContext(NonCancellable) { prefs.addOrUpdateAccount(updatedAccount) }
    }

    /**
     * Logout does the same local teardown as removing an account; no server call is made here.
     */
    suspend fun logout(accountKey: String) = removeAccount(accountKey)

    suspend fun switchAccount(accountKey: String) {
        // Unknown or invalidated keys are ignored, so the active key always names a session that
        // exists at the time of the switch.
        if (!sessions.containsKey(accountKey)) return
        _activeAccountKey.value = accountKey
        prefs.setActiveAccount(accountKey)
    }

    /**
     * Cancels the reconnect loop and releases any call before dropping prefs, so no background
     * work keeps using the removed account's API.
     */
    suspend fun removeAccount(accountKey: String) {
        sessions.remove(accountKey)?.let { session ->
            session.reconnectJob?.cancel()
            session.callManager?.release()
            session.callManager = null
        }
        _activeSessions.value = sessions.toMap()
        prefs.removeAccount(accountKey)

        // Example: with sessions "a" and "b", removing active "a" makes "b" active and saves it.
        // Removing the last account sets null and leaves the stored active key as it was.
        if (_activeAccountKey.value == accountKey) {
            val authedKeys = sessions.keys.toList()
            val newActive = authedKeys.firstOrNull()
            _activeAccountKey.value = newActive
            newActive?.let { prefs.setActiveAccount(it) }
        }
    }

    /**
     * Returns the session currently in the map, which may be a newer copy than one a caller held
     * earlier.
     */
    fun getSession(accountKey: String): AccountSession? = sessions[accountKey]

    /**
     * Returns a snapshot list, safe to iterate while the map changes.
     */
    fun getAllSessions(): List<AccountSession> = sessions.values.toList()
    /**
     * The JVM name avoids a clash between this property's generated getter and getAllSessions().
     */
    @get:JvmName("allSessionsList")
    val allSessions: List<AccountSession> get() = getAllSessions()

    /**
     * Only sends a signal; the reconnect loop ignores it while the session is marked connected.
     */
    fun reconnectActiveAccount() {
        val key = _activeAccountKey.value ?: return
        val session = sessions[key] ?: return
        AppLogger.d("AccountManager", "Manual reconnect requested for $key")
        session.reconnectSignal.trySend(Unit)
    }

    /**
     * The device id is ANDROID_ID, or Build.ID when that is null. A failure for one account is
     * logged and the remaining accounts are still tried.
     */
    suspend fun registerFcmTokenForAll(token: String) {
        val deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: Build.ID
        // Iterates over a copy, so sessions added or removed meanwhile do not disturb the loop.
        sessions.values.toList().forEach { session ->
            try {
                withContext(Dispatchers.IO) { session.api.registerPushToken(token, deviceId) }
                AppLogger.d("AccountManager", "FCM token registered for ${session.account.accountKey}")
            } catch (e: Exception) {
                AppLogger.e("AccountManager", "FCM token registration failed for ${session.account.accountKey}: ${e.message}")
            }
        }
    }

    /**
     * Called from init; the token stored by an earlier registration is reused for each account
     * that connects later.
     */
    private suspend fun registerFcmTokenIfAvailable(session: AccountSession) {
        // With no stored token yet there is nothing to send, and registerFcmTokenForAll covers
        // accounts once a token arrives.
        val token = prefs.getFcmToken() ?: return
        val deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: Build.ID
        try {
            withContext(Dispatchers.IO) { session.api.registerPushToken(token, deviceId) }
        } catch (e: Exception) {
            AppLogger.e("AccountManager", "FCM token registration failed: ${e.message}")
        }
    }

    /**
     * Fills chatListItems and totalChatCount from the server result, and chats and pinnedMessages
     * from the local database. Any error falls back to cache without clearing what is shown.
     */
    private suspend fun refreshChats(session: AccountSession) {
        try {
            // The server's chat list is synced first; the local database list (first 100 chats) is
            // read afterwards.
            val result = withContext(Dispatchers.IO) { session.api.syncChatList() }
            session.totalChatCount.value = result.totalCount
            session.chatListItems.value = result.chats

            // The database list is read only after the sync, so it includes what the sync just
            // stored.
            val dbChats = withContext(Dispatchers.IO) { session.api.getChatsCached(100) }
            session.chats.value = dbChats
            // Example: chat 7 with pinned message 42 yields 7 to 42, and chats without a pin are
            // left out. The map is rebuilt wholesale, so pins absent from the database disappear.
            session.pinnedMessages.value = dbChats
                .mapNotNull { chat -> chat.pinnedMessageId?.let { chat.id to it } }
                .toMap()
            session.hasInitialSync.value = true

            // A private chat without a peer is Saved Messages; create it if missing and reload the list.
            val hasPrivate = dbChats.any { it.chatType == "private" && it.peerUserId == null }
            // After the Saved Messages chat is created, both lists are reloaded; pinnedMessages is
            // not recomputed from the fresh list.
            if (!hasPrivate) {
                try {
                    withContext(Dispatchers.IO) { session.api.chatsGetOrCreateSaved() }

                    val freshResult = withContext(Dispatchers.IO) { session.api.syncChatList() }
                    session.totalChatCount.value = freshResult.totalCount
                    session.chatListItems.value = freshResult.chats

                    val freshDbChats = withContext(Dispatchers.IO) { session.api.getChatsCached(100) }
                    session.chats.value = freshDbChats
                } catch (e: Exception) {
                    AppLogger.e("AccountManager", "ensure Saved Messages failed: ${e.message}")
                }
            }

            // Avatar ids come from the first server result and are de-duplicated. Warming runs in
            // a separate coroutine, so the refresh does not wait for it.
            val avatarIds = result.chats.mapNotNull { it.peerAvatarId }.distinct()
            if (avatarIds.isNotEmpty()) {
                scope.launch(Dispatchers.IO) {
                    refreshChatsWarmAvatars(session, avatarIds)
                }
            }
        } catch (e: Exception) {
            // The chat list is replaced only when the cache has rows, so a failing database read
            // or an empty cache keeps the current list.
            AppLogger.e("AccountManager", "syncChatList failed for ${session.account.accountKey}: ${e.message}")
            // Keep showing whatever cache we have; don't clear the list on transient network failures.
            try {
                val cached = withContext(Dispatchers.IO) { session.api.getChatsCached(100) }
                if (cached.isNotEmpty()) {
                    session.chats.value = cached
                    session.hasInitialSync.value = true
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * The chat's entry is replaced, not merged. Example: with limit 50, a chat holding 80 loaded
     * messages drops back to the 50 returned.
     */
    suspend fun loadMessages(session: AccountSession, chatId: Long, limit: Long = 50) {
        try {
            val rows = withContext(Dispatchers.IO) { session.api.getMessages(chatId, limit) }
            session.messages.update {
                // Rows are sorted by ascending id, so lower ids come first whatever order the API
                // returns them in.
                it + (chatId to rows.sortedBy { it.id })
            }
        } catch (e: Exception) {
            AppLogger.e("AccountManager", "loadMessages failed: ${e.message}")
            // Fall back to local cache so the UI still shows last-known messages
            try {
                val cached = withContext(Dispatchers.IO) { session.api.getMessagesCached(chatId, limit) }
                // An empty cache leaves the previous entry for this chat untouched.
                if (cached.isNotEmpty()) {
                    session.messages.update { it + (chatId to cached.sortedBy { m -> m.id }) }
                }
            } catch (_: Exception) {}
        }
    }

    // Copies the server's drafts into local prefs; retries in the background if the first attempt fails.
    private suspend fun syncDraftsFromServer(session: AccountSession) {
        // The first attempt runs inline; only a failure schedules background retries.
        val accountKey = session.account.accountKey
        if (syncDraftsFromServerOnce(accountKey, session)) return
        scope.launch {
            for (attempt in 1..3) {
                // Checked before each wait. Retries stop once the account is no longer active, or
                // once its session was replaced, for example by the copy that updateDisplayName
                // makes.
                if (_activeAccountKey.value != accountKey || sessions[accountKey] !== session) return@launch
                // The wait doubles each attempt: 3000 ms, then 6000 ms, then 12000 ms, so at most
                // three retries within about 21 seconds.
                delay(3_000L.shl(attempt - 1))
                if (syncDraftsFromServerOnce(accountKey, session)) return@launch
            }
        }
    }

    /**
     * Returns false on any error, and true once every draft from the list has been written.
     */
    private suspend fun syncDraftsFromServerOnce(accountKey: String, session: AccountSession): Boolean {
        return try {
            val drafts = withContext(Dispatchers.IO) { session.api.draftsList() }
            // Drafts for chats the server returned overwrite local ones; local drafts for other
            // chats are left as they are.
            drafts.forEach { d -> chatLocalPrefs.setDraft(accountKey, d.chatId, d.text) }
            true
        } catch (e: Exception) {
            AppLogger.d("AccountManager", "drafts.list attempt failed for $accountKey: ${e.message}")
            false
        }
    }

    /**
     * The unread count is cleared locally even when the server call fails, so the badge disappears
     * regardless.
     */
    suspend fun markChatRead(session: AccountSession, chatId: Long) {
        try {
            withContext(Dispatchers.IO) { session.api.markChatRead(chatId) }
        } catch (e: Exception) {
            AppLogger.e("AccountManager", "markChatRead failed: ${e.message}")
        }
        session.chats.update { chats -> chats.map {
            if (it.id == chatId) it.copy(unreadCount = 0L) else it
        } }
    }

    /**
     * A read position is sent to the server, but locally the whole unread count drops to 0, not
     * only the messages up to msgId.
     */
    suspend fun markChatReadUpTo(session: AccountSession, chatId: Long, msgId: Long) {
        try {
            withContext(Dispatchers.IO) { session.api.markChatReadUpTo(chatId, msgId) }
        } catch (e: Exception) {
            AppLogger.e("AccountManager", "markChatReadUpTo failed: ${e.message}")
        }
        session.chats.update { chats -> chats.map {
            if (it.id == chatId) it.copy(unreadCount = 0L) else it
        } }
    }

    /**
     * Two loops run for the lifetime of the scope: one turns network recovery into reconnect
     * signals, and one expires typing-style chat actions.
     */
    private fun startNetworkMonitoring() {
        scope.launch {
            // distinctUntilChanged means only a change to available signals the sessions, not
            // repeated true values.
            networkMonitor.isAvailable.distinctUntilChanged().collect { available ->
                if (available) {
                    sessions.values.forEach { it.reconnectSignal.trySend(Unit) }
                }
            }
        }
        // Clear stale chat action indicators
        scope.launch {
            // Once a second, entries whose expiresAtMs has passed are removed. Example: an entry
            // expiring at 5000 is removed when now is 6000, and a chat left with no users is
            // dropped. The flow is written only when something changed.
            while (isActive) {
                delay(1000)
                val now = System.currentTimeMillis()
                sessions.values.forEach { session ->
                    val current = session.chatActions.value
                    if (current.isNotEmpty()) {
                        val cleaned = current.mapValues { (_, users) ->
                            users.filter { (_, state) -> state.expiresAtMs > now }
                        }.filter { (_, users) -> users.isNotEmpty() }
                        if (cleaned != current) session.chatActions.value = cleaned
                    }
                }
            }
        }
    }

    /**
     * The loop lives until reconnectJob is cancelled by removal or invalidation.
     */
    private fun startReconnectLoop(
        session: AccountSession,
        info: AccountInfo,
    ): Job = scope.launch {
        while (isActive) {
            // Suspends until a network, foreground or manual signal arrives.
            session.reconnectSignal.receive()
            // A signal received while connected is consumed and ignored, so repeated signals do
            // not start overlapping attempts.
            if (!session.connectionState.value) tryConnectAndSync(session, info)
        }
    }

    /**
     * Dispatches on eventType. Every branch that needs an id returns when the id is null, which
     * also skips the call-event block below. Call events then continue to the CallManager.
     */
    private suspend fun handleUpdate(session: AccountSession, event: UpdateEvent) {
        when (event.eventType) {
            "chat_updated" -> {
                val chatId = event.chatId ?: return
                val newTitle = event.title
                session.chats.update { chats -> chats.map {
                    // Null fields in the event keep the current title and forum flag.
                    if (it.id == chatId) it.copy(title = newTitle ?: it.title, isForum = event.isForum ?: it.isForum) else it
                } }
            }
            "draft_updated" -> {
                val chatId = event.chatId ?: return
                val accountKey = session.account.accountKey
                // A missing content is stored as an empty draft, which overwrites any earlier
                // text.
                chatLocalPrefs.setDraft(accountKey, chatId, event.content ?: "")
            }
            "message_new" -> {
                val chatId = event.chatId ?: return
                val content = event.content ?: ""
                // The timestamp is in seconds; a missing createdAt falls back to the local clock
                // in seconds.
                val timestamp = event.createdAt
                    ?: (System.currentTimeMillis() / 1000)
                val isMeSender = event.senderId == session.account.userId
                val isOutgoing = isMeSender
                // A chat counts as active only when it is open and the app is in the foreground.
                val isActiveChat = _activeChatId.value == chatId && _isAppForeground.value

                session.chats.update { chats -> chats.map {
                    if (it.id == chatId) {
                        // Incoming messages from other senders increment unread count,
                        // unless the user is already looking at that chat.
                        val shouldIncrementUnread = !isMeSender && !isActiveChat
                        // Example: unread count 2 and a message from another user in a chat that
                        // is not open gives 3. The same message while the chat is open keeps 2.
                        it.copy(
                            lastMessage = content,
                            lastMessageTs = timestamp,
                            unreadCount = if (shouldIncrementUnread) it.unreadCount + 1 else it.unreadCount,
                        )
                    } else it
                } }

                // Reloads the chat's messages from the API rather than appending the event's
                // content.
                loadMessages(session, chatId)

                if (!isOutgoing) {
                    if (!isActiveChat) {
                        // The title comes from the list after the update above, with a generic
                        // chat string as fallback for unknown chats.
                        val chatTitle = session.chats.value.find { it.id == chatId }?.title
                            ?: Strings.get(R.string.chat)
                        notificationHelper.showMessageNotification(
                            session.account.userName,
                            session.account.accountKey,
                            chatId,
                            chatTitle,
                            content,
                        )
                    } else {
                        // App is visible and this chat is active — mark it read right away.
                        markChatRead(session, chatId)
                    }
                }
            }
            "message_read" -> {
                val chatId = event.chatId ?: return
                // Every outgoing message in the loaded chat that is not yet read is marked read,
                // whatever message the event refers to.
                session.messages.update { current ->
                    val chatMessages = current[chatId] ?: return@update current
                    current + (chatId to chatMessages.map { msg ->
                        if (msg.isOutgoing && msg.status != "read") msg.copy(status = "read") else msg
                    })
                }
            }
            "message_deleted" -> {
                val chatId = event.chatId ?: return
                val msgId = event.msgId ?: return
                session.messages.update { current ->
                    val chatMessages = current[chatId] ?: return@update current
                    current + (chatId to chatMessages.filter { it.id != msgId })
                }
            }
            "message_edited" -> {
                val chatId = event.chatId ?: return
                val msgId = event.msgId ?: return
                val newContent = event.content ?: return
                // editedAt uses the local clock in seconds, not a server time.
                val now = System.currentTimeMillis() / 1000
                session.messages.update { current ->
                    val chatMessages = current[chatId] ?: return@update current
                    current + (chatId to chatMessages.map { msg ->
                        if (msg.id == msgId) msg.copy(textContent = newContent, editedAt = now) else msg
                    })
                }
            }
            "message_pinned" -> {
                val chatId = event.chatId ?: return
                val msgId = event.msgId ?: return
                // A msgId of 0 clears the chat's pin; any other value replaces it.
                session.pinnedMessages.update { current ->
                    if (msgId == 0L) current - chatId else current + (chatId to msgId)
                }
            }
            "message_link_preview" -> {
                val chatId = event.chatId ?: return
                val msgId = event.msgId ?: return
                val preview = event.linkPreview ?: return
                session.messages.update { current ->
                    val chatMessages = current[chatId] ?: return@update current
                    current + (chatId to chatMessages.map { msg ->
                        if (msg.id == msgId) msg.copy(linkPreview = preview) else msg
                    })
                }
            }
            "reaction_updated" -> {
                val chatId = event.chatId ?: return
                val msgId = event.msgId ?: return
                val reactions = event.reactions ?: return
                session.messages.update { current ->
                    val chatMessages = current[chatId] ?: return@update current
                    current + (chatId to chatMessages.map { msg ->
                        if (msg.id == msgId) msg.copy(reactions = reactions) else msg
                    })
                }
            }
            "chat_created" -> {
                // Refresh the chat list.
                refreshChats(session)
            }
            "chat_deleted" -> {
                val chatId = event.chatId ?: return
                // Only the list entry is removed; loaded messages for the chat stay in the
                // messages map.
                session.chats.update { chats -> chats.filter { it.id != chatId } }
            }
            "chat_org_changed" -> {
                // Notify subscribers that chat organization changed.
                session.chatOrgChanged.tryEmit(Unit)
            }
            "user_status_changed" -> {
                val userId = event.userId ?: return
                // Elvis binds tighter than ==, so a null status becomes "offline" and yields
                // false.
                val isOnline = event.status ?: "offline" == "online"
                session.userPresences.update {
                    it + (userId to UserPresenceInfo(userId, isOnline, event.lastSeen))
                }
            }
            "user_avatar_changed" -> {
                // event.userId is the id of the user whose avatar changed.
                val userId = event.userId ?: return
                // Without a new avatar id there is nothing to invalidate, so the event is ignored.
                val newAvatarId = event.avatarId
                if (newAvatarId != null) {
                    val s = session
                    // The cache entry is invalidated before the background prefetch starts, so the
                    // prefetch fetches the new image.
                    s.api.avatarCacheInvalidate(newAvatarId)
                    scope.launch(Dispatchers.IO) {
                        // runCatching keeps a failed prefetch from affecting other work in the
                        // scope.
                        runCatching { AvatarPrefetchTask(s, newAvatarId).run() }
                    }
                }
            }
            "chat_action" -> {
                val chatId = event.chatId ?: return
                val userId = event.userId ?: return
                // The user's own actions are ignored, so the user never sees their own typing
                // indicator.
                if (userId == session.account.userId) return
                val action = event.action ?: return
                // The event's expiry is in seconds and is stored in milliseconds; a missing expiry
                // becomes 0 and counts as already expired.
                val expiresAtMs = (event.expiresAt ?: 0L) * 1000L
                val userName = event.userName?.takeIf { it.isNotBlank() }

                session.chatActions.update { current ->
                    val chatActions = current[chatId]?.toMutableMap() ?: mutableMapOf()
                    val existing = chatActions[userId]

                    // Branches are tried in order, so a cancel is handled before the expiry check.
                    when {
                        action == "cancel" ->
                            chatActions.remove(userId)
                        // Example: "cancel:typing" removes the user only if their current action
                        // is "typing"; a "recording" entry stays.
                        action.startsWith("cancel:") ->
                            if (existing?.action == action.removePrefix("cancel:")) {
                                chatActions.remove(userId)
                            }
                        // An already expired action removes the user rather than storing an entry
                        // that would be cleaned up a second later.
                        expiresAtMs <= System.currentTimeMillis() ->
                            chatActions.remove(userId)
                        else ->
                            chatActions[userId] = ChatActionState(
                                userId,
                                userName,
                                action,
                                expiresAtMs,
                            )
                    }

                    // Chats with no remaining actions are dropped from the map rather than kept as
                    // empty entries.
                    if (chatActions.isEmpty()) {
                        current.minus(chatId)
                    } else {
                        current + (chatId to chatActions)
                    }
                }
            }
            "connection_lost" -> {
                val connected = event.connected
                // Only an explicit false clears the flag. The reconnect loop retries on its next
                // signal, since it skips attempts while the flag is true.
                if (connected == false) {
                    session.connectionState.value = false
                    AppLogger.d("AccountManager", "Connection lost for ${session.account.accountKey}, triggering reconnect")
                }
            }
            "poll_updated" -> {
                val chatId = event.chatId ?: return
                // Polls, tasks and locations are refreshed by reloading the chat's messages rather
                // than patching a single message.
                loadMessages(session, chatId)
            }
            "task_updated" -> {
                val chatId = event.chatId ?: return
                loadMessages(session, chatId)
            }
            "file_lost" -> {
                val fileId = event.fileId ?: return
                // A set, so repeated file_lost events for the same file have no further effect.
                session.lostFileIds.update { it + fileId }
            }
            "file_restore_request" -> {
                val fileId = event.fileId ?: return
                // Runs in the background so the event handler is not blocked by the transfer.
                scope.launch { DonateFileTask(fileId, session).run() }
            }
            "file_restored" -> {
                val fileId = event.fileId ?: return
                session.lostFileIds.update { it - fileId }
            }
            "location_updated" -> {
                val chatId = event.chatId ?: return
                loadMessages(session, chatId)
            }
        }

        // Handle call events
        if (event.eventType.startsWith("call_") || event.eventType == "livestream_reaction") {
            // Only call events and livestream reactions reach this block; without a callEvent
            // payload nothing is passed on.
            val call = event.callEvent ?: return
            // Dismiss the incoming-call notification whenever the call is no longer ringing —
            // the other side picked up elsewhere or the caller hung up before we answered.
            when (event.eventType) {
                "call_hangup", "call_picked_up_elsewhere" -> {
                    notificationHelper.cancelIncomingCallNotification(call.callId)
                }
                "call_incoming" -> {
                    val callId = call.callId
                    // Example: first name "Ana" and last name null give "Ana". When both are null
                    // the name is blank and the generic string is used.
                    val callerName = "${call.callerFirstName ?: ""} ${call.callerLastName ?: ""}".trim()
                        .ifBlank { Strings.get(R.string.call_2) }
                    notificationHelper.showIncomingCallNotification(
                        session.account.accountKey, callId, callerName,
                        isVideo = call.hasVideo == true,
                    )
                    // An accept was queued for this call before it arrived: hand the event to the
                    // manager first, then accept once it has been handled.
                    if (consumePendingAccept(callId)) {
                        // The manager is created here if needed, so an accept queued before any
                        // call activity still has a target.
                        val cm = ensureCallManager(session)
                        val handled = cm.handleEvent(event.eventType, call)
                        // acceptIncoming waits until the manager has applied the incoming event,
                        // so it runs against the Incoming state. The return skips the generic
                        // handoff below, which would otherwise pass the event a second time.
                        scope.launch { handled.join(); cm.acceptIncoming() }
                        return
                    }
                }
                "call_state_changed" -> {
                    // Dismiss only once the call is no longer ringing.
                    if (call.state != "ringing") {
                        notificationHelper.cancelIncomingCallNotification(call.callId)
                    }
                }
            }
            // Every other call event reaches the CallManager here; an auto-accepted call_incoming
            // was handed to it above.
            ensureCallManager(session).handleEvent(event.eventType, call)
        }
    }

    // Synchronized: the event thread and the UI ask at once; two managers for one session would split the call.
    @Synchronized
    fun ensureCallManager(connected: AccountSession): CallManager {
        // The event listener holds the session as connected; updateDisplayName may have put a copy in its place since.
        val session = sessions[connected.account.accountKey] ?: connected
        // The first caller creates the manager; later callers get the same one while the session
        // stays in the map.
        session.callManager?.let { return it }
        // The call manager needs the concrete MessengerApi, so the session's api is cast to it.
        val rawApi = session.api as MessengerApi
        // The resolver lambdas capture this session and build a new resolver on each lookup.
        val mgr = CallManager(
            context = context,
            scope = scope,
            api = rawApi,
            selfUserId = session.account.userId,
            resolveUserName = { PeerTitleResolver(session).resolve(it) },
            resolveAvatarUri = { PeerAvatarResolver(session).resolve(it) },
        )
        // Stored on the session so that removal and invalidation can release it.
        session.callManager = mgr
        return mgr
    }

    /**
     * Example: user 42 on a parseable server URL gives "messenger_42_" followed by that URL's
     * dbKey and ".db". A parse failure gives "messenger_42.db", the old single-server name.
     */
    private fun databaseNameFor(info: AccountInfo): String {
        // One database per user and server; unparseable server URLs fall back to the
        // per-user name.
        val serverParsed = try {
            ServerUrlParser.parse(info.serverUrl)
        } catch (e: Exception) {
            AppLogger.w("AccountManager", "Unparseable serverUrl '${info.serverUrl}' for user ${info.userId}: ${e.message}")
            return "messenger_${info.userId}.db"
        }
        return "messenger_${info.userId}_${serverParsed.dbKey}.db"
    }

    // Renames databases from old naming (messenger_<userId>.db) to per-server naming
    // (messenger_<userId>_<dbKey>.db) when the per-server file doesn't exist yet.
    private fun migratePerServerDbNames(accounts: List<AccountInfo>) {
        for (account in accounts) {
            val newName = databaseNameFor(account)
            val newFile = context.getDatabasePath(newName)
            // An existing per-server file is never overwritten, so a database already migrated or
            // newly created stays in place.
            if (newFile.exists()) continue
            val oldFile = context.getDatabasePath("messenger_${account.userId}.db")
            // When the URL is unparseable, the new name equals the old name, so one of these two
            // checks always skips the account and nothing is renamed.
            if (!oldFile.exists()) continue
            renameWithSidecars(oldFile, newFile, account.userId)
        }
    }

    /**
     * Each of the three files is moved on its own; a missing WAL or SHM file is skipped. A failed
     * rename is only logged, and the loop goes on to the next file.
     */
    private fun renameWithSidecars(oldDb: File, newDb: File, userId: Long) {
        // Moves the database together with its WAL and SHM files.
        val pairs = listOf(
            oldDb to newDb,
            File(oldDb.path + "-wal") to File(newDb.path + "-wal"),
            File(oldDb.path + "-shm") to File(newDb.path + "-shm"),
        )
        for ((src, dst) in pairs) {
            if (!src.exists()) continue
            val ok = src.renameTo(dst)
            if (ok) {
                AppLogger.i("AccountManager", "Migrated ${src.name} → ${dst.name} (user $userId)")
            } else {
                AppLogger.e("AccountManager", "Failed to rename ${src.name} → ${dst.name} (user $userId)")
            }
        }
    }

    /**
     * Applies only to the active account and only while it is marked connected; otherwise the call
     * does nothing.
     */
    suspend fun setPresence(online: Boolean) {
        val key = _activeAccountKey.value ?: return
        val session = sessions[key] ?: return
        if (!session.connectionState.value) return
        // Exceptions from setPresence are not caught here and reach the caller.
        withContext(Dispatchers.IO) { session.api.setPresence(online) }
    }
}
