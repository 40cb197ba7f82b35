/*
 * Builds the PendingIntents behind the incoming-call notification buttons and handles the
 * broadcasts those buttons send. Decline is a broadcast back into this receiver. Dispatch reads
 * the call id and account key extras, dismisses the notification and declines on a background
 * scope. Answer, as built here, opens MainActivity directly with the "voip_answer" action. An
 * ACTION_ANSWER broadcast, if one arrives, goes through handleAnswer instead. Notifications are
 * keyed by call id and sessions by account key throughout.
 */
package com.selvevik.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.selvevik.MainActivity
import com.selvevik.data.account.AccountManager
import com.selvevik.util.AppLogger
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Handles the Answer / Decline actions for an incoming call.
 *
 * - DECLINE: dismiss the notification, then tell the account's server to
 *   decline the call.
 * - ANSWER: dismiss the notification, queue the accept for when the call
 *   arrives, and bring [MainActivity] forward.
 */
@AndroidEntryPoint
class CallActionsReceiver : Hilt_CallActionsReceiver() {

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var notificationHelper: NotificationHelper

    /**
     * One scope per receiver instance. SupervisorJob keeps a failed launch from cancelling the
     * others, and IO suits the network decline call.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent) {
        // The generated superclass performs field injection in onReceive, so this call must come
        // before dispatch touches accountManager or notificationHelper.
        super.onReceive(context, intent)
        dispatch(context, intent)
    }

    /**
     * Holds all routing after injection. A missing call id reads as -1 and a missing key as null,
     * and both drop the intent silently. An action other than the two known ones matches no branch
     * and does nothing.
     */
    internal fun dispatch(context: Context, intent: Intent) {
        val callId = intent.getLongExtra(EXTRA_CALL_ID, -1L)
        val accountKey = intent.getStringExtra(EXTRA_ACCOUNT_KEY)
        AppLogger.d("CallActionsReceiver", "action=${intent.action} call=$callId key=$accountKey")
        // A decline intent without EXTRA_CALL_ID returns here, so even its notification stays up.
        if (callId == -1L || accountKey == null) return

        when (intent.action) {
            ACTION_DECLINE -> handleDecline(context, accountKey, callId)
            ACTION_ANSWER -> handleAnswer(context, accountKey, callId)
        }
    }

    private fun handleDecline(context: Context, accountKey: String, callId: Long) {
        // Cancelled synchronously, before the coroutine, so the notification goes away even if no
        // session matches or the server call fails.
        notificationHelper.cancelIncomingCallNotification(callId)
        // Find the session for this account and decline on its server.
        scope.launch {
            try {
                // If no loaded session has this account key, nothing is sent to any server and
                // nothing is logged.
                val session = accountManager.allSessions
                    .firstOrNull { it.account.accountKey == accountKey }
                if (session != null) {
                    // runCatching logs a failed server call, while the outer try catches errors
                    // from the session lookup itself.
                    runCatching { session.api.callsDecline(callId) }
                        .onFailure { AppLogger.e("CallActionsReceiver", "callsDecline($callId) failed: ${it.message}") }
                }
            } catch (e: Exception) {
                AppLogger.e("CallActionsReceiver", "decline failed: ${e.message}")
            }
        }
    }

    private fun handleAnswer(context: Context, accountKey: String, callId: Long) {
        notificationHelper.cancelIncomingCallNotification(callId)
        // Records the call id so the accept happens once the call reaches the account manager,
        // which may be after the activity below has started.
        accountManager.queueAcceptOnArrival(callId)
        val launch = android.content.Intent(context, com.selvevik.MainActivity::class.java).apply {
            // NEW_TASK is needed because a receiver context is not an activity. SINGLE_TOP with
            // CLEAR_TOP reuses an existing MainActivity, which then gets the intent through
            // onNewIntent. No action is set here, unlike in answerPendingIntent.
            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // These extra keys are the same ones answerPendingIntent uses, so MainActivity reads
            // both paths the same way.
            putExtra("target_account_key", accountKey)
            putExtra("incoming_call_id", callId)
            putExtra("answer_call_id", callId)
        }
        context.startActivity(launch)
    }

    companion object {
        /**
         * Prefixing with the package keeps the action strings distinct from other apps'
         * broadcasts.
         */
        private const val PACKAGE = "com.selvevik"
        const val ACTION_ANSWER  = "$PACKAGE.action.CALL_ANSWER"
        const val ACTION_DECLINE = "$PACKAGE.action.CALL_DECLINE"
        const val EXTRA_CALL_ID = "call_id"
        const val EXTRA_ACCOUNT_KEY = "account_key"

        /**
         * "Answer" action for the call notification: opens [MainActivity]
         * directly with the call to answer.
         */
        fun answerPendingIntent(
            context: Context, accountKey: String, callId: Long
        ): PendingIntent {
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
                action = "voip_answer"
                putExtra("target_account_key", accountKey)
                putExtra("incoming_call_id", callId)
                putExtra("answer_call_id", callId)
            }
            // The request code is the hash of a per-account, per-call string, for example
            // "ans-a-7" for account "a" and call 7. Different calls therefore get separate
            // PendingIntents instead of FLAG_UPDATE_CURRENT overwriting one another. The "ans-"
            // and "dec-" prefixes keep the two buttons of the same call apart.
            return PendingIntent.getActivity(
                context, ("ans-$accountKey-$callId").hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        fun declinePendingIntent(
            context: Context, accountKey: String, callId: Long
        ): PendingIntent {
            // The explicit component sends the broadcast only to this receiver. Its extras use the
            // keys that dispatch reads back.
            val intent = Intent(context, CallActionsReceiver::class.java).apply {
                action = ACTION_DECLINE
                putExtra(EXTRA_CALL_ID, callId)
                putExtra(EXTRA_ACCOUNT_KEY, accountKey)
            }
            return PendingIntent.getBroadcast(
                context, ("dec-$accountKey-$callId").hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
