/*
 * Decides whether a call launch hides the app shell on a locked device, and when such a launch
 * should close.
 */
package com.selvevik.data.call

import android.content.Intent

object LockedCallLaunchPolicy {
    private const val EXTRA_INCOMING_CALL_ID = "incoming_call_id"
    private const val NO_CALL = -1L

    /**
     * A null intent or an id of -1 gives false.
     */
    fun shouldHideAppShell(intent: Intent?, isDeviceLocked: Boolean): Boolean =
        (intent?.getLongExtra(EXTRA_INCOMING_CALL_ID, NO_CALL) ?: NO_CALL) != NO_CALL &&
            isDeviceLocked

    fun shouldFinishOnCallEnd(
        state: CallState,
        hidingAppShell: Boolean,
        hasObservedLiveCall: Boolean,
    ): Boolean {
        // Requiring an observed live call keeps an early Idle state from closing the screen.
        if (!hidingAppShell || !hasObservedLiveCall) return false
        return state is CallState.Idle || state is CallState.Ended
    }
}
