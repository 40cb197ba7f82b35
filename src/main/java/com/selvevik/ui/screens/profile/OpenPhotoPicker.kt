/*
 * Launches the system photo picker, limited to images, as a no-argument callback; the chosen Uri,
 * or null if nothing is picked, goes to the result callback the launcher was created with.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

class OpenPhotoPicker(
        private val photoPickerLauncher:
                ManagedActivityResultLauncher<
                        PickVisualMediaRequest, Uri?>
) : Function0<Unit> {
    override fun invoke() {
        photoPickerLauncher.launch(
                PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                )
        )
    }
}
