/*
 * Opens the gallery at a given photo index by writing two shared Compose states; the index is
 * written before the visibility flag is raised.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class OpenGallery(
        private val galleryInitialIndex: MutableIntState,
        private val showGallery: MutableState<Boolean>
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        galleryInitialIndex.intValue = index
        showGallery.value = true
    }
}
