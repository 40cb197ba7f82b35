/*
 * Draws a horizontally scrolling row of story tiles: an add-story tile first, then one ringed
 * avatar tile for each story group. StoriesTray picks the layout. An empty list gives a fixed Row
 * holding only the add tile, and anything else gives a LazyRow. StoryAuthorTile takes its ring
 * colour from allViewed and its label from isSelf. Both tile kinds share a 70dp column and a 58dp
 * circle so they line up in one row.
 */
package com.selvevik.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import uniffi.messenger.StoryGroupInfo

/**
 * Horizontal "stories tray": the first tile is always "add story", followed
 * by one tile per story group in the order given.
 */
@Composable
fun StoriesTray(
    groups: List<StoryGroupInfo>,
    selfUserId: Long?,
    onPost: () -> Unit,
    onOpenGroup: (StoryGroupInfo) -> Unit,
    avatarUriFor: (String) -> Uri? = { null },
) {
    // With no groups the tray stays a plain, non-scrolling Row, so only the add-story tile is
    // shown.
    if (groups.isEmpty()) {
        // No stories anywhere yet — just offer to post, no empty row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            AddStoryTile(onPost)
        }
        return
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        item { AddStoryTile(onPost) }
        // Items are keyed by userId, so each userId must appear only once in groups. LazyRow
        // rejects duplicate keys. When selfUserId is null, no tile gets the self label.
        // avatarUriFor runs for every group each time the row composes.
        items(groups, key = { it.userId }) { group ->
            StoryAuthorTile(
                group = group,
                isSelf = selfUserId != null && group.userId == selfUserId,
                onClick = { onOpenGroup(group) },
                avatarUri = avatarUriFor(group.avatarId),
            )
        }
    }
}

@Composable
private fun AddStoryTile(onClick: () -> Unit) {
    // A fixed 70dp width keeps every tile the same size, so long labels are cut off with an
    // ellipsis rather than widening the tile.
    Column(
        modifier = Modifier
            .width(70.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Unlike the author tiles, this circle has a solid blue border over a 15% blue fill and no
        // padding inside it.
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(CircleShape)
                .background(messengerBlue.copy(alpha = 0.15f))
                .border(2.dp, messengerBlue, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text("+", color = messengerBlue, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.my_story),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun StoryAuthorTile(
    group: StoryGroupInfo,
    isSelf: Boolean,
    onClick: () -> Unit,
    avatarUri: Uri?,
) {
    // Ring: messenger blue while something is unseen, faded once all viewed.
    val ringColor = if (group.allViewed) {
        // Once every story in the group is viewed, the ring fades to a 40% alpha of the theme's
        // onSurfaceVariant colour.
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
    } else {
        messengerBlue
    }
    val ringWidth = 2.5.dp

    Column(
        modifier = Modifier
            .width(70.dp)
            .clickable(onClick = onClick)
            .padding(vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The border is drawn at the 58dp edge, and the 3dp padding leaves 52dp inside it. The
        // 50dp avatar is centred in that space, which leaves a 1.5dp gap inside the 2.5dp ring.
        Box(
            modifier = Modifier
                .size(58.dp)
                .clip(CircleShape)
                .border(ringWidth, ringColor, CircleShape)
                .padding(3.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A blank userName is passed to Avatar as "?", so the avatar always has a name to use.
            Avatar(
                userName = group.userName.ifBlank { "?" },
                size = 50.dp,
                avatarUri = avatarUri,
            )
        }
        Spacer(Modifier.height(4.dp))
        // For the current user the label is the "you" string. For others it is the text before the
        // first space, so "Ada Lovelace" becomes "Ada". A name with no space shows whole, and a
        // blank name shows a blank label.
        Text(
            text = if (isSelf) stringResource(R.string.you) else group.userName.substringBefore(' '),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
