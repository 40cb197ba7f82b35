/*
 * Shows the profile setup screen. When setup completes, it launches a coroutine on the supplied
 * scope that takes any pending deep link from the navigation view model. The coroutine then
 * rebuilds navigation starting from the main screen.
 */
package com.selvevik.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selvevik.ui.screens.profile.ProfileSetupScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileSetupRoute(
    private val scope: CoroutineScope,
    private val navViewModel: AppNavigationViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ProfileSetupScreen(
            onSetupComplete = {
                scope.launch {
                    // Reset the back stack to the main screen, then open a pending
                    // deep link, if one was stored.
                    val pending = navViewModel.consumePendingDeepLink()
                    // Popping up to 0 inclusively removes every entry, leaving Main as the only
                    // one on the stack. A pending route is then pushed on top of Main, so back
                    // from it returns to Main.
                    navController.navigate(Screen.Main.route) { popUpTo(0) { inclusive = true } }
                    if (pending != null) navController.navigate(pending)
                }
            },
        )
    }
}
