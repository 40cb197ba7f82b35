package com.selvevik.data.call

import android.content.Context
import android.os.PowerManager
import com.selvevik.util.AppLogger

/**
 * Manages [PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK] during a call so the
 * screen turns off while the phone is held against the ear.
 *
 * Fails soft: if the device doesn't support the proximity wake lock, logs
 * and does nothing.
 */
class CallProximity(context: Context) {
    private val pm = context.applicationContext
        .getSystemService(Context.POWER_SERVICE) as PowerManager

    private var lock: PowerManager.WakeLock? = null

    fun acquire() {
        // Repeated acquire while held keeps the existing lock rather than stacking a second one.
        if (lock?.isHeld == true) return
        // Unsupported devices return before any lock exists, so release() stays a harmless no-op.
        if (!pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            AppLogger.d("CallProximity", "proximity wake lock unsupported on this device")
            return
        }
        try {
            @Suppress("DEPRECATION")
            lock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "messenger:call-proximity").apply {
                // No reference counting — a single release() drops the lock.
                setReferenceCounted(false)
                // Bounded safety hold of one hour, so a missed release can
                // never pin the proximity sensor active indefinitely.
                acquire(60 * 60 * 1000L)
            }
        } catch (e: Exception) {
            // On failure the lock stays unset, so a later acquire() tries again.
            AppLogger.e("CallProximity", "acquire failed: ${e.message}")
        }
    }

    fun release() {
        // Releasing an unheld lock can throw, so only a held lock is released; errors are
        // swallowed because release runs during teardown.
        try { lock?.takeIf { it.isHeld }?.release() } catch (_: Exception) {}
        // Cleared even if release threw, so the next acquire() creates a fresh lock.
        lock = null
    }
}
