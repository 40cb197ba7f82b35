/*
 * Holds the fixed composable content for the server admins screen as fields of one object, so each
 * piece is created once and the same instance is reused on every recomposition. Twelve of the
 * thirteen fields point at separately defined objects. Only lambda5 builds its content inline: a
 * back-arrow icon.
 */
package com.selvevik.ui.screens.server

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

internal object ComposableSingletonsServerAdminsScreen {
    /**
     * Stable lets Compose skip recomposing a caller when it gets this same instance again. lambda1
     * and lambda2 take a RowScope receiver, so they can run only inside a row scope.
     */
    @androidx.compose.runtime.Stable
    val lambda1: @Composable RowScope.() -> Unit = ComposableSingletonsServerAdminsScreen1

    @androidx.compose.runtime.Stable
    val lambda2: @Composable RowScope.() -> Unit = ComposableSingletonsServerAdminsScreen6

    @androidx.compose.runtime.Stable
    val lambda3: @Composable () -> Unit = ComposableSingletonsServerAdminsScreen7

    @androidx.compose.runtime.Stable
    val lambda4: @Composable () -> Unit = ComposableSingletonsServerAdminsScreen8

    @androidx.compose.runtime.Stable
    val lambda5: @Composable () -> Unit =
        @Composable {
            // The description is read from resources each time this composes, so it follows the
            // current locale. The AutoMirrored icon flips in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.action_back),
            )
        }

    /**
     * These fields have no declared type and no Stable mark, so their types are whatever the
     * referenced objects are.
     */
    val lambda6 = ComposableSingletonsServerAdminsScreen10

    val lambda7 = ComposableSingletonsServerAdminsScreen11

    val lambda8 = ComposableSingletonsServerAdminsScreen12

    val lambda9 = ComposableSingletonsServerAdminsScreen13

    val lambda10 = ComposableSingletonsServerAdminsScreen2

    val lambda11 = ComposableSingletonsServerAdminsScreen3

    val lambda12 = ComposableSingletonsServerAdminsScreen4

    val lambda13 = ComposableSingletonsServerAdminsScreen5
}
