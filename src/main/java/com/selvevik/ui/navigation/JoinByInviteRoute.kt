/*
 * Shows the join-by-invite destination. It reads an invite token and an optional server from the
 * back stack arguments and hands them to CrossServerGate, along with a route rebuilt from the same
 * two values. JoinByInviteScreen is shown only as that gate's content. A successful join opens the
 * chat, while back or gate dismissal pops this destination.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.invite.JoinByInviteScreen

class JoinByInviteRoute(
    private val navViewModel: AppNavigationViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing token falls back to an empty string so the screen always receives a non-null
        // value, while server stays nullable and is passed unchanged to both the gate and the
        // rebuilt route.
        val token = backStackEntry.arguments?.getString("token") ?: ""
        val server = backStackEntry.arguments?.getString("server")
        CrossServerGate(
            navViewModel = navViewModel,
            serverParam = server,
            routeToReissue = Screen.JoinByInvite.createRoute(token, server),
            snackbarHostState = snackbarHostState,
            navController = navController,
            onDismiss = { navController.popBackStack() },
        ) {
            JoinByInviteScreen(
                token = token,
                onNavigateToChat = { chatId, chatName ->
                    navController.navigate(Screen.Chat.createRoute(chatId, chatName)) {
                        // The inclusive pop removes the invite destination itself, so pressing
                        // back from the chat skips past the invite screen.
                        popUpTo(Screen.JoinByInvite.route) { inclusive = true }
                    }
                },
                onBack = { navController.popBackStack() },
            )
        }
    }
}
