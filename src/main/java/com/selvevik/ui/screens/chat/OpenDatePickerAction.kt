/*
 * Sets the flag that shows the date picker to true.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal fun OpenDatePickerAction(showDatePicker: MutableState<Boolean>) {
    showDatePicker.value = true
}
