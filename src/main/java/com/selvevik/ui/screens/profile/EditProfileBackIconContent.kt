/*
 * Draws an icon button that calls the supplied onBack callback on click, and keeps no state of its
 * own.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class EditProfileBackIconContent(
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBack,
            content = ComposableSingletons.EditProfileScreenKt.lambda_2,
        )
    }
}
