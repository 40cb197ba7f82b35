package com.selvevik.data.account

/**
 * Register the current FCM token on this device with the server for the
 * given session, keyed by [deviceId].
 */
internal suspend fun registerFcmTokenIfAvailable(session: AccountSession, token: String, deviceId: String) {
    // No availability check happens here; the token is sent as given.
    session.api.registerPushToken(token, deviceId)
}
