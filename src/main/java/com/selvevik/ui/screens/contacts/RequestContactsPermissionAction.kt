/*
 * Starts the READ_CONTACTS permission request when invoked; the granted flag goes to whatever
 * callback built this launcher.
 */
package com.selvevik.ui.screens.contacts

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Launches the system permission prompt for reading contacts.
 */
internal class RequestContactsPermissionAction(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }
}
