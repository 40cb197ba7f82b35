/*
 * Saves the picked date string as the birthday, then closes the date picker by clearing its flag.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.MutableState

private class BirthdayPickedCallback(
    private val viewModel: EditProfileViewModel,
    private val showDatePicker: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(dateStr: String) {
        viewModel.setBirthday(dateStr)
        showDatePicker.value = false
    }
}
