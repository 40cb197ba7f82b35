/*
 * A reusable callback that navigates the held controller to the ServerLogs destination when
 * invoked.
 */
package com.selvevik.ui.navigation

import androidx.navigation.NavHostController

class NavigateToServerLogs(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ServerLogs.route)
    }
}
