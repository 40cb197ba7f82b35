/*
 * Backs the edit-profile screen by keeping one EditProfileState in a StateFlow that the screen
 * observes and every method replaces through copy-based updates. The active account's API is
 * looked up again at the start of each operation, so calls go to whichever account is current at
 * that moment. Loading runs at construction and fills the draft fields, which the setters then
 * change locally. Saving sends a snapshot of the draft and, on success, updates the account's
 * display name. Avatar upload and delete fetch the list again afterwards, while setting the
 * primary avatar only edits the local list.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uniffi.messenger.MessengerApiInterface

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val accountManager: AccountManager,
) : ViewModel() {

    private val _state = MutableStateFlow(EditProfileState())
    val state: StateFlow<EditProfileState> = _state.asStateFlow()

    /**
     * Resolves to null when no account key is active or that key has no session; callers treat
     * null as "do nothing".
     */
    private fun activeApi(): MessengerApiInterface? =
        accountManager.activeAccountKey.value?.let { accountManager.getSession(it)?.api }
    private fun activeAccountKey() = accountManager.activeAccountKey.value

    init {
        loadProfile()
    }

    fun loadProfile() {
        viewModelScope.launch {
            // The error is cleared before the request, so an error from an earlier attempt is not
            // shown while the new one runs.
            _state.update { it.copy(isLoading = true, error = null) }
            val api = activeApi() ?: run {
                // Without an API only the loading flag is reset; the fields keep whatever values
                // they already had.
                _state.update { it.copy(isLoading = false) }
                return@launch
            }
            try {
                val info = withContext(Dispatchers.IO) { api.getSelfProfile() }
                val avatars = withContext(Dispatchers.IO) {
                    // A null profile gives an empty avatar list instead of querying with no user
                    // id.
                    if (info != null) api.avatarList(info.id) else emptyList()
                }
                // The first avatar flagged primary wins; if none is flagged, primaryAvatarId
                // becomes null.
                val primaryAvatarId = avatars.firstOrNull { it.isPrimary }?.id
                _state.update {
                    it.copy(
                        isLoading = false,
                        firstName = info?.firstName ?: "",
                        lastName = info?.lastName ?: "",
                        username = info?.username ?: "",
                        bio = info?.bio ?: "",
                        phone = info?.phone ?: "",
                        birthday = info?.birthday,
                        birthdayVisibility = info?.birthdayVisibility ?: "nobody",
                        avatars = avatars,
                        primaryAvatarId = primaryAvatarId,
                    )
                }
            } catch (e: Exception) {
                // On failure the draft fields stay unchanged and the error may be null when the
                // exception has no message.
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun setFirstName(v: String) = _state.update { it.copy(firstName = v) }
    fun setLastName(v: String) = _state.update { it.copy(lastName = v) }
    fun setUsername(v: String) = _state.update { it.copy(username = v) }
    fun setBio(v: String) {
        // Input longer than 255 characters is dropped without feedback; pasting 300 characters
        // leaves the previous bio in place.
        if (v.length <= 255) _state.update { it.copy(bio = v) }
    }
    fun setBirthday(v: String?) = _state.update { it.copy(birthday = v) }
    fun setBirthdayVisibility(v: String) = _state.update { it.copy(birthdayVisibility = v) }

    fun saveProfile() {
        viewModelScope.launch {
            // The snapshot is taken before isSaving is set, so edits made while the request runs
            // are not included in this save.
            val s = _state.value
            _state.update { it.copy(isSaving = true, error = null) }
            val api = activeApi() ?: run {
                _state.update { it.copy(isSaving = false) }
                return@launch
            }
            try {
                val result = withContext(Dispatchers.IO) {
                    // First name is sent even when blank, while the other text fields become null
                    // when blank; for example a last name of "  " is sent as null.
                    api.updateProfile(
                        firstName = s.firstName,
                        lastName = s.lastName.ifBlank { null },
                        username = s.username.ifBlank { null },
                        bio = s.bio.ifBlank { null },
                        birthday = s.birthday,
                        birthdayVisibility = s.birthdayVisibility,
                    )
                }
                // The server refuses an invalid or taken username, or an empty first name.
                if (!result.success) {
                    _state.update { it.copy(isSaving = false, error = result.errorMessage ?: Strings.get(R.string.couldn_t_save)) }
                    return@launch
                }

                // Update displayName in AccountManager
                val displayName = listOfNotNull(
                    s.firstName.ifBlank { null },
                    s.lastName.ifBlank { null },
                ).joinToString(" ")
                val accountKey = activeAccountKey()
                // The display name joins the non-blank names with a space ("Ann" and "" give
                // "Ann"); if both are blank, the stored name is left as it was.
                if (accountKey != null && displayName.isNotBlank()) {
                    accountManager.updateDisplayName(accountKey, displayName)
                }

                // isSaved stays true until clearSaved is called.
                _state.update { it.copy(isSaving = false, isSaved = true) }
            } catch (e: Exception) {
                _state.update { it.copy(isSaving = false, error = e.message) }
            }
        }
    }

    fun addAvatar(jpegBytes: ByteArray) {
        viewModelScope.launch {
            // Without an API this returns before setting the upload flag, so the state is not
            // changed at all.
            val api = activeApi() ?: return@launch
            _state.update { it.copy(isUploadingPhoto = true) }
            try {
                withContext(Dispatchers.IO) {
                    // Each signed byte is converted to its unsigned value for the binding; -1
                    // becomes 255.
                    val bytes = jpegBytes.map { b -> b.toUByte() }
                    api.avatarUpload(bytes)
                }
                refreshAvatars()
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message ?: Strings.get(R.string.photo_upload_error)) }
            } finally {
                // The flag is cleared in finally, so it resets after a failed upload as well as
                // after the refresh.
                _state.update { it.copy(isUploadingPhoto = false) }
            }
        }
    }

    fun deleteAvatar(avatarId: String) {
        viewModelScope.launch {
            val api = activeApi() ?: return@launch
            _state.update { it.copy(isUploadingPhoto = true) }
            try {
                withContext(Dispatchers.IO) { api.avatarDelete(avatarId) }
                // Cache invalidation runs only after the delete succeeds; if the delete throws, it
                // is skipped.
                withContext(Dispatchers.IO) { api.avatarCacheInvalidate(avatarId) }
                refreshAvatars()
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message ?: Strings.get(R.string.photo_delete_error)) }
            } finally {
                _state.update { it.copy(isUploadingPhoto = false) }
            }
        }
    }

    fun setPrimaryAvatar(avatarId: String) {
        viewModelScope.launch {
            val api = activeApi() ?: return@launch
            _state.update { it.copy(isUploadingPhoto = true) }
            try {
                withContext(Dispatchers.IO) { api.avatarSetPrimary(avatarId) }
                // After the server accepts the change, the local list is edited instead of fetched
                // again: exactly the avatars whose id matches are marked primary and every other
                // one is unmarked.
                _state.update { s ->
                    s.copy(
                        primaryAvatarId = avatarId,
                        avatars = s.avatars.map { it.copy(isPrimary = it.id == avatarId) },
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message ?: Strings.get(R.string.avatar_update_error)) }
            } finally {
                _state.update { it.copy(isUploadingPhoto = false) }
            }
        }
    }

    /** Returns a file:// Uri for the given avatar, or null if unavailable. */
    suspend fun loadAvatarUri(avatarId: String, size: Long = 320): Uri? {
        // Returns null when no API is available or the binding returns no path.
        return withContext(Dispatchers.IO) {
            activeApi()?.avatarGetPath(avatarId, size)?.let { Uri.fromFile(File(it)) }
        }
    }

    /**
     * Any failure here is swallowed, so an upload or delete can succeed while the shown list keeps
     * its old contents. The user id comes from AccountManager, not from the profile that was
     * loaded.
     */
    private suspend fun refreshAvatars() {
        val api = activeApi() ?: return
        try {
            val userId = accountManager.currentUserId.value ?: return
            val avatars = withContext(Dispatchers.IO) { api.avatarList(userId) }
            val primaryId = avatars.firstOrNull { it.isPrimary }?.id
            _state.update { it.copy(avatars = avatars, primaryAvatarId = primaryId) }
        } catch (_: Exception) {}
    }

    /**
     * The screen calls this to dismiss an error message.
     */
    fun clearError() = _state.update { it.copy(error = null) }
    fun clearSaved() = _state.update { it.copy(isSaved = false) }
}
