/*
 * A click callback that sets the shared gallery flag to true when invoked.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class ShowGalleryAction(
    private val showGallery: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGallery.value = true
    }
}
