/*
 * Lays out the birthday row's buttons: a clear button shown only while a birthday is set, then a
 * button that opens the date picker by setting the shared showDatePicker flag.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

internal class BirthdayRowContent(
    private val state: State<EditProfileState>,
    private val viewModel: EditProfileViewModel,
    private val showDatePicker: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Read again on each recomposition, so the clear button appears or disappears as the
            // birthday in state changes.
            if (currentEditProfileState(state).birthday != null) {
                // Built anew on each recomposition, unlike the remembered opener below; it only
                // calls setBirthday(null).
                val clearBirthday = ClearBirthdayAction(viewModel)
                IconButton(
                    onClick = clearBirthday,
                    content = ComposableSingletons.EditProfileScreenKt.lambda_11,
                )
            }
            // Remembered without keys, so it keeps the first showDatePicker it received even if a
            // different MutableState is passed later.
            val openDatePicker = remember { OpenDatePickerFromRowAction(showDatePicker) }
            IconButton(
                onClick = openDatePicker,
                content = ComposableSingletons.EditProfileScreenKt.lambda_12,
            )
        }
    }
}
