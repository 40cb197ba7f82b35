/*
 * Immutable profile-setup form state holding name fields, a UsernameStatus, and save progress or
 * error flags.
 */
package com.selvevik.ui.screens.profile

/**
 * Defaults describe an empty, unsaved form.
 */
data class ProfileSetupState(
    val firstName: String = "",
    val lastName: String = "",
    val username: String = "",
    val usernameStatus: UsernameStatus = UsernameStatus.Empty,
    val saving: Boolean = false,
    val saveError: String? = null,
    val done: Boolean = false,
)
