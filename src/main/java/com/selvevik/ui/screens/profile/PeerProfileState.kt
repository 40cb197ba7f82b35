package com.selvevik.ui.screens.profile

import android.net.Uri
import uniffi.messenger.AvatarInfo
import uniffi.messenger.UserInfo

/**
 * Screen state for a peer's profile; loading starts true so the first frame shows progress before
 * the user is fetched. Contact, block and mute flags default to false.
 */
data class PeerProfileState(
    val loading: Boolean = true,
    val user: UserInfo? = null,
    /** Online or last-seen text of the user, kept current from presence updates. */
    val presenceText: String = "",
    val avatarUri: Uri? = null,
    val error: String? = null,
    val isContact: Boolean = false,
    val isMutualContact: Boolean = false,
    val isBlocked: Boolean = false,
    val avatars: List<AvatarInfo> = emptyList(),
    val serverHost: String? = null,
    /** Chat id for this peer, or null if none is known. */
    val chatId: Long? = null,
    val isMuted: Boolean = false,
)
