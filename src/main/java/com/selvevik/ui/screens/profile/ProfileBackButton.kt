/*
 * Draws an icon button with a back arrow that calls the given callback when tapped. The
 * auto-mirrored arrow flips in right-to-left layouts, and the string resource gives the icon its
 * content description.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

@Composable
fun ProfileBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.cd_back),
        )
    }
}
