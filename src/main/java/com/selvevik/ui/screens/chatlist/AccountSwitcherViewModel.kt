/*
 * Supplies the account switcher with the saved accounts, the active account key and each account's
 * avatar URI, and passes switch requests on to the account manager. Avatars load in the
 * background: every new account list starts a load for each key not yet in the avatar map, and
 * that load waits until the account's session connects.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.AccountInfo
import com.selvevik.data.account.AccountManager
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AccountSwitcherViewModel @Inject constructor(
    private val accountManager: AccountManager,
    private val repository: MessengerRepository,
    prefs: UserPreferences
) : ViewModel() {

    /**
     * The init block collects this in viewModelScope, so it stays shared for the view model's
     * whole life, not just while the UI is subscribed.
     */
    val accounts: StateFlow<List<AccountInfo>> = prefs.accounts
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val activeAccountKey: StateFlow<String?> = accountManager.activeAccountKey

    /**
     * A null value means a finished load found no URI; a missing key means no load has finished.
     */
    private val _avatarUris = MutableStateFlow<Map<String, Uri?>>(emptyMap())
    val avatarUris: StateFlow<Map<String, Uri?>> = _avatarUris

    init {
        // Load avatars for each account
        viewModelScope.launch {
            accounts.collect { accountList ->
                for (account in accountList) {
                    // An account whose load failed, or which had no session, stays absent and is
                    // tried again on the next list emission.
                    if (account.accountKey !in _avatarUris.value) {
                        // A child launch lets the accounts load at the same time without blocking
                        // later lists.
                        launch { loadAvatar(account) }
                    }
                }
            }
        }
    }

    private suspend fun loadAvatar(account: AccountInfo) {
        val session = accountManager.getSession(account.accountKey) ?: return
        // Wait for connection, then load avatar
        session.connectionState
            .filter { it }
            .take(1)
            .collect {
                // Any failure is swallowed and leaves the key absent.
                try {
                    val avatars = session.api.avatarList(account.userId)
                    val primary = avatars.find { it.isPrimary }
                    val uri = primary?.id?.let { repository.loadAvatarUri(it) }
                    // Using update keeps parallel loads from overwriting each other's entries.
                    _avatarUris.update { it + (account.accountKey to uri) }
                } catch (_: Exception) { }
            }
    }

    fun switchAccount(accountKey: String) {
        viewModelScope.launch {
            accountManager.switchAccount(accountKey)
        }
    }
}
