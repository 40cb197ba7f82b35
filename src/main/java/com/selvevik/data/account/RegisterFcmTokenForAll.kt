package com.selvevik.data.account

/**
 * Register an FCM token for the given [AccountSession] under [deviceId].
 */
internal suspend fun registerFcmTokenForAll(session: AccountSession, token: String, deviceId: String) {
    // Registers for the one session passed in; exceptions propagate to the caller.
    session.api.registerPushToken(token, deviceId)
}
