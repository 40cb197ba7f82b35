/*
 * Shows the state's birthday through formatBirthday, or the not_set_2 string resource when no
 * birthday is set.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal class BirthdayText(
    private val state: State<EditProfileState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val state = currentEditProfileState(state)
        val formattedBirthday = state.birthday?.let { birthday -> formatBirthday(birthday) }
        // The resource text is the fallback whenever the formatted value is null, which includes a
        // null birthday.
        val birthdayText = formattedBirthday ?: stringResource(R.string.not_set_2)
        Text(
            text = birthdayText,
        )
    }
}
