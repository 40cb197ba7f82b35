/*
 * Renders the group info screen as navigation content and turns each of its callbacks into a call
 * on the held controller: back pops the entry, the others build routes with the matching Screen
 * createRoute helpers.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.chat.GroupInfoScreen

private class GroupInfoDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        GroupInfoScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToPeerProfile = { peerId ->
                navController.navigate(Screen.PeerProfile.createRoute(peerId))
            },
            onNavigateToMediaGallery = { peerId ->
                navController.navigate(Screen.MediaGallery.createRoute(peerId))
            },
            onNavigateToChat = { peerId, name ->
                navController.navigate(Screen.Chat.createRoute(peerId, name))
            }
        )
    }
}
