/*
 * Confirm handler for a birthday date picker that reports the chosen date as a string, or
 * dismisses when nothing is selected.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.DatePickerState

internal class BirthdayPickerConfirmAction(
    private val datePickerState: DatePickerState,
    private val onDismiss: () -> Unit,
    private val onDateSelected: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Only one callback runs: a null selection reaches onDismiss, any other selection goes
        // only to onDateSelected.
        datePickerState.selectedDateMillis
            ?.let { millis -> onDateSelected(millisToBirthdayString(millis)) }
            ?: onDismiss()
    }
}
