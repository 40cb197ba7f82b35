/*
 * Keeps each account's per-chat state in one shared Preferences DataStore, with every key built
 * from the account key and chat id. Draft and top message id are read once as a snapshot, while
 * hidden ids come as a Flow that follows store changes. Every write runs inside edit, so each
 * read-modify-write is one atomic transaction.
 */
package com.selvevik.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Per-chat local state kept in a Preferences DataStore: the unsent draft
 * text, the stored top message id and the ids of locally hidden messages.
 */
@Singleton
class ChatLocalPrefs @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val store: DataStore<Preferences> = context.chatStore

    /**
     * For account key "a" and chat 42 this gives "draft_a_42"; the other keys use the same pattern
     * with their own prefix.
     */
    private fun draftKey(accountKey: String, chatId: Long) = stringPreferencesKey(
        "draft_${accountKey}_$chatId",
    )
    private fun topMessageKey(accountKey: String, chatId: Long) = longPreferencesKey(
        "top_msg_${accountKey}_$chatId",
    )

    /**
     * A missing draft comes back as an empty string.
     */
    suspend fun getDraft(accountKey: String, chatId: Long): String =
        store.data.first()[draftKey(accountKey, chatId)].orEmpty()

    /**
     * Empty text deletes the entry, which getDraft reads back as empty.
     */
    suspend fun setDraft(accountKey: String, chatId: Long, text: String) {
        store.edit { prefs ->
            if (text.isEmpty()) prefs.remove(draftKey(accountKey, chatId))
            else prefs[draftKey(accountKey, chatId)] = text
        }
    }

    suspend fun getTopMessageId(accountKey: String, chatId: Long): Long? =
        store.data.first()[topMessageKey(accountKey, chatId)]

    suspend fun setTopMessageId(accountKey: String, chatId: Long, msgId: Long?) {
        store.edit { prefs ->
            if (msgId == null) prefs.remove(topMessageKey(accountKey, chatId))
            else prefs[topMessageKey(accountKey, chatId)] = msgId
        }
    }

    // Messages hidden locally, stored as a StringSet keyed by account and chat.
    private fun hiddenMsgKey(accountKey: String, chatId: Long) = stringSetPreferencesKey(
        "hidden_${accountKey}_$chatId",
    )

    /**
     * Ids are kept as strings and entries that don't parse as Long are dropped. The Flow re-emits
     * on any change to the store, not only to this key.
     */
    fun hiddenMessageIds(accountKey: String, chatId: Long): Flow<Set<Long>> =
        store.data.map { prefs ->
            prefs[hiddenMsgKey(accountKey, chatId)]?.mapNotNull { it.toLongOrNull() }?.toSet()
                ?: emptySet()
        }

    suspend fun hideMessage(accountKey: String, chatId: Long, msgId: Long) {
        store.edit { prefs ->
            val current = prefs[hiddenMsgKey(accountKey, chatId)] ?: emptySet()
            // Hiding an id that is already hidden leaves the set unchanged.
            prefs[hiddenMsgKey(accountKey, chatId)] = current + msgId.toString()
        }
    }

    suspend fun unhideMessages(accountKey: String, chatId: Long, msgIds: Set<Long>) {
        if (msgIds.isEmpty()) return
        store.edit { prefs ->
            val current = prefs[hiddenMsgKey(accountKey, chatId)] ?: return@edit
            prefs[hiddenMsgKey(accountKey, chatId)] =
                current - msgIds.map { it.toString() }.toSet()
        }
    }
}
