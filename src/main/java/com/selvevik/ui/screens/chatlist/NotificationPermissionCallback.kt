/*
 * Provides a launcher for requesting one runtime permission from composable code.
 */
package com.selvevik.ui.screens.chatlist

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

/** Launcher for the notification permission request; the result is ignored. */
internal val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
    /**
     * Each read registers and remembers a separate launcher at the calling site, so it can only be
     * read during composition.
     */
    @Composable get() = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
