package com.selvevik.ui.screens.contacts

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import uniffi.messenger.ContactInfo

class SearchResultsItem(
    private val items: List<ContactInfo>,
    private val avatarUris: Map<Long, Uri?>,
    private val phoneBookPhotos: Map<Long, Uri>,
    private val onAdd: (Long) -> Unit,
    private val onTap: (Long) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or this throws.
        val info = items[i]
        // Falls back to the phone book photo when no avatar is known for the user.
        val uri = avatarUris[info.userId] ?: phoneBookPhotos[info.userId]
        SearchResultRow(info, uri, onAdd, onTap)
    }
}
