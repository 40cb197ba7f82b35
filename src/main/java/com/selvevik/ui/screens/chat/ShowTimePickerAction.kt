/*
 * Returns a handler that sets the given flag to true and never clears it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

fun TimePickerShow(showTimePickerDelegate: MutableState<Boolean>) =
    { showTimePickerDelegate.value = true }
