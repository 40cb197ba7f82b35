/*
 * Holds an immutable snapshot of a chat's details, members, avatars, media, threads and progress
 * flags.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.AvatarInfo
import uniffi.messenger.ChatInfo
import uniffi.messenger.ChatInvite
import uniffi.messenger.ChatMember
import uniffi.messenger.MessageInfo

/**
 * Every field has a default, so GroupInfoState() is valid before any data loads. Updates are made
 * with copy(), which changes only the named fields. The error and notice fields stay null until
 * set.
 */
data class GroupInfoState(
    val title: String = "",
    val chatType: String = "group",
    val description: String? = null,
    val myRole: String = "member",
    val members: List<ChatMember> = emptyList(),
    val avatars: List<AvatarInfo> = emptyList(),
    val primaryAvatarId: String? = null,
    val mutedUntil: Long = 0,
    val invite: ChatInvite? = null,
    val media: List<MessageInfo> = emptyList(),
    val threads: List<ChatInfo> = emptyList(),
    val isForum: Boolean = false,
    val isLoading: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
    val hasLeft: Boolean = false,
)
