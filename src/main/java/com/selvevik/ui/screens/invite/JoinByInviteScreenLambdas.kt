/*
 * Holds three fixed composable lambdas for the join-by-invite screen: a bold title from the join
 * string, a centered progress spinner, and an OK label whose RowScope receiver lets it run inside
 * a row such as button content.
 */
package com.selvevik.ui.screens.invite

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvevik.R

/**
 * Each val is built once when the object is first initialized, so every caller shares the same
 * lambda instance.
 */
internal object JoinByInviteScreenLambdas {
    /**
     * lambda-1: bold "Join" title text.
     */
    val lambda_1: @Composable () -> Unit = {
        Text(stringResource(R.string.join), fontWeight = FontWeight.Bold)
    }

    /**
     * The spinner fills the available space inside 32 dp of padding and sits centered.
     */
    val lambda_2: @Composable () -> Unit =
        {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

    /**
     * lambda-3: "OK" button label.
     */
    val lambda_3: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ok))
    }
}
