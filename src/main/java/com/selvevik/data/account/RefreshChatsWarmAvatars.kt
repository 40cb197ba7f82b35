package com.selvevik.data.account

/**
 * Warm the avatar cache for [avatarIds]. Failures are ignored; a later
 * refresh can warm them again.
 */
internal suspend fun refreshChatsWarmAvatars(session: AccountSession, avatarIds: List<String>) {
    // Catching Exception keeps warming from failing the surrounding refresh; Errors still
    // propagate.
    try {
        session.api.warmAvatarCache(avatarIds, 128L)
    } catch (e: Exception) {
    }
}
