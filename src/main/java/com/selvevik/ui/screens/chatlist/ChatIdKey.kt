/*
 * Uses a chat's id as its lazy-list item key.
 */
package com.selvevik.ui.screens.chatlist

import uniffi.messenger.ChatInfo

internal val chatIdKey: (ChatInfo) -> Any = { chat -> chat.id }
