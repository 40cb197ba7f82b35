/*
 * Renders the debug screen as navigation content, holding the controller so back pops the current
 * entry and the logs action pushes the logs route on top.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.debug.DebugScreen

private class DebugDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DebugScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToLogs = { navController.navigate(Screen.Logs.route) }
        )
    }
}
