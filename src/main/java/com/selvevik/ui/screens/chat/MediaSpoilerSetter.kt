/*
 * Returns a setter that writes the given value into the spoiler state.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

fun SpoilerSet(spoilerState: MutableState<Boolean>) =
    { spoiler: Boolean -> spoilerState.value = spoiler }
