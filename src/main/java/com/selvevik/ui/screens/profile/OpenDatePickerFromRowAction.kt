/*
 * Has the same effect as OpenDatePickerAction, setting showDatePicker to true; BirthdayRowContent
 * uses it.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class OpenDatePickerFromRowAction(
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDatePicker(showDatePicker, true)
    }
}
