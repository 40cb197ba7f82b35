/*
 * Modes of the new-chat screen: the type picker, or private, group or channel.
 */
package com.selvevik.ui.screens.newchat

enum class NewChatMode { PICK_TYPE, PRIVATE, GROUP, CHANNEL }
