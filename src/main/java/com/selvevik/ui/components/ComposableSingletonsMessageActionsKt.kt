/*
 * Holds four composable icon lambdas for message actions (close, copy, forward and delete), each
 * made once with the object and returned unchanged by its getter. Every icon is tinted with the
 * theme's onPrimary color, read when the lambda is composed, so it follows the current color
 * scheme.
 */
@file:Suppress("TestFunctionName")

package com.selvevik.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Forward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

object ComposableSingletonsMessageActionsKt {
    /**
     * stringResource and MaterialTheme are read inside the lambda body, so the description and
     * tint resolve at composition time for the active locale and theme, not when the lambda is
     * stored.
     */
    private val lambda1: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = stringResource(R.string.action_close),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    internal fun getLambda1(): @Composable () -> Unit = lambda1

    private val lambda2: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            contentDescription = stringResource(R.string.copy),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    internal fun getLambda2(): @Composable () -> Unit = lambda2

    private val lambda3: @Composable () -> Unit = {
        Icon(
            Icons.Default.Forward,
            contentDescription = stringResource(R.string.forward),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    internal fun getLambda3(): @Composable () -> Unit = lambda3

    private val lambda4: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            contentDescription = stringResource(R.string.action_delete),
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
    internal fun getLambda4(): @Composable () -> Unit = lambda4
}
