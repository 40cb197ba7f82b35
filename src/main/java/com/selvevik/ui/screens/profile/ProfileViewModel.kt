/*
 * Holds profile screen state for the active account session, filled in two stages. The init block
 * fills the name, user id and phone from the session's account, then loadFullProfile adds the self
 * profile and avatars from its API. refresh repeats the second stage, and loadAvatarUri turns an
 * avatar id into a file Uri.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.data.account.AccountManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import uniffi.messenger.MessengerApiInterface

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val accountManager: AccountManager
) : ViewModel() {

    private val _profileState = MutableStateFlow(ProfileState())
    val profileState: StateFlow<ProfileState> = _profileState.asStateFlow()

    init {
        viewModelScope.launch {
            // The account whose profile is shown; another account starts from an empty profile.
            var shownAccountKey: String? = null
            // A null session resets the screen to an empty ProfileState. Because collectLatest is
            // used, a newer emission cancels a load still running for the previous session.
            accountManager.activeSession.collectLatest { session ->
                if (session == null) {
                    _profileState.value = ProfileState()
                    shownAccountKey = null
                    return@collectLatest
                }
                val account = session.account
                // The same account keeps the username, bio and avatars from an earlier load. A
                // different account starts from defaults, so its data never mixes with the last
                // one's.
                _profileState.update {
                    (if (account.accountKey == shownAccountKey) it else ProfileState()).copy(
                        displayName = account.userName,
                        userId = account.userId,
                        phone = account.phone
                    )
                }
                shownAccountKey = account.accountKey
                loadFullProfile(session.api, account.userId)
            }
        }
    }

    /** Reads the active account's profile again. */
    fun refresh() {
        // Reads only the current session; with none active, nothing is loaded.
        viewModelScope.launch { accountManager.activeSession.first()?.let { loadFullProfile(it.api, it.account.userId) } }
    }

    /**
     * Both API calls run one after another on the IO dispatcher. An exception leaves the state as
     * the account fields set it.
     */
    private suspend fun loadFullProfile(api: MessengerApiInterface, userId: Long) {
        try {
            val selfProfile = withContext(Dispatchers.IO) {
                api.getSelfProfile()
            }
            val avatars = withContext(Dispatchers.IO) {
                api.avatarList(userId)
            }
            // Null when no avatar is marked primary, including when the list is empty.
            val primaryAvatarId = avatars.firstOrNull { it.isPrimary }?.id
            // The name joins first and last name with a space, skipping nulls. First name Ana with
            // no last name gives Ana; with neither, the account userName stays.
            _profileState.update { state ->
                state.copy(
                    displayName = listOfNotNull(selfProfile?.firstName, selfProfile?.lastName)
                        .joinToString(" ")
                        .ifEmpty { state.displayName },
                    username = selfProfile?.username,
                    bio = selfProfile?.bio,
                    avatarId = primaryAvatarId,
                    avatars = avatars
                )
            }
        } catch (e: Exception) {
            // Keep the basic account info if the full profile can't be loaded
        }
    }

    suspend fun loadAvatarUri(avatarId: String, size: Long = 320): Uri? {
        return withContext(Dispatchers.IO) {
            // Finds the session by the active key instead of the activeSession flow. It returns
            // null if the key, session, API or path is missing.
            val key = accountManager.activeAccountKey.value ?: return@withContext null
            val session = accountManager.getSession(key) ?: return@withContext null
            val api = session.api ?: return@withContext null
            val path = api.avatarGetPath(avatarId, size)
            path?.let { Uri.fromFile(File(it)) }
        }
    }
}
