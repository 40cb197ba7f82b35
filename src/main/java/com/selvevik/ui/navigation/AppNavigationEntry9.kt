/*
 * Shows the server logs screen as a navigation destination and pops back to the previous
 * destination when that screen requests it, using the controller given at construction.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.server.ServerLogsScreen

internal class AppNavigationEntry9(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The Boolean result of popBackStack, which is false when nothing was popped, is
        // discarded.
        ServerLogsScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
