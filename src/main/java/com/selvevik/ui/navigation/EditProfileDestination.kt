/*
 * Renders the profile editing screen as navigation content; its only callback, back, pops the
 * current entry so control returns to whichever screen navigated here.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.profile.EditProfileScreen

private class EditProfileDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        EditProfileScreen(onNavigateBack = { navController.popBackStack() })
    }
}
