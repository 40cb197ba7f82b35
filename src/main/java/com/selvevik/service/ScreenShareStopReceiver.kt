/*
 * Wraps a stop callback in a broadcast receiver that listens for a single action. Its owner calls
 * register when sharing starts and unregister when it ends.
 */
package com.selvevik.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/** Runs [onStop] when the screen-share notification's Stop action fires; registered only while a share runs. */
class ScreenShareStopReceiver(private val onStop: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_STOP) onStop()
    }

    fun register(context: Context) {
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, such as the notification's
        // package-bound Stop intent.
        ContextCompat.registerReceiver(context, this, IntentFilter(ACTION_STOP), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun unregister(context: Context) {
        // Unregistering twice (stop from the notification, then from the call's end) is harmless.
        try { context.unregisterReceiver(this) } catch (_: IllegalArgumentException) {}
    }

    companion object {
        const val ACTION_STOP = "com.selvevik.action.SCREEN_SHARE_STOP"
    }
}
