package com.selvevik.ui.screens.settings

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.data.server.displayHostFor
import com.selvevik.service.KeepAliveService
import com.selvevik.service.isFcmAvailable
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log tag for this view model's messages.
 */
private const val TAG = "SettingsVM"

/**
 * ViewModel for the settings screen.
 *
 * Provides user profile info.
 */
@HiltViewModel
class SettingsViewModel
  @Inject
  constructor(
    private val accountManager: AccountManager,
    private val repository: MessengerRepository,
    private val prefs: UserPreferences,
    @ApplicationContext private val appContext: Context,
  ) : ViewModel() {
    data class UserProfileData(
      val name: String,
      val avatarId: String?,
    )

    private val _userProfile = MutableStateFlow<UserProfileData?>(null)
    val userProfile: StateFlow<UserProfileData?> = _userProfile

    init {
      loadUserProfile()
    }

    /**
     * Display host of the active account's server. Re-derived from the active session so
     * switching accounts updates the row reactively. Null when there is no active session.
     */
    val serverHost: StateFlow<String?> = accountManager.activeSession
      .map { it?.account?.serverUrl?.let { url -> displayHostFor(url) } }
      .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // Last seen visibility, initially "everyone"
    private val _lastSeenVisibility = MutableStateFlow("everyone")
    val lastSeenVisibility: StateFlow<String> = _lastSeenVisibility

    /** Keep Connection setting — true if the background persistent connection is enabled. */
    val keepAliveEnabled: StateFlow<Boolean> =
      prefs.keepAliveEnabled.map { it == true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /** Current default quick-act reaction emoji. */
    val quickReaction: StateFlow<String> =
      prefs.quickReaction.map { it ?: "\u2764\ufe0f" }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), "\u2764\ufe0f")

    /** Whether remote diagnostics logging is enabled. */
    val remoteLogEnabled: StateFlow<Boolean> =
      prefs.remoteLogEnabled.map { it == true }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Load user profile from the stored account data, then refresh from API once connected.
     */
    private fun loadUserProfile() {
      // collectLatest cancels the previous session's refresh when the active account changes, so a
      // slow API reply for an old account cannot overwrite the new account's profile.
      viewModelScope.launch {
        accountManager.activeSession.collectLatest { session ->
          if (session == null) return@collectLatest
          // Use cached account data; fall back to the phone, then a generic label
          val cachedName = session.account.userName.ifBlank { session.account.phone } ?: Strings.get(R.string.user)
          // The avatar is cleared until the API answers, so the previous account's avatar never
          // shows against the new name.
          _userProfile.value = UserProfileData(name = cachedName, avatarId = null)

          // Once connected, refresh from API
          session.connectionState
            .filter { it }
            .take(1)
            .collect {
              // Any failure keeps the cached name already published; the error is logged and not
              // rethrown.
              try {
                val info = withContext(Dispatchers.IO) { session.api.getSelfProfile() }
                val userId = session.account.userId
                val avatars = withContext(Dispatchers.IO) { session.api.avatarList(userId) }
                val primaryAvatar = avatars.firstOrNull { it.isPrimary }
                val name =
                  if (info != null) {
                    // For example "Ann" with last name "Lee" gives "Ann Lee"; a null or blank last
                    // name gives "Ann" with no trailing space.
                    val nameParts =
                      buildString {
                        append(info.firstName)
                        if (!info.lastName.isNullOrBlank()) append(" ${info.lastName}")
                      }.trim()
                    // A blank joined name falls back to the username, then to the cached name when
                    // the username is null.
                    nameParts.ifBlank { info.username } ?: cachedName
                  } else {
                    cachedName
                  }
                _userProfile.value = UserProfileData(name = name, avatarId = primaryAvatar?.id)
              } catch (e: Exception) {
                AppLogger.e(TAG, "ERROR loading profile: ${e.message}")
              }
            }
        }
      }
    }

    /**
     * Loads an avatar at the given size and returns its URI, null if unavailable.
     */
    suspend fun loadAvatarUri(avatarId: String?, size: Long = 128L): Uri? = avatarId?.let { repository.loadAvatarUri(it, size) }

    /**
     * Set own privacy settings for last seen.
     */
    fun setPrivacy(visibility: String) {
      // The visible value changes immediately, before the repository call completes.
      _lastSeenVisibility.value = visibility
      viewModelScope.launch { repository.setPrivacy(visibility) }
    }

    /**
     * Logs out the active account. Returns true if no accounts remain.
     */
    suspend fun logout(): Boolean {
      // With no active account there is nothing to remove, so this reports that no accounts
      // remain.
      val key = accountManager.activeAccountKey.value ?: return true
      accountManager.removeAccount(key)
      // True means the caller has no session left to switch to.
      return accountManager.allSessions.isEmpty()
    }

    /**
     * Deletes the currently active account via the repository, then removes it locally.
     *
     * @param mode delete account mode passed to the repository
     */
    suspend fun deleteOwnAccount(mode: String?) {
      // If the repository call throws, the local account is kept because removal is never reached.
      repository.deleteOwnAccount(mode.orEmpty())
      // Success -> remove the local account (same cleanup as a logout).
      val key = accountManager.activeAccountKey.value ?: return
      accountManager.removeAccount(key)
    }

    /** Persist the default quick-act reaction emoji. */
    fun setQuickReaction(emoji: String) {
      viewModelScope.launch { prefs.setQuickReaction(emoji) }
    }

    /** True when an FCM push transport is available. */
    val fcmAvailable: Boolean
      get() = isFcmAvailable(appContext)

    /**
     * Toggle "Keep Connection": persist + apply immediately. Turning it off stops
     * [KeepAliveService] only when FCM is available.
     */
    fun setKeepAliveEnabled(enabled: Boolean) {
      // The preference is written before the service is started or stopped.
      viewModelScope.launch {
        prefs.setKeepAliveEnabled(enabled)
        if (enabled) {
          KeepAliveService.start(appContext)
        } else if (fcmAvailable) {
          KeepAliveService.stop(appContext)
        }
      }
    }

    /** Toggle remote diagnostics logging. */
    fun setRemoteLogEnabled(enabled: Boolean) {
      viewModelScope.launch { prefs.setRemoteLogEnabled(enabled) }
    }
  }
