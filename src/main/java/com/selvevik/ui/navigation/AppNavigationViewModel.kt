package com.selvevik.ui.navigation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.AccountSession
import com.selvevik.data.prefs.ChatLocalPrefs
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.displayHostFor
import com.selvevik.data.update.UpdateCheckResult
import com.selvevik.data.update.UpdateChecker
import com.selvevik.data.update.UpdateDownloader
import com.selvevik.data.update.UpdateUiState
import com.selvevik.service.UpdateDownloadService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AppNavigationViewModel @Inject constructor(
    val accountManager: AccountManager,
    private val updateChecker: UpdateChecker,
    val userPreferences: UserPreferences,
    private val downloader: UpdateDownloader,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {

    private val _localOverride = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)
    /**
     * Eagerly started so updateUiState.value is current even with no collector, which
     * startDownload reads.
     */
    val updateUiState: StateFlow<UpdateUiState> = combine(
        _localOverride,
        downloader.state
    ) { override, downloader ->
        // Downloading/Stalled/ReadyToInstall from the downloader always win;
        // any other downloader state keeps the local override.
        when (downloader) {
            is UpdateUiState.Downloading,
            is UpdateUiState.DownloadStalled,
            is UpdateUiState.ReadyToInstall -> downloader
            else -> override
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UpdateUiState.Idle)

    fun checkForUpdate() {
        viewModelScope.launch {
            val session = pickUpdateSourceSession() ?: return@launch
            val result = updateChecker.checkSession(session)
            if (result is UpdateCheckResult.NoUpdate) return@launch
            val isMandatory = result is UpdateCheckResult.MandatoryUpdate
            val lastDismiss = userPreferences.getUpdateDismissedAt()
            val oneMinute = 60_000L
            // A dismissal suppresses optional updates for one minute only; mandatory updates
            // ignore it. E.g. dismissed at t=100000, a check at t=130000 is skipped, one at
            // t=170000 shows.
            if (System.currentTimeMillis() - lastDismiss < oneMinute && !isMandatory) return@launch
            val targetKey = session.account.accountKey
            // Switching to the account whose server reported the update makes the later install
            // source in onInstallLaunched that same host.
            if (accountManager.activeAccountKey.value != targetKey) {
                accountManager.switchAccount(targetKey)
            }
            _localOverride.value = UpdateUiState.Available(result)
        }
    }

    /**
     * Выбирает сессию, через которую проверяется update. Стратегия:
     *   1. Если пользователь уже ставил обновление — берём persisted source.
     *   2. Иначе — сервер по умолчанию.
     *   3. Иначе — первый доступный.
     */
    private suspend fun pickUpdateSourceSession(): AccountSession? {
        val sessions = accountManager.getAllSessions()
        if (sessions.isEmpty()) return null
        val installedFromHost = userPreferences.installedFromHost.first()
        // A blank remembered host is treated as none.
        if (!installedFromHost.isNullOrBlank()) {
            sessions.firstOrNull { displayHostFor(it.account.serverUrl).equals(installedFromHost, ignoreCase = true) }
                ?.let { return it }
        }
        // Preferred fallback host when no install source was remembered or it matches no current
        // session.
        sessions.firstOrNull { displayHostFor(it.account.serverUrl).equals("msg.host.example", ignoreCase = true) }
            ?.let { return it }
        // Non-empty was checked above, so first() cannot throw.
        return sessions.first()
    }

    fun startDownload() {
        // Mandatory is taken from the pending Available result, or from a stalled download flagged
        // mandatory, since a stall replaces Available in the combined state.
        val availableUpdate = (_localOverride.value as? UpdateUiState.Available)?.result
        val isMandatory = availableUpdate is UpdateCheckResult.MandatoryUpdate ||
            (updateUiState.value as? UpdateUiState.DownloadStalled)?.mandatory == true
        // Cleared before the service starts so the downloader's own states take over the combined
        // flow.
        _localOverride.value = UpdateUiState.Idle
        UpdateDownloadService.start(appContext, isMandatory)
    }

    fun cancelDownload() {
        UpdateDownloadService.cancel(appContext)
    }

    fun dismissUpdate() {
        viewModelScope.launch {
            userPreferences.saveUpdateDismissedAt(System.currentTimeMillis())
            _localOverride.value = UpdateUiState.Idle
            // Clears a stall on the downloader side too; otherwise DownloadStalled would keep
            // winning over the Idle override.
            downloader.acknowledgeStall()
        }
    }

    fun savePendingDeepLink(route: String) {
        viewModelScope.launch { userPreferences.setPendingDeepLink(route) }
    }

    suspend fun consumePendingDeepLink(): String? {
        return userPreferences.takePendingDeepLink()
    }

    suspend fun resolveUserId(query: String): Long? = withContext(Dispatchers.IO) {
        // Any failure, including no active account or session, yields null rather than an error.
        try {
            val api = accountManager.activeAccountKey.value
                ?.let { accountManager.getSession(it)?.api }
                ?: return@withContext null
            api.findUser(query)?.id
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Marks the downloaded APK as handed to the installer, drops the local
     * override back to [UpdateUiState.Idle] and remembers the active
     * account's host as the install source.
     */
    fun onInstallLaunched() {
        downloader.markInstalled()
        _localOverride.value = UpdateUiState.Idle
        // The host is read from whichever account is active at launch time, normally the one
        // switched to in checkForUpdate.
        viewModelScope.launch {
            val installedHost = accountManager.activeAccountKey.value
                ?.let { accountManager.getSession(it) }
                ?.account?.serverUrl?.let { displayHostFor(it) }
            if (!installedHost.isNullOrBlank()) {
                userPreferences.setInstalledFromHost(installedHost)
            }
        }
    }

    /**
     * Key of the account that was active when adding another account began; null while no
     * add-account round trip is in progress. The sign-in screen offers Cancel while it is set.
     */
    private val _authRoundTrip = MutableStateFlow<String?>(null)
    val authRoundTrip: StateFlow<String?> = _authRoundTrip

    /**
     * Navigation asked for by this view model and by screens that hold no NavController;
     * AppNavigation runs each command on its NavController.
     */
    private val _navCommands = MutableSharedFlow<NavController.() -> Unit>(extraBufferCapacity = 8)
    val navCommands: SharedFlow<NavController.() -> Unit> = _navCommands

    /** Opens [route] on top of the current screen. */
    fun navigate(route: String) {
        _navCommands.tryEmit { navigate(route) }
    }

    /** Opens sign-in for one more account; the active account stays active until it completes. */
    fun beginAddAccount() {
        // Adding one more from an add-account screen keeps the key of the first round trip.
        if (_authRoundTrip.value == null) _authRoundTrip.value = accountManager.activeAccountKey.value ?: ""
        navigate(Screen.AddAccount.route)
    }

    /** Leaves the add-account sign-in and returns to the screen it was opened from. */
    fun cancelAddAccount() {
        _authRoundTrip.value = null
        _navCommands.tryEmit { popBackStack() }
    }

    /**
     * A sign-in finished (the new account is active): profile setup when the account has no
     * name yet (the same rule as at start-up), otherwise the main screen.
     */
    suspend fun authCompleted() {
        _authRoundTrip.value = null
        val account = accountManager.activeAccountKey.value?.let { accountManager.getSession(it) }?.account
        if (account != null && (account.userName.isBlank() || account.userName == "User")) {
            _navCommands.emit { navigate(Screen.ProfileSetup.route) { popUpTo(0) { inclusive = true } } }
        } else {
            profileSetupCompleted()
        }
    }

    /** Opens the main screen as the only screen, then a deep link saved before sign-in, if any. */
    suspend fun profileSetupCompleted() {
        val pending = consumePendingDeepLink()
        _navCommands.emit {
            navigate(Screen.Main.route) { popUpTo(0) { inclusive = true } }
            if (pending != null && pending != Screen.Main.route) navigate(pending)
        }
    }

    /** Keeps [text] as the active account's draft of [chatId], which the chat screen opens with. */
    suspend fun saveDraft(chatId: Long, text: String) {
        val accountKey = accountManager.activeAccountKey.value ?: return
        ChatLocalPrefs(appContext).setDraft(accountKey, chatId, text)
    }

    /** A mention deep link resolved to the private chat with that user. */
    data class ResolvedMention(val chatId: Long, val urlName: String, val displayName: String)

    /**
     * Resolves the `@name` of a mention link (leading `@` optional) to the user and their private
     * chat on the active account; null when nothing is pending, there is no session or no such user.
     */
    suspend fun resolveMention(tokens: String?): ResolvedMention? = withContext(Dispatchers.IO) {
        if (tokens == null) return@withContext null
        try {
            val api = accountManager.activeAccountKey.value
                ?.let { accountManager.getSession(it)?.api }
                ?: return@withContext null
            val urlName = tokens.removePrefix("@")
            val user = api.findUser(urlName) ?: return@withContext null
            val chatId = api.createChat("private", null, listOf(user.id))
            val displayName = listOfNotNull(user.firstName, user.lastName).joinToString(" ").trim()
            ResolvedMention(chatId, urlName, displayName.ifEmpty { urlName })
        } catch (e: Exception) {
            null
        }
    }
}
