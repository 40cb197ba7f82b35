/*
 * Click handler that sets the shared showDatePicker flag to true through setShowDatePicker.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class OpenDatePickerAction(
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowDatePicker(showDatePicker, true)
    }
}
