/*
 * Snapshot of the profile editing screen: form fields, birthday and visibility, avatars with
 * primary id, and status flags.
 */
package com.selvevik.ui.screens.profile

import uniffi.messenger.AvatarInfo

/**
 * Defaults describe an empty form with no avatars and all flags false.
 */
data class EditProfileState(
    val firstName: String = "",
    val lastName: String = "",
    val username: String = "",
    val bio: String = "",
    val phone: String = "",
    val birthday: String? = null,
    val birthdayVisibility: String = "nobody",
    val avatars: List<AvatarInfo> = emptyList(),
    val primaryAvatarId: String? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingPhoto: Boolean = false,
    val error: String? = null,
    val isSaved: Boolean = false,
)
