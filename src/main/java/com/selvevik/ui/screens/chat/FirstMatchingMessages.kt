package com.selvevik.ui.screens.chat

import kotlinx.coroutines.flow.first

// Waits for the first message list that contains the saved message id.
private class FirstMatchingMessages(private val viewModel: ChatViewModel, private val savedId: Long?) : suspend (kotlinx.coroutines.CoroutineScope) -> List<uniffi.messenger.MessageInfo> {
                    /**
                     * Suspends until a list containing savedId arrives; with a null savedId only a
                     * null id matches.
                     */
                    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
                        viewModel.messages.first { list -> list.any { it.id == savedId } }
                }
