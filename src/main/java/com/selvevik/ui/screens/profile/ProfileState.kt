package com.selvevik.ui.screens.profile

import uniffi.messenger.AvatarInfo

/**
 * The own profile as the profile screen shows it: the account's basic fields first, then the
 * server's full profile and avatars once loaded. avatarId is the primary avatar, if any.
 */
data class ProfileState(
    val displayName: String = "",
    val userId: Long? = null,
    val phone: String = "",
    val username: String? = null,
    val bio: String? = null,
    val avatarId: String? = null,
    val avatars: List<AvatarInfo> = emptyList(),
)
