/*
 * Holds the stats screen's fixed title and back icon as stable lambdas on a single object. The
 * same instances are passed on each recomposition, so Compose can skip redrawing them.
 */
package com.selvevik.ui.screens.server

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.selvevik.R

internal object ComposableSingletonsServerStatsScreen {
    @androidx.compose.runtime.Stable
    val lambda1: @Composable () -> Unit =
        @Composable {
            // The title comes from the stats string resource and is shown bold, as on the services
            // screen.
            Text(
                text = stringResource(R.string.stats),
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
}
