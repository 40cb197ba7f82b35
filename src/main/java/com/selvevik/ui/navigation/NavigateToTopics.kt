/*
 * A callback taking a group id and name that builds the Topics route from both and navigates
 * there, keeping the current back stack.
 */
package com.selvevik.ui.navigation

import androidx.navigation.NavHostController

class NavigateToTopics(
    private val navController: NavHostController,
) : (Long, String) -> Unit {
    override fun invoke(groupId: Long, groupName: String) {
        navController.navigate(Screen.Topics.createRoute(groupId, groupName))
    }
}
