package com.selvevik.ui.screens.call

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Returns a callback that starts a call — but first requests RECORD_AUDIO (and CAMERA
 * for video calls) at runtime if not yet granted. [onGranted] runs once the needed
 * permissions are held; [onDenied] runs if the request is refused.
 */
@Composable
fun rememberCallStarter(
    onDenied: (() -> Unit)? = null,
    onGranted: (hasVideo: Boolean) -> Unit,
): (Boolean) -> Unit {
    val context = LocalContext.current
    // Single-element array remembered across recompositions so the launcher's result callback can
    // read whether the last request was for video.
    val pendingVideo = remember { arrayOf(false) }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        val audioOk = result[Manifest.permission.RECORD_AUDIO] == true
        // An audio-only request never asks for CAMERA, so a missing camera entry counts as granted
        // unless video was requested.
        val videoOk = !pendingVideo[0] || result[Manifest.permission.CAMERA] == true
        if (audioOk && videoOk) onGranted(pendingVideo[0]) else onDenied?.invoke()
    }

    return remember {
        { hasVideo: Boolean ->
            pendingVideo[0] = hasVideo
            // RECORD_AUDIO is always needed; CAMERA is added only for video.
            val needed = buildList {
                add(Manifest.permission.RECORD_AUDIO)
                if (hasVideo) add(Manifest.permission.CAMERA)
            }
            val allGranted = needed.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
            // Already-held permissions skip the system dialog and start the call immediately.
            if (allGranted) {
                onGranted(hasVideo)
            } else {
                launcher.launch(needed.toTypedArray())
            }
        }
    }
}
