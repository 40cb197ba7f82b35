/*
 * Places the stories tray as one lazy list item and separates it from the following content with
 * the same faint divider the archived chats row uses.
 */
package com.selvevik.ui.screens.chatlist

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.selvevik.ui.components.StoriesTray

import uniffi.messenger.StoryGroupInfo

@Composable
internal fun LazyItemScope.StoriesTrayItem(
    storyGroups: List<StoryGroupInfo>,
    selfUserId: Long?,
    onAddStory: () -> Unit,
    onOpenStories: (StoryGroupInfo) -> Unit,
    avatarUriResolver: (String?) -> Uri?,
) {
    // Every parameter passes through unchanged, so loading story groups and handling taps stay
    // with the caller.
    StoriesTray(
        storyGroups = storyGroups,
        selfUserId = selfUserId,
        onAddStory = onAddStory,
        onOpenStories = onOpenStories,
        avatarUriResolver = avatarUriResolver,
    )

    HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
}
