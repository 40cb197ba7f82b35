package com.selvevik.data.account

/**
 * Returns the saved messages chat id for this account, creating the chat if it doesn't exist.
 */
suspend fun getOrCreateSavedChat(session: AccountSession): Long = session.api.chatsGetOrCreateSaved()
