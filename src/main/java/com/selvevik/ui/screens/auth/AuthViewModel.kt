package com.selvevik.ui.screens.auth

import android.os.Build
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountInfo
import com.selvevik.data.account.AccountManager
import com.selvevik.data.network.NetworkMonitor
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.ConnectionStatus
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import uniffi.messenger.MessengerApi

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val accountManager: AccountManager,
    private val prefs: UserPreferences,
    private val networkMonitor: NetworkMonitor,
    savedState: SavedStateHandle
) : ViewModel() {

    private var networkMonitorStarted = false
    private val isAddAccount: Boolean = savedState["isAddAccount"] ?: false

    private val _state = MutableStateFlow<AuthState>(AuthState.Idle)
    val state: StateFlow<AuthState> = _state

    /**
     * Whether the server can be reached while unauthenticated.
     */
    private val _connectionStatus = MutableStateFlow<ConnectionStatus>(ConnectionStatus.Connecting)
    val connectionStatus: StateFlow<ConnectionStatus> = _connectionStatus

    /**
     * The API instance for the current server URL while unauthenticated.
     */
    private var tempApi: MessengerApi? = null

    private val _lastPhone = MutableStateFlow<String?>(null)
    val lastPhone: StateFlow<String?> = _lastPhone

    /**
     * Instances the server is asked to skip when sending a code again.
     */
    private val triedInstances = mutableListOf<String>()

    internal var tempServerUrl: String = ""
        private set

    /**
     * Only a *change* of URL tears down and rebuilds [tempApi]; the first
     * call also starts connecting and watching the network.
     */
    fun setServerUrl(serverUrl: String) {
        // Compared before assigning, since the first call and a real change are handled
        // differently below.
        val changed = tempServerUrl != serverUrl
        tempServerUrl = serverUrl
        // Connecting and network watching are started only once.
        if (!networkMonitorStarted) {
            networkMonitorStarted = true
            viewModelScope.launch {
                // Connecting only happens when a login is actually needed: adding an account, or
                // no session stored yet.
                if (isAddAccount || accountManager.getAllSessions().isEmpty()) {
                    ensureConnected()
                } else {
                    // An existing session goes straight to authenticated unless an account is being added.
                    _state.value = AuthState.Authenticated(false)
                    _connectionStatus.value = ConnectionStatus.Connected
                }
            }
            viewModelScope.launch {
                // Reconnect when the network comes back, mark waiting when it goes away.
                networkMonitor.isAvailable.collect { available ->
                    if (available && _connectionStatus.value !is ConnectionStatus.Connected) {
                        ensureConnected()
                    } else if (!available && _connectionStatus.value is ConnectionStatus.Connected) {
                        _connectionStatus.value = ConnectionStatus.WaitingForNetwork
                    }
                }
            }
        } else if (changed) {
            viewModelScope.launch {
                // Reset to Idle first so a code sent via the old server isn't shown against the
                // new one.
                _state.value = AuthState.Idle
                tearDownApi()
                ensureConnected()
            }
        }
    }

    /**
     * Re-attempt connecting to the same [tempServerUrl].
     */
    fun retryConnect() {
        viewModelScope.launch {
            _state.value = AuthState.Idle
            tearDownApi()
            ensureConnected()
        }
    }

    /**
     * Returns the connected api, or null after setting [_connectionStatus]
     * when the server can't be reached; never throws on a failed connect.
     */
    internal suspend fun ensureConnected(): MessengerApi? {
        // Serializes concurrent callers so only one api is built.
        connectLock.withLock {
            // Returns the existing api, so callers inside the lock share one instance until it is
            // torn down.
            tempApi?.let {
                _connectionStatus.value = ConnectionStatus.Connected
                return it
            }
            _connectionStatus.value = ConnectionStatus.Connecting
            return try {
                // Constructing the api is the reachability check.
                val api = withContext(Dispatchers.IO) { MessengerApi(tempServerUrl, "") }
                tempApi = api
                _connectionStatus.value = ConnectionStatus.Connected
                api
            } catch (e: Exception) {
                // Any construction failure is reported as waiting for the network and returns null
                // rather than throwing.
                _connectionStatus.value = ConnectionStatus.WaitingForNetwork
                null
            }
        }
    }

    private val connectLock = Mutex()

    private fun tearDownApi() {
        // Destroy failures are swallowed so tempApi is always cleared and the next connect builds
        // a new instance.
        try {
            tempApi?.destroy()
        } catch (_: Exception) {}
        tempApi = null
    }

    /**
     * Classifies by lower-cased message text only, so any message containing one of these words,
     * such as "connection refused", counts as a transport break; a null message never matches.
     */
    private fun isTransportError(e: Throwable): Boolean {
        val msg = (e.message ?: "").lowercase()
        return msg.contains("channel closed") ||
            msg.contains("connection") ||
            msg.contains("websocket") ||
            msg.contains("socket") ||
            msg.contains("not connected") ||
            msg.contains("broken pipe") ||
            msg.contains("timeout") ||
            msg.contains("io error") ||
            msg.contains("network")
    }

    fun sendCode(phone: String) {
        // A different phone starts a fresh skip list; the same phone keeps what earlier resends
        // excluded.
        if (_lastPhone.value != phone) {
            triedInstances.clear()
        }
        _lastPhone.value = phone
        viewModelScope.launch {
            _state.value = AuthState.Loading
            // Snapshot taken before the call so later changes to triedInstances don't alter the
            // list already passed to the server.
            val skip = triedInstances.toList()
            val result = runWithReconnect { api ->
                withContext(Dispatchers.IO) { api.authSendCode(phone, skip) }
            }
            // Null means runWithReconnect gave up; a non-transport error it already reported stays,
            // anything else shows the no-connection message.
            if (result == null) {
                if (_state.value !is AuthState.Error) _state.value = AuthState.Error(Strings.get(R.string.no_connection_server))
                return@launch
            }
            if (result.success && result.phoneCodeHash != null) {
                _state.value = AuthState.CodeSent(
                    phone = phone,
                    hash = result.phoneCodeHash!!,
                    timeoutSec = result.timeoutSec ?: 60L,
                    channel = result.channel ?: "",
                    instance = result.instance ?: "",
                    codeLength = (result.codeLength ?: 6L).toInt(),
                    alternatives = (result.alternatives ?: emptyList()),
                )
            } else {
                // The server's own message is preferred over the generic one.
                val msg = result.errorMessage ?: Strings.get(R.string.couldn_t_send_code)
                _state.value = AuthState.Error(msg)
            }
        }
    }

    /**
     * Asks for the code again via [targetInstance] for the last phone,
     * skipping the instance that sent the current code and the
     * alternatives listed before the target.
     */
    fun resendVia(targetInstance: String) {
        val stashedPhone = _lastPhone.value ?: return
        val current = _state.value as? AuthState.CodeSent ?: return
        // The instance that delivered the current code is remembered so the next send asks the
        // server to skip it; an empty instance name is never added.
        if (current.instance.isNotEmpty() && current.instance !in triedInstances) {
            triedInstances.add(current.instance)
        }
        // Alternatives ahead of the target are skipped too. With alternatives [a, b, c] and target
        // c, a and b are added and c is not, so the server can pick c.
        for (alt in current.alternatives) {
            if (alt.instance == targetInstance) break
            if (alt.instance !in triedInstances) triedInstances.add(alt.instance)
        }
        viewModelScope.launch {
            _state.value = AuthState.Loading
            val skip = triedInstances.toList()
            val result = runWithReconnect { api ->
                withContext(Dispatchers.IO) {
                    api.authSendCode(stashedPhone, skip)
                }
            }
            if (result == null) {
                if (_state.value !is AuthState.Error) _state.value = AuthState.Error(Strings.get(R.string.no_connection_server))
                return@launch
            }
            if (result.success && result.phoneCodeHash != null) {
                _state.value = AuthState.CodeSent(
                    phone = stashedPhone,
                    hash = result.phoneCodeHash!!,
                    timeoutSec = result.timeoutSec ?: 60L,
                    channel = result.channel ?: "",
                    instance = result.instance ?: "",
                    codeLength = (result.codeLength ?: 6L).toInt(),
                    alternatives = (result.alternatives ?: emptyList()),
                )
            } else {
                val msg = result.errorMessage ?: Strings.get(R.string.couldn_t_send_code)
                _state.value = AuthState.Error(msg)
            }
        }
    }

    fun verifyCode(phone: String, code: String, hash: String) {
        viewModelScope.launch {
            // Staying in CodeSent with isVerifying keeps the code entry on screen instead of
            // switching to a bare loading state.
            val currentState = _state.value
            if (currentState is AuthState.CodeSent) {
                _state.value = currentState.copy(isVerifying = true)
            } else {
                _state.value = AuthState.Loading
            }

            val result = runWithReconnect { api ->
                withContext(Dispatchers.IO) {
                    api.authVerifyCode(
                        phone = phone,
                        code = code,
                        phoneCodeHash = hash,
                        deviceName = Build.MODEL,
                        platform = "android",
                        osVersion = "Android ${Build.VERSION.RELEASE}",
                        appVersion = "1.0",
                    )
                }
            }
            if (result == null) {
                if (_state.value !is AuthState.Error) _state.value = AuthState.Error(Strings.get(R.string.no_connection_server))
                return@launch
            }
            if (result.success && result.accessToken != null) {
                accountManager.onAccountLoggedIn(
                    AccountInfo(
                        userId = result.userId ?: 0L,
                        accessToken = result.accessToken!!,
                        userName = "User",
                        serverUrl = tempServerUrl,
                        phone = phone,
                    )
                )
                // The temporary api is no longer needed once the account is logged in.
                tearDownApi()
                // The temporary api is dropped before publishing Authenticated, so nothing built
                // for unauthenticated use outlives the login.
                _state.value = AuthState.Authenticated(isNew = result.isNew)
            } else {
                val msg = result.errorMessage ?: Strings.get(R.string.wrong_code)
                _state.value = AuthState.Error(msg)
            }
        }
    }

    /**
     * Runs [op] on a connected api; a transport error tears the api down
     * and retries once on a fresh one. Returns null on failure, after
     * reporting a non-transport error in [state] or marking the connection
     * as waiting for the network.
     */
    private suspend fun <T> runWithReconnect(op: suspend (MessengerApi) -> T): T? {
        // Null here means the first connect failed, and ensureConnected has already set the
        // connection status.
        val firstApi = ensureConnected() ?: return null
        return try {
            op(firstApi)
        } catch (e: Exception) {
            // Only a transport break earns one rebuild-and-retry.
            if (!isTransportError(e)) {
                // A non-transport error is not retried, since a new connection would not change
                // the server's answer.
                _state.value = AuthState.Error(
                    Strings.get(R.string.fmt_58c7ec, e.message.orEmpty())
                )
                return null
            }
            tearDownApi()
            // tearDownApi cleared tempApi, so this builds a new api instead of returning the
            // broken one.
            val freshApi = ensureConnected() ?: return null
            return try {
                op(freshApi)
            } catch (e2: Exception) {
                if (isTransportError(e2)) {
                    // A second transport failure only marks the connection as waiting; [state] is
                    // left as the caller set it, and the caller reports null as no connection.
                    _connectionStatus.value = ConnectionStatus.WaitingForNetwork
                    null
                } else {
                    _state.value = AuthState.Error(
                        Strings.get(R.string.fmt_58c7ec, e2.message.orEmpty())
                    )
                    null
                }
            }
        }
    }

    fun resetToIdle() {
        _state.value = AuthState.Idle
        // Clearing the skip list means the next send may use any instance again.
        triedInstances.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the unauthenticated api when the view model goes away.
        tearDownApi()
    }
}
