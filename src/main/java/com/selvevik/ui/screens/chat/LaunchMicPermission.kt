package com.selvevik.ui.screens.chat

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Launches the `RECORD_AUDIO` runtime permission prompt for voice messages.
 */
internal class LaunchMicPermission(
    private val voiceMicPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        // The granted result goes to the callback registered with this launcher, not back to this
        // call.
        voiceMicPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
