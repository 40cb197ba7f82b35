/*
 * Composable wrapper that shows the reply banner for a given message, passing the current user id
 * and a callback that cancels the reply.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import uniffi.messenger.MessageInfo

@Composable
internal fun AnimatedVisibilityScope.ReplyBannerContent(
    currentReplyMessage: MessageInfo,
    currentUserIdState: State<Long>,
    viewModel: ChatViewModel
) {
    // Reading the State value here makes this composable recompose when the user id changes.
    ReplyBanner(
        currentReplyMessage,
        currentUserIdState.value,
        CancelReplyAction(viewModel)
    )
}
