/*
 * Binds a username to a pick callback as a no-argument function, so the caller can trigger the
 * pick later.
 */
package com.selvevik.ui.screens.chat

internal class MentionPickAction(
                                    private val onPick: (String) -> Unit,
                                    private val username: String
                                ) : () -> Unit {
                                    override fun invoke() {
                                        // Always reports the username fixed at construction.
                                        onPick(username)
                                    }
                                }
