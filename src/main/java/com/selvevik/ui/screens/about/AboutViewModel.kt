/*
 * Builds the About screen state: the app's own version and build date, and what each signed-in
 * account's server reports as its latest Android release compared with that version. load runs
 * once on construction and again on each refresh. It sets LOADING at once, then in viewModelScope
 * reads the install-source host and every session, queries all servers concurrently on the IO
 * dispatcher, sorts the answers and derives one overall status. Each write copies the previous
 * _state, so fields a pass leaves untouched keep their earlier values. switchToServer only asks
 * the account manager to switch and does not reload.
 */
package com.selvevik.ui.screens.about

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.AccountManager
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.displayHostFor
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import uniffi.messenger.InstalledVersion

@HiltViewModel
class AboutViewModel @Inject constructor(
    private val accountManager: AccountManager,
    private val prefs: UserPreferences,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Mutable only inside this class; the screen observes it through the read-only state below.
     */
    private val _state = MutableStateFlow(AboutUiState())
    val state: StateFlow<AboutUiState> = _state

    init { load() }

    /** Re-run the check. */
    fun refresh() = load()

    /** Switch the active account to [accountKey]. */
    fun switchToServer(accountKey: String) {
        // No reload follows the switch, so the isActive flags in servers stay as they were until
        // refresh is called.
        viewModelScope.launch {
            accountManager.switchAccount(accountKey)
        }
    }


    private fun load() {
        val appVersion = "1.0.408"
        val buildDate = readBuildDate()

        // servers is not cleared here, so a refresh keeps showing the previous list while the new
        // check runs.
        _state.value = _state.value.copy(appVersion = appVersion, appBuildDate = buildDate, status = VersionStatus.LOADING)

        viewModelScope.launch {
            // first() suspends until the preference flow emits, then takes that single value.
            val installedFromHost = prefs.installedFromHost.first()
            val activeKey = accountManager.activeAccountKey.value
            val sessions = accountManager.allSessions

            if (sessions.isEmpty()) {
                // servers is left as it was, so an earlier list can remain beside the ERROR
                // status.
                _state.value = _state.value.copy(status = VersionStatus.ERROR, installedFromHost = installedFromHost)
                return@launch
            }

            // Query every account's server in parallel for the latest Android release.
            val entries = withContext(Dispatchers.IO) {
                sessions.map { session ->
                    async {
                        // Worked out before the try so that a failed server's entry still shows
                        // its host.
                        val host = displayHostFor(session.account.serverUrl)
                        try {
                            val updates = session.api.updatesCheck(
                                listOf(InstalledVersion("android", appVersion)),
                                emptyList(),
                            )
                            // When a server lists several Android entries, only the first one is
                            // used.
                            val server = updates.firstOrNull { it.platform == "android" }
                            if (server == null) {
                                ServerVersionEntry(
                                    accountKey = session.account.accountKey,
                                    host = host,
                                    version = "—",
                                    buildDate = "",
                                    action = VersionAction.UNAVAILABLE,
                                    isActive = session.account.accountKey == activeKey,
                                )
                            } else {
                                // For example, 1.0.408 against 1.2.0 differs in the second part by
                                // 0 - 2 = -2, so the server's release counts as an UPGRADE.
                                val cmp = compareVersions(appVersion, server.version)
                                val action = when {
                                    cmp == 0 -> VersionAction.INSTALLED
                                    cmp < 0  -> VersionAction.UPGRADE
                                    else     -> VersionAction.DOWNGRADE
                                }
                                ServerVersionEntry(
                                    accountKey = session.account.accountKey,
                                    host = host,
                                    version = server.version,
                                    buildDate = server.buildDate,
                                    action = action,
                                    isActive = session.account.accountKey == activeKey,
                                )
                            }
                        } catch (_: Throwable) {
                            ServerVersionEntry(
                                accountKey = session.account.accountKey,
                                host = host,
                                version = "—",
                                buildDate = "",
                                action = VersionAction.UNAVAILABLE,
                                isActive = session.account.accountKey == activeKey,
                            )
                        }
                    }
                }.awaitAll()
            }

            // The active account comes first because true sorts before false when descending; the
            // remaining entries are ordered by host name.
            val sorted = entries.sortedWith(
                compareByDescending<ServerVersionEntry> { it.isActive }.thenBy { it.host }
            )

            // An UPGRADE on any server wins, even when another server matches the app.
            // APP_IS_NEWER only results when every server that answered reported an older release,
            // and ERROR when none answered.
            val status = when {
                sorted.any { it.action == VersionAction.UPGRADE }   -> VersionStatus.UPDATE_AVAILABLE
                sorted.any { it.action == VersionAction.INSTALLED }  -> VersionStatus.UP_TO_DATE
                sorted.any { it.action != VersionAction.UNAVAILABLE } -> VersionStatus.APP_IS_NEWER
                else                                                  -> VersionStatus.ERROR
            }

            _state.value = _state.value.copy(
                status = status,
                servers = sorted,
                installedFromHost = installedFromHost,
            )
        }
    }

    /**
     * Reads buildDate from the version.json asset; a missing file or invalid JSON gives an empty
     * string.
     */
    private fun readBuildDate(): String = try {
        val raw = context.assets.open("version.json")
            .bufferedReader(Charsets.UTF_8).readText()
        formatIsoDate(JSONObject(raw).optString("buildDate"))
    } catch (_: Exception) { "" }

    /**
     * Only the first three dot-separated parts are compared, and a missing or non-numeric part
     * counts as 0. So "1.0" equals "1.0.0", and "1.0.4-rc" compares as "1.0.0". Only the sign of
     * the returned difference is meaningful.
     */
    internal fun compareVersions(a: String, b: String): Int {
        val av = a.split(".").map { it.toIntOrNull() ?: 0 }
        val bv = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until 3) {
            val diff = av.getOrElse(i) { 0 } - bv.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}

/** Formats an ISO date-time for display in the local zone; returns the input unchanged if it can't be parsed. */
fun formatIsoDate(iso: String): String = try {
    // A value with no offset or zone, such as a bare local date-time, fails to parse and is
    // returned unchanged.
    val instant = ZonedDateTime.parse(iso, DateTimeFormatter.ISO_DATE_TIME).toInstant()
    DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
        .withZone(ZoneId.systemDefault())
        .withLocale(Locale.getDefault())
        .format(instant)
} catch (_: Exception) { iso }
