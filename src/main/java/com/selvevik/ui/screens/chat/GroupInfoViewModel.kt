/*
 * Backs the group-chat settings screen by loading chat info, avatars, forum topics and the active
 * invite link from MessengerRepository into one GroupInfoState flow, and by turning user actions
 * into repository calls. Most actions follow one pattern: launch in viewModelScope, set isSaving
 * or isUploadingAvatar and clear error, call the repository, then either patch the state directly
 * or refetch through load, refreshInviteLink or refreshAvatars. On failure they store a localized
 * error string. Construction starts three concurrent coroutines: load, a collector on the chat's
 * messages and loadThreads. canAdmin and isOwner depend on myRole, so they only mean something
 * once load has succeeded.
 */
package com.selvevik.ui.screens.chat

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvevik.R
import com.selvevik.data.repository.MessengerRepository
import com.selvevik.util.Strings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel of the group-chat management screen.
 */
@HiltViewModel
class GroupInfoViewModel @Inject constructor(
    private val repository: MessengerRepository,
    savedState: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "chatId" entry falls back to 0L, and every repository call below then uses that
     * id.
     */
    val chatId: Long = savedState.get<Long>("chatId") ?: 0L

    /**
     * Internal rather than private, so code in the same module can reach it. Writes here go
     * through update, which reruns its lambda until the compare-and-set succeeds, so overlapping
     * coroutines do not drop each other's fields.
     */
    internal val _state = MutableStateFlow(GroupInfoState())
    val state: StateFlow<GroupInfoState> = _state.asStateFlow()

    /**
     * Read from the current state value on each access rather than observed. Before load finishes,
     * it reflects whatever myRole GroupInfoState starts with.
     */
    val canAdmin: Boolean get() = _state.value.myRole.let { it == "owner" || it == "admin" }
    val isOwner: Boolean get() = _state.value.myRole == "owner"

    /**
     * load, the message collection and loadThreads run as separate coroutines with no ordering
     * between them, so threads may arrive before or after chat info.
     */
    init {
        load()
        // Live message list of this chat → media gallery.
        viewModelScope.launch {
            // collect never returns while the chat's message flow stays open. It keeps running
            // until viewModelScope is cancelled, passing each emission to a MediaListCollector
            // built with this view model.
            repository.getMessages(chatId).collect(MediaListCollector(this@GroupInfoViewModel))
        }
        loadThreads()
    }

    /**
     * Only these three type strings count as media; any other value, such as "text", gives false.
     */
    internal fun isMedia(type: String) =
        type == "image" || type == "video" || type == "album"

    /** Loads the forum topic list. */
    fun loadThreads() {
        viewModelScope.launch {
            // Unlike load, this has no try/catch. A null result becomes an empty topic list.
            val list = repository.getThreadsList(chatId)
            _state.update { it.copy(threads = list ?: emptyList()) }
        }
    }

    /** Loads chat info and avatars into the screen state. */
    fun load() {
        viewModelScope.launch {
            // Clearing error first keeps a stale message from showing during the retry.
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                // The two fetches run one after the other. The avatar list is fetched even when
                // info later turns out to be null, and it is then discarded.
                val info = withContext(Dispatchers.IO) {
                    repository.getChatInfo(chatId)
                }
                val serverAvatars = withContext(Dispatchers.IO) {
                    repository.chatAvatarList(chatId)
                }
                if (info == null) {
                    _state.update {
                        it.copy(isLoading = false, error = Strings.get(R.string.couldn_t_load_group))
                    }
                    return@launch
                }
                // The first avatar flagged isPrimary wins. If none is flagged, primaryAvatarId
                // becomes null.
                val primary = serverAvatars.firstOrNull { it.isPrimary }
                _state.update {
                    it.copy(
                        isLoading = false,
                        title = info.title.orEmpty(),
                        description = info.description,
                        myRole = info.myRole,
                        members = info.members,
                        avatars = serverAvatars,
                        primaryAvatarId = primary?.id,
                        mutedUntil = info.mutedUntil,
                        chatType = info.chatType,
                        isForum = info.isForum
                    )
                }
                // The invite link is managed by an admin/owner only.
                if (info.myRole == "owner" || info.myRole == "admin") {
                    // Runs in the same coroutine after the state is published. An exception from
                    // it is caught below and becomes the screen error. Non-admins never fetch an
                    // invite.
                    refreshInviteLink()
                }
            } catch (e: Exception) {
                // Catches failures from either fetch and from refreshInviteLink. The error is the
                // exception's message as is.
                _state.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /** Renames the group. An empty name yields an error. */
    fun rename(newTitle: String) {
        // Trimming happens before the emptiness check, so "   " is rejected without a network
        // call, and "  Team " is saved as "Team".
        val t = newTitle.trim()
        if (t.isEmpty()) {
            _state.update { it.copy(error = Strings.get(R.string.name_can_t_empty)) }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // Title and description go through the same repository call. Here description is null
            // and only the title is given; saveDescription does the reverse.
            val ok = repository.updateChat(chatId, title = t, description = null)
            _state.update {
                // On success the trimmed title is written locally; nothing is reloaded.
                if (ok) it.copy(isSaving = false, title = t, notice = Strings.get(R.string.name_updated))
                else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_update_name))
            }
        }
    }

    /** Sets the group description. */
    fun saveDescription(newDescription: String) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // The description is neither trimmed nor checked, so an empty string is sent as is.
            val ok = repository.updateChat(chatId, title = null, description = newDescription)
            _state.update {
                if (ok) it.copy(isSaving = false, description = newDescription, notice = Strings.get(R.string.description_updated))
                else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_update_description))
            }
        }
    }

    fun addMembers(userIds: List<Long>) {
        // An empty list returns before any state change or request.
        if (userIds.isEmpty()) return
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            val ok = repository.chatMembersAdd(chatId, userIds)
            _state.update { it.copy(isSaving = false) }
            // isSaving is cleared before load runs. On success the whole screen refetches, which
            // switches to isLoading and refreshes the member list.
            if (ok) load() else _state.update { it.copy(error = Strings.get(R.string.couldn_t_add_members)) }
        }
    }

    fun removeMember(userId: Long) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            val ok = repository.chatMembersRemove(chatId, userId)
            _state.update { it.copy(isSaving = false) }
            if (ok) load() else _state.update { it.copy(error = Strings.get(R.string.couldn_t_remove)) }
        }
    }

    fun setRole(userId: Long, role: String) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // The role string is passed through unchecked.
            val ok = repository.chatMembersSetRole(chatId, userId, role)
            _state.update { it.copy(isSaving = false) }
            if (ok) load() else _state.update { it.copy(error = Strings.get(R.string.couldn_t_change_role)) }
        }
    }

    fun transferOwnership(userId: Long) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            val ok = repository.chatTransferOwnership(chatId, userId)
            _state.update { it.copy(isSaving = false) }
            // After a successful transfer, load refetches myRole, which changes what isOwner and
            // canAdmin report.
            if (ok) load() else _state.update { it.copy(error = Strings.get(R.string.couldn_t_transfer_rights)) }
        }
    }

    /**
     * Mutes the chat until [mutedUntil]; 0 turns notifications back on.
     */
    fun setMute(mutedUntil: Long) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // The timestamp is stored exactly as given. 0L selects the notifications-enabled
            // notice, and any other value selects the disabled one.
            val ok = repository.setChatMute(chatId, mutedUntil)
            _state.update {
                if (ok) it.copy(
                    isSaving = false,
                    mutedUntil = mutedUntil,
                    notice = Strings.get(
                        if (mutedUntil == 0L) R.string.notifications_enabled
                        else R.string.notifications_disabled
                    )
                ) else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_save_setting))
            }
        }
    }

    /** Forum mode/topics toggle. */
    fun setForumMode(enabled: Boolean) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            val ok = repository.setChatForumMode(chatId, enabled)
            _state.update {
                // On success isForum is updated locally. The topic list is not reloaded here.
                if (ok) it.copy(
                    isSaving = false,
                    isForum = enabled,
                    notice = Strings.get(if (enabled) R.string.topics_enabled else R.string.topics_disabled)
                ) else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_toggle_topics))
            }
        }
    }

    /** Creates a new invite token and displays it. */
    fun createInviteLink() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // Only whether the token is null matters. The invite shown comes from
            // refreshInviteLink's list, not from this token.
            val token = repository.chatInviteCreate(chatId)
            _state.update { it.copy(isSaving = false) }
            if (token == null) {
                _state.update { it.copy(error = Strings.get(R.string.couldn_t_create_link)) }
            } else {
                refreshInviteLink()
            }
        }
    }

    /** Revokes the invite link [token]. */
    fun revokeInviteLink(token: String) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // Revocation is keyed by the token alone, not by chatId.
            val ok = repository.chatInviteRevoke(token)
            _state.update { it.copy(isSaving = false) }
            if (ok) refreshInviteLink()
            else _state.update { it.copy(error = Strings.get(R.string.couldn_t_revoke_link)) }
        }
    }

    /** Picks the first non-revoked invite, if any. */
    private suspend fun refreshInviteLink() {
        val invites = repository.chatInviteList(chatId)
        // Picks the first invite in repository order whose revokedAt is null. If every invite is
        // revoked, or there are none, invite becomes null.
        val active = invites.firstOrNull { it.revokedAt == null }
        _state.update { it.copy(invite = active) }
    }

    /**
     * Leaves the group; on success the state is marked as left.
     */
    fun leave() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            val ok = repository.leaveChat(chatId)
            _state.update {
                // hasLeft is set only on success; the screen is expected to react to it.
                if (ok) it.copy(isSaving = false, hasLeft = true)
                else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_leave_group))
            }
        }
    }

    /**
     * Deletes the group chat; on success the state is marked as left.
     */
    fun deleteChat() {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true, error = null) }
            // Success sets the same hasLeft flag that leave uses, so the screen cannot tell the
            // two outcomes apart from state alone.
            val ok = repository.deleteChat(chatId)
            _state.update {
                if (ok) it.copy(isSaving = false, hasLeft = true)
                else it.copy(isSaving = false, error = Strings.get(R.string.couldn_t_delete_group))
            }
        }
    }

    /**
     * Uploads a new group photo, then reloads the avatar list.
     */
    fun uploadAvatar(jpegBytes: ByteArray) {
        viewModelScope.launch {
            // Avatar work uses isUploadingAvatar instead of isSaving, so it can be shown apart
            // from other saves.
            _state.update { it.copy(isUploadingAvatar = true, error = null) }
            try {
                withContext(Dispatchers.IO) {
                    // If the upload throws, chatAvatarAdd is skipped and the catch block reports
                    // the error.
                    val fileId = repository.uploadAvatarFile(jpegBytes)
                    repository.chatAvatarAdd(chatId, fileId)
                }
                // refreshAvatars swallows its own errors, so a failed reload still counts as a
                // finished upload.
                refreshAvatars()
            } catch (e: Exception) {
                _state.update {
                    it.copy(error = e.message ?: Strings.get(R.string.photo_upload_error))
                }
            } finally {
                // Runs on success and on failure alike, so the upload indicator never stays on.
                _state.update { it.copy(isUploadingAvatar = false) }
            }
        }
    }

    fun deleteAvatar(avatarId: String) {
        viewModelScope.launch {
            _state.update { it.copy(isUploadingAvatar = true, error = null) }
            try {
                withContext(Dispatchers.IO) {
                    repository.deleteAvatarFile(avatarId)
                }
                // Evict the cached copy of the deleted photo.
                repository.avatarCacheInvalidate(avatarId)
                refreshAvatars()
            } catch (e: Exception) {
                _state.update {
                    it.copy(error = e.message ?: Strings.get(R.string.photo_delete_error))
                }
            } finally {
                _state.update { it.copy(isUploadingAvatar = false) }
            }
        }
    }

    fun setPrimaryAvatar(avatarId: String) {
        viewModelScope.launch {
            _state.update { it.copy(isUploadingAvatar = true, error = null) }
            try {
                withContext(Dispatchers.IO) {
                    repository.setPrimaryAvatarOnServer(avatarId)
                }
                // Updates the state locally without refetching. For example, with avatars a
                // (primary) and b, choosing b maps a to isPrimary false and b to true.
                _state.update { st ->
                    st.copy(
                        avatars = st.avatars.map { it.copy(isPrimary = it.id == avatarId) },
                        primaryAvatarId = avatarId
                    )
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(error = e.message ?: Strings.get(R.string.avatar_update_error))
                }
            } finally {
                _state.update { it.copy(isUploadingAvatar = false) }
            }
        }
    }

    /**
     * Resolves a local Uri for the avatar via the repository.
     */
    suspend fun loadAvatarUri(avatarId: String?, size: Long = 320): Uri? =
        avatarId?.let { repository.loadAvatarUriFull(it, size) }

    /** Reloads the chat's avatars and updates the primary one. */
    private suspend fun refreshAvatars() {
        try {
            // This fetch runs on Dispatchers.IO, while the state update below happens back on the
            // caller's context.
            val list = withContext(Dispatchers.IO) {
                repository.chatAvatarList(chatId)
            }
            _state.update { st ->
                st.copy(
                    avatars = list,
                    primaryAvatarId = list.firstOrNull { a -> a.isPrimary }?.id
                )
            }
        } catch (e: Exception) {
            // On failure the previous avatar list stays.
        }
    }

    /**
     * Clears both error and notice, so dismissing one also drops the other.
     */
    fun clearError() = _state.update { it.copy(error = null, notice = null) }
}
