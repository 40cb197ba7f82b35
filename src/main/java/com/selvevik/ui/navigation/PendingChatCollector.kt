package com.selvevik.ui.navigation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Handles MainActivity's pending chat navigation: makes the target account active, opens the chat
 * and then consumes the pending event.
 */
internal class PendingChatCollector(
    private val navViewModel: AppNavigationViewModel,
    private val navController: androidx.navigation.NavHostController,
    private val mainActivity: com.selvevik.MainActivity,
) : FlowCollector<Pair<String, Long>?> {
    override suspend fun emit(value: Pair<String, Long>?) {
        // A null value means nothing is pending, so nothing is switched or consumed.
        value ?: return
        val (targetKey, chatId) = value
        // Make the target account active.
        navViewModel.accountManager.switchAccount(targetKey)
        // singleTop only for the chat on top: don't stack the same chat twice, but a kept entry would keep its own
        // chat, so another chat is pushed. On Main: the switch's DataStore write may resume elsewhere.
        withContext(Dispatchers.Main) {
            navController.navigate(Screen.Chat.createRoute(chatId, "")) {
                launchSingleTop = navController.currentBackStackEntry?.arguments?.getLong("chatId") == chatId
            }
            // Consumed only after the navigate call, so the pending target is cleared once the chat
            // has been opened for it.
            mainActivity.consumePendingNavigation()
        }
    }
}
