/*
 * Renders the profile screen as navigation content, where back pops the current entry and the edit
 * action pushes the edit profile route, whose back callback pops back to here.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.profile.ProfileScreen

private class ProfileDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProfileScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToEditProfile = { navController.navigate(Screen.EditProfile.route) }
        )
    }
}
