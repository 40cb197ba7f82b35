/*
 * Returns a handler that flips the spoiler state on each call.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

fun SpoilerToggle(spoilerState: MutableState<Boolean>) = {
    spoilerState.value = !spoilerState.value
}
