/*
 * Returns a handler that sets the given flag to true and never clears it.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

fun DatePickerShowInner(showDatePickerInnerDelegate: MutableState<Boolean>) =
    { showDatePickerInnerDelegate.value = true }
