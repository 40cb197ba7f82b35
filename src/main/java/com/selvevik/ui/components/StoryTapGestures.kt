/*
 * Turns presses on the story viewer into navigation over the story list, using index, elapsed and
 * paused state shared with the caller. Holding pauses; a release in the left third goes back, and
 * a release elsewhere goes forward or dismisses.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import uniffi.messenger.StoryInfo

/** Tap to advance/go-back; hold to pause. */
internal suspend fun PointerInputScope.storyTapGestures(
    stories: List<StoryInfo>,
    onDismiss: () -> Unit,
    paused: MutableState<Boolean>,
    index: MutableIntState,
    elapsed: MutableLongState,
) {
    detectTapGestures(
        onPress = {
            paused.value = true
            val released = tryAwaitRelease()
            paused.value = false
            if (released) {
                // A cancelled press only resumes playback and never navigates.
                val width = size.width.toFloat()
                val tapX = it.x
                // For example, with a width of 900 the back zone is x below 300.
                if (tapX < width / 3f) {
                    // Previous story.
                    if (index.intValue > 0) {
                        index.intValue = index.intValue - 1
                        // Resetting elapsed restarts the new story's progress from zero.
                        elapsed.longValue = 0L
                    }
                } else {
                    // Next story or dismiss at the end.
                    if (index.intValue < stories.lastIndex) {
                        index.intValue = index.intValue + 1
                        elapsed.longValue = 0L
                    } else {
                        // On the last story, or with an empty list where lastIndex is -1, a
                        // forward tap dismisses.
                        onDismiss()
                    }
                }
            }
        },
    )
}
