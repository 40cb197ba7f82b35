/*
 * Firebase messaging service that stores and registers refreshed push tokens and turns data pushes
 * into local notifications. A payload whose type is "incoming_call" becomes a call notification,
 * and every other payload is treated as a chat message. Both paths parse numeric ids and map the
 * receiving user and optional server host to a local account key. A push is dropped when a
 * required field is missing or not numeric, or when no loaded session matches.
 */
package com.selvevik.notification

import com.google.firebase.messaging.RemoteMessage
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.displayHostFor
import com.selvevik.util.AppLogger
import com.selvevik.util.Strings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MessengerFCMService : Hilt_MessengerFCMService() {

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var notificationHelper: NotificationHelper
    @Inject lateinit var prefs: UserPreferences

    override fun onNewToken(token: String) {
        AppLogger.d("FCM", "New FCM token received")
        // The token is saved first and then registered for every account. The scope is created per
        // call and is not tied to the service's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            prefs.saveFcmToken(token)
            accountManager.registerFcmTokenForAll(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        if (data["type"] == "incoming_call") {
            handleIncomingCall(data)
        } else {
            handleNewMessage(data)
        }
    }

    private fun handleIncomingCall(data: Map<String, String>) {
        val calleeUserId = data["callee_user_id"]?.toLongOrNull() ?: return
        val callId = data["call_id"]?.toLongOrNull() ?: return
        val callerName = data["caller_name"] ?: "Unknown"
        // Only the exact string "true" enables video, so "True" or "1" give an audio-only call.
        val hasVideo = data["has_video"] == "true"
        val accountKey = resolveAccountKey(calleeUserId, data["server"]) ?: return
        notificationHelper.showIncomingCallNotification(accountKey, callId, callerName, hasVideo)
    }

    /**
     * Map an FCM payload to the local account whose `accountKey`
     * should receive the notification. We pick:
     *  1. exact (userId, host) match if the server field is present,
     *  2. userId-only match across whatever sessions are loaded.
     * Returns null if no local session matches — the caller drops the
     * push.
     */
    private fun resolveAccountKey(userId: Long, serverHint: String?): String? {
        val sessions = accountManager.allSessions.map { it.account }
        if (!serverHint.isNullOrBlank()) {
            sessions.firstOrNull {
                // Hosts compare case-insensitively. If a hint is given but no host matches, the
                // code falls through to the first userId match in allSessions order, which may be
                // on another server.
                it.userId == userId && displayHostFor(it.serverUrl).equals(serverHint, ignoreCase = true)
            }?.let { return it.accountKey }
        }
        return sessions.firstOrNull { it.userId == userId }?.accountKey
    }

    private fun handleNewMessage(data: Map<String, String>) {
        val receiverUserId = data["account_user_id"]?.toLongOrNull() ?: return
        val chatId = data["chat_id"]?.toLongOrNull() ?: return
        val chatTitle = data["chat_title"] ?: Strings.get(R.string.chat)
        // A missing preview or account name becomes an empty string instead of dropping the push.
        val preview = data["message_preview"] ?: ""
        val accountName = data["account_name"] ?: ""
        val accountKey = resolveAccountKey(receiverUserId, data["server"]) ?: return
        notificationHelper.showMessageNotification(accountName, accountKey, chatId, chatTitle, preview)
    }
}
