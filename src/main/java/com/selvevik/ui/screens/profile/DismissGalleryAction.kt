/*
 * Closes the avatar gallery by setting its shared visibility flag false; nothing else changes.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class DismissGalleryAction(
    private val showGallery: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGallery.value = false
    }
}
