/*
 * Provides two fixed icons for the server logs screen, a back arrow and a refresh arrow. They are
 * held as lambdas on one object, so the same instances are passed on each recomposition.
 */
package com.selvevik.ui.screens.server

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal object ComposableSingletonsServerLogsScreen {
    @androidx.compose.runtime.Stable
    val lambda1: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        }

    @androidx.compose.runtime.Stable
    val lambda2: @Composable () -> Unit =
        @Composable {
            // Refresh uses the default icon, which does not mirror, unlike the auto-mirrored back
            // arrow above.
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = stringResource(R.string.update_2),
            )
        }
}
