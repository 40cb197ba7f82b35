/*
 * Keeps the constant composable content for the server services screen: a bold title and back and
 * refresh icons. Each is a stable lambda on one object, so it is built once and shared. All
 * strings come from resources at composition time, so they follow the active locale.
 */
package com.selvevik.ui.screens.server

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.selvevik.R

internal object ComposableSingletonsServerServicesScreen {
    @androidx.compose.runtime.Stable
    val lambda1: @Composable () -> Unit =
        @Composable {
            // The bold weight is applied here, so a caller that places this lambda gets the styled
            // title without passing any style.
            Text(
                text = stringResource(R.string.services),
                fontWeight = FontWeight.Bold,
            )
        }

    @androidx.compose.runtime.Stable
    val lambda2: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        }

    @androidx.compose.runtime.Stable
    val lambda3: @Composable () -> Unit =
        @Composable {
            // Uses the same update_2 label as the logs screen's refresh icon.
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = stringResource(R.string.update_2),
            )
        }
}
