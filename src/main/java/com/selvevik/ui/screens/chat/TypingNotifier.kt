/*
 * Throttles typing notices from input text through a shared timestamp that clearing the input
 * resets.
 */
package com.selvevik.ui.screens.chat

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Sends a "typing" action at most once every 5 seconds while the input is non-empty.
internal class TypingNotifier(
                private val lastTypingAt: Ref.LongRef,
                private val viewModel: ChatViewModel) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            if (value.isEmpty()) {
                // Zero lets the next non-empty text send at once.
                lastTypingAt.element = 0L
            } else {
                val now = System.currentTimeMillis()
                // Strictly greater: sent at 1000 ms, text at 6000 is skipped, at 6001 sends.
                if (now - lastTypingAt.element > 5_000L) {
                    viewModel.sendChatAction("typing")
                    lastTypingAt.element = now
                }
            }
        }
    }
