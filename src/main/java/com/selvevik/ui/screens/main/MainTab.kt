package com.selvevik.ui.screens.main

/** Tabs of the main screen. */
internal enum class MainTab { CHATS, CONTACTS, SERVER, SETTINGS }
