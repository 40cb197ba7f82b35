/*
 * Opens the avatar gallery at the primary avatar. It scans the current state's avatars in order
 * for the first one flagged primary, stores that position as the start index, and then raises the
 * showGallery flag.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class OpenGalleryAction(
    private val state: State<GroupInfoState>,
    private val galleryInitialIndex: MutableIntState,
    private val showGallery: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        val avatars = state.value.avatars
        // Position of the primary avatar, or -1 when none is marked primary
        var index = 0
        while (true) {
            if (index < avatars.size) {
                if (avatars.get(index).isPrimary) {
                    break
                } else {
                    ++index
                }
            } else {
                index = -1
                break
            }
        }
        // The index is clamped, so an empty list or one with no primary avatar starts at 0; for
        // example, a primary avatar at position 2 gives 2.
        galleryInitialIndex.intValue = index.coerceAtLeast(0)
        showGallery.value = true
    }
}
