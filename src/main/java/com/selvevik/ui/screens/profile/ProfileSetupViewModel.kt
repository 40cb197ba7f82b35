package com.selvevik.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.account.AccountSession
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

@OptIn(FlowPreview::class)
@HiltViewModel
class ProfileSetupViewModel @Inject constructor(
    private val accountManager: AccountManager,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileSetupState())
    val state: StateFlow<ProfileSetupState> = _state.asStateFlow()

    /** Flow of the *current* candidate username, post-normalization. */
    private val usernameTrigger: MutableStateFlow<String> = MutableStateFlow("")

    /** True once the user has typed in the username field by hand. After
     *  that, name updates no longer overwrite the suggestion. */
    private var usernameManuallyEdited: Boolean = false

    init {
        viewModelScope.launch {
            // debounce(400) waits for 400 ms without a new value before checking, and
            // collectLatest cancels a check still in flight when a newer candidate arrives.
            // StateFlow drops a value equal to its current one, so setting the same candidate
            // again starts no new check.
            usernameTrigger
                .debounce(400)
                .collectLatest { candidate -> runCheck(candidate) }
        }
    }

    fun setFirstName(v: String) {
        // Names are capped at 64 characters. Longer input is cut, not rejected.
        val clean = v.take(64)
        _state.value = _state.value.copy(firstName = clean)
        // Until the user edits the username by hand, every name change replaces it with a fresh
        // suggestion and rechecks it.
        if (!usernameManuallyEdited) regenerateUsername()
    }

    fun setLastName(v: String) {
        val clean = v.take(64)
        _state.value = _state.value.copy(lastName = clean)
        if (!usernameManuallyEdited) regenerateUsername()
    }

    fun setUsername(v: String) {
        usernameManuallyEdited = true
        // Usernames are trimmed, lowercased and capped at 32 characters. For example, " Alice "
        // becomes "alice".
        val clean = v.trim().lowercase().take(32)
        _state.value = _state.value.copy(username = clean)
        kickCheck(clean)
    }

    private fun regenerateUsername() {
        val suggestion = generateUsername(_state.value.firstName, _state.value.lastName)
        _state.value = _state.value.copy(username = suggestion)
        kickCheck(suggestion)
    }

    private fun kickCheck(candidate: String) {
        // Under 3 characters there is nothing to validate. Status becomes Empty, and submit later
        // sends no username for it.
        if (candidate.length < 3) {
            _state.value = _state.value.copy(usernameStatus = UsernameStatus.Empty)
            // An empty trigger makes runCheck return without a lookup.
            usernameTrigger.value = ""
            return
        }
        when (val err = localFormatError(candidate)) {
            null -> {
                // The same candidate as the last check keeps its status, since no new check runs.
                if (usernameTrigger.value != candidate) {
                    _state.value = _state.value.copy(usernameStatus = UsernameStatus.Checking)
                    usernameTrigger.value = candidate
                }
            }
            else -> {
                _state.value = _state.value.copy(usernameStatus = UsernameStatus.Invalid(err))
                // Setting the trigger to empty also cancels any pending or running check for an
                // earlier candidate, so its result can't overwrite Invalid.
                usernameTrigger.value = ""
            }
        }
    }

    private suspend fun runCheck(candidate: String) {
        if (candidate.isEmpty()) return
        // With no active session no lookup can run, so the status falls back to Empty instead of
        // staying Checking.
        val session = activeSession() ?: run {
            _state.value = _state.value.copy(usernameStatus = UsernameStatus.Empty)
            return
        }
        try {
            val result = withContext(Dispatchers.IO) {
                session.api.checkUsername(candidate)
            }
            // Drop stale responses — the user kept typing while this
            // round-trip was in flight, and the latest keystroke is the
            // only one worth showing.
            if (_state.value.username != candidate) return
            _state.value = _state.value.copy(
                usernameStatus = if (result.available) {
                    UsernameStatus.Available
                } else {
                    UsernameStatus.Taken(result.reason ?: Strings.get(R.string.already_taken))
                }
            )
        } catch (e: Exception) {
            AppLogger.d("ProfileSetupVM", "check_username failed: ${e.message}")
            // Only the response for the candidate still shown may change the status; older
            // failures are ignored.
            if (_state.value.username == candidate) {
                // Don't block the user just because the availability
                // probe failed — leave Empty rather than Taken.
                _state.value = _state.value.copy(usernameStatus = UsernameStatus.Empty)
            }
        }
    }

    fun submit() {
        val s = _state.value
        if (s.firstName.trim().isEmpty()) {
            _state.value = s.copy(saveError = Strings.get(R.string.name_required))
            return
        }
        // Only Invalid and Taken block saving. Empty and Checking pass, so a save can go ahead
        // before availability is known.
        if (s.usernameStatus is UsernameStatus.Invalid || s.usernameStatus is UsernameStatus.Taken) {
            _state.value = s.copy(saveError = Strings.get(R.string.fix_username_before_saving))
            return
        }

        viewModelScope.launch {
            _state.value = s.copy(saving = true, saveError = null)
            val session = activeSession() ?: run {
                _state.value = _state.value.copy(saving = false, saveError = Strings.get(R.string.no_session))
                return@launch
            }
            try {
                // Username gets included in updateProfile if it's 3+
                // chars; shorter ones are sent as null.
                val trimmed = s.username.trim().takeIf { it.length >= 3 }
                withContext(Dispatchers.IO) {
                    session.api.updateProfile(
                        firstName = s.firstName.trim(),
                        lastName = s.lastName.trim().ifEmpty { null },
                        username = trimmed,
                        birthday = null,
                        bio = null,
                        birthdayVisibility = "nobody",
                    )
                }
                // Reflect the new display name in the local account entry.
                val full = listOfNotNull(
                    s.firstName.trim().takeIf { it.isNotEmpty() },
                    s.lastName.trim().takeIf { it.isNotEmpty() },
                ).joinToString(" ")
                if (full.isNotBlank()) {
                    // With no active account the profile is still saved, but no local display name
                    // is updated.
                    accountManager.activeAccountKey.value?.let {
                        accountManager.updateDisplayName(it, full)
                    }
                }
                _state.value = _state.value.copy(saving = false, done = true)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    saving = false,
                    saveError = e.message ?: Strings.get(R.string.couldn_t_save)
                )
            }
        }
    }

    private fun activeSession(): AccountSession? {
        // Returns null when no account is active.
        val accountId = accountManager.activeAccountKey.value ?: return null
        return accountManager.getSession(accountId)
    }
}

/** Latin letters, digits and `_`, starting with a letter; 3 to 32 characters (setUsername caps the length). */
private val USERNAME_RE = Regex("^[a-z][a-z0-9_]{2,31}$")

/** Username suggested from the name: its Latin letters and digits, first and last name joined by `_`. */
private fun generateUsername(firstName: String, lastName: String): String =
    listOf(firstName, lastName)
        .map { part -> part.lowercase().filter { it in 'a'..'z' || it in '0'..'9' } }
        .filter { it.isNotEmpty() }
        .joinToString("_")
        .trimStart { it in '0'..'9' }
        .take(32)

/** Why [candidate] can't be a username, or null when its form is fine (availability is the server's). */
private fun localFormatError(candidate: String): String? =
    if (USERNAME_RE.matches(candidate)) null else Strings.get(R.string.least_3_characters_latin)
