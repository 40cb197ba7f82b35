/*
 * Shows the birthday visibility setting as text, reading shared state on each recomposition; only
 * the exact value "everyone" gets its own label.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.selvevik.R

class BirthdayVisibilityText(private val state: State<EditProfileState>) {
    @Composable
    operator fun invoke() {
        Text(
            text =
                if (state.value.birthdayVisibility == "everyone") {
                    stringResource(R.string.everyone_2)
                } else stringResource(R.string.only)
        )
    }
}
