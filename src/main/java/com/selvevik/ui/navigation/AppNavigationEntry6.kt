/*
 * Renders the main screen as one navigation destination, wiring each of its callbacks either to a
 * route change on the shared NavHostController or to the relogin callback given at construction.
 * Both are fixed when the class is built, and invoke runs as a composable each time the
 * destination is shown. The scope and entry parameters are accepted but not read.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.main.MainScreen

/**
 * onReloginInvalidated receives a String and is passed to MainScreen unchanged, so MainScreen
 * chooses the string it supplies when an account expires.
 */
internal class AppNavigationEntry6(
    private val onReloginInvalidated: (String) -> Unit,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Plain navigate calls push the target on top of this destination, so going back returns
        // here; the navLambda helpers build the remaining handlers from the same controller.
        MainScreen(
            onChatSelected = navLambda1(navController),
            onNavigateToCreateGroup = navLambda2(navController),
            onNavigateToNewChat = { navController.navigate(Screen.NewChat.route) },
            onNavigateToAddAccount = { navController.navigate(Screen.AddAccount.route) },
            onAccountExpired = onReloginInvalidated,
            onNavigateToProfile = { navController.navigate(Screen.Profile.route) },
            onNavigateToSessions = { navController.navigate(Screen.Sessions.route) },
            // Clears the whole back stack before showing the auth screen
            onNavigateToAuth = { navController.navigate(Screen.Auth.route) { popUpTo(0) { inclusive = true } } },
            onNavigateToLogs = { navController.navigate(Screen.Logs.route) },
            onNavigateToDebug = { navController.navigate(Screen.Debug.route) },
            onNavigateToContacts = navLambda10(navController),
            onNavigateToChannelsTab = navLambda11(navController),
            onNavigateToBlockedUsers = navLambda12(navController),
            onNavigateToGlobalSearch = navLambda13(navController),
            onNavigateToMediaGallery = navLambda14(navController),
            onNavigateToConnectedAccounts = navLambda15(navController),
            onNavigateToFolderCreate = navLambda16(navController),
            onNavigateToFolderEdit = navLambda17(navController)
        )
    }
}
