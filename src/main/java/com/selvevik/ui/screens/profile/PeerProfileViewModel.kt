package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.data.server.displayHostFor
import com.selvevik.ui.screens.chat.formatPresenceText
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Another user's profile (route `peerprofile/{userId}`): the user, whether they are a contact or
 * blocked, the private chat with them and its mute state, their avatars and live presence.
 */
@HiltViewModel
class PeerProfileViewModel @Inject constructor(
    private val repository: MessengerRepository,
    private val accountManager: AccountManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /** The route's user argument: a numeric user id, or a username from a user link. */
    private val userArg: String = savedStateHandle.get<String>("userId").orEmpty()

    private val _state = MutableStateFlow(PeerProfileState())
    val state: StateFlow<PeerProfileState> = _state.asStateFlow()

    private val _notices = MutableSharedFlow<String>(extraBufferCapacity = 4)

    /** Messages about actions that failed, for the screen's snackbar. */
    val notices: SharedFlow<String> = _notices.asSharedFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            val user = userArg.toLongOrNull()?.let { repository.getUserById(it) } ?: repository.findUser("@$userArg")
            if (user == null) {
                _state.update { it.copy(loading = false, error = Strings.get(R.string.user_not_found)) }
                return@launch
            }
            val contact = repository.contactsList().firstOrNull { it.userId == user.id }
            val chatId = repository.chats.first().firstOrNull { it.peerUserId == user.id }?.id
            val avatars = try {
                withContext(Dispatchers.IO) { session()?.api?.avatarList(user.id) }.orEmpty()
            } catch (_: Exception) {
                emptyList()
            }
            _state.update {
                it.copy(
                    loading = false,
                    user = user,
                    presenceText = formatPresenceText(user.status == "online", user.lastSeen),
                    isContact = contact?.isContact == true,
                    isMutualContact = contact?.isMutualContact == true,
                    isBlocked = repository.usersGetBlocked().any { b -> b.userId == user.id },
                    avatars = avatars,
                    serverHost = session()?.account?.serverUrl?.let(::displayHostFor),
                    chatId = chatId,
                    isMuted = chatId != null && isMuted(repository.getChatMute(chatId)),
                    avatarUri = user.primaryAvatarId?.let { id -> repository.loadAvatarUri(id, 320) },
                )
            }
            // Presence pushed by the server replaces the loaded status while the screen is open.
            repository.getUserPresence(user.id).collect { p ->
                if (p != null) _state.update { it.copy(presenceText = formatPresenceText(p.isOnline, p.lastSeen)) }
            }
        }
    }

    private fun session() = accountManager.activeAccountKey.value?.let(accountManager::getSession)

    /** -1 mutes for good; any other non-zero value mutes until that time (seconds). */
    private fun isMuted(mutedUntil: Long) = mutedUntil == -1L || mutedUntil > System.currentTimeMillis() / 1000

    private fun userId(): Long? = _state.value.user?.id

    /** Runs [action] for the loaded user; a false result posts [failure] to the snackbar. */
    private fun act(failure: Int, action: suspend (Long) -> Boolean, onSuccess: (PeerProfileState) -> PeerProfileState) {
        val id = userId() ?: return
        viewModelScope.launch {
            if (action(id)) _state.update(onSuccess) else _notices.emit(Strings.get(failure))
        }
    }

    fun blockUser() = act(R.string.couldn_t_save_setting, repository::usersBlock) { it.copy(isBlocked = true) }

    fun unblockUser() = act(R.string.couldn_t_save_setting, repository::usersUnblock) { it.copy(isBlocked = false) }

    fun addContact() = act(R.string.couldn_t_save, { id -> repository.contactsAdd(id, null, null) }) {
        it.copy(isContact = true)
    }

    fun removeContact() = act(R.string.couldn_t_remove, repository::contactsDelete) {
        it.copy(isContact = false, isMutualContact = false)
    }

    /** The private chat with this user, created on first use. */
    private suspend fun privateChatId(): Long? {
        _state.value.chatId?.let { return it }
        val id = userId() ?: return null
        val chatId = repository.createChat("private", "", listOf(id))
        if (chatId != null) _state.update { it.copy(chatId = chatId) }
        return chatId
    }

    fun toggleMute() {
        viewModelScope.launch {
            val chatId = privateChatId() ?: return@launch
            val mute = !_state.value.isMuted
            if (repository.setChatMute(chatId, if (mute) -1L else 0L)) {
                _state.update { it.copy(isMuted = mute) }
            } else {
                _notices.emit(Strings.get(R.string.couldn_t_save_setting))
            }
        }
    }

    /** The core has no message-timer call, so this only says so. */
    fun cycleDisappearing() {
        _notices.tryEmit(Strings.get(R.string.not_available))
    }

    /** Opens (creating if needed) the private chat and hands its id and title to [onOpenChat]. */
    fun openChat(onOpenChat: (Long, String) -> Unit) {
        viewModelScope.launch {
            val chatId = privateChatId()
            val u = _state.value.user
            if (chatId == null || u == null) {
                _notices.emit(Strings.get(R.string.couldn_t_create_chat))
            } else {
                onOpenChat(chatId, "${u.firstName} ${u.lastName ?: ""}".trim())
            }
        }
    }

    fun startCall(video: Boolean) {
        viewModelScope.launch {
            try {
                repository.startCall(privateChatId() ?: return@launch, video)
            } catch (e: Exception) {
                _notices.emit(e.message ?: Strings.get(R.string.error))
            }
        }
    }

    /** A file Uri of the avatar at [size] px, or null. */
    suspend fun loadAvatarUri(avatarId: String, size: Long): Uri? = repository.loadAvatarUriFull(avatarId, size)
}
