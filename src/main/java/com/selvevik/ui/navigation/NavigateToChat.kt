/*
 * A callback taking a chat id and name that builds the Chat route from both and navigates there,
 * keeping the current back stack.
 */
package com.selvevik.ui.navigation

import androidx.navigation.NavHostController

class NavigateToChat(
    private val navController: NavHostController,
) : (Long, String) -> Unit {
    override fun invoke(chatId: Long, chatName: String) {
        navController.navigate(Screen.Chat.createRoute(chatId, chatName))
    }
}
