/*
 * Each emission, whatever its Boolean value, refetches the signed-in profile and avatar list on
 * the IO dispatcher, then writes one name-and-avatar pair into the view model. Any exception
 * abandons the refresh, so name and avatar change together or not at all.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri
import com.selvevik.data.account.AccountSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Fetches and publishes the active profile's display name and avatar `Uri`.
 * Falls back to [cachedName] when the profile yields no name.
 */
class ActiveUserCollector(
    private val session: AccountSession,
    private val cachedName: String,
    private val model: ChatListViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        try {
            val selfId = session.account.userId
            val selfProfile = withContext(Dispatchers.IO) {
                session.api.getSelfProfile()
            }
            val avList = withContext(Dispatchers.IO) { session.api.avatarList(selfId) }
            // Only the first avatar flagged primary counts; with none, the avatar Uri stays null.
            val primaryId = avList.firstOrNull { av -> av.isPrimary }?.id
            val avatarUri: Uri? = primaryId?.let { pid -> model.repository.loadAvatarUri(pid) }
            val name = selfProfile?.let { profile ->
                val fullName = buildString {
                    append(profile.firstName)
                    if (!profile.lastName.isNullOrBlank()) append(" ${profile.lastName}")
                }.trim()
                // For example, first name "Ann" with a blank last name gives "Ann", and a blank
                // full name falls back to the username.
                fullName.ifBlank { profile.username }
            } ?: cachedName
            model._activeUserData.value = ChatListViewModel.ActiveUserData(name, avatarUri)
        } catch (outerError: Exception) {
            // Failures leave the current user data unchanged.
        }
    }
}
