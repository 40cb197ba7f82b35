/*
 * Renders the active sessions screen as navigation destination content, holding the shared
 * NavHostController so the screen's back callback pops the current entry off the back stack.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.sessions.ActiveSessionsScreen

private class ActiveSessionsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ActiveSessionsScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }
}
