/*
 * Draws circular avatars: an image loaded through Coil, a decoded thumbnail, or coloured initials,
 * with an optional online dot over the bottom-end corner. It also draws the fixed Saved Messages
 * avatar. The letter colour and the initials come from the name alone, so a person looks the same
 * wherever the avatar appears.
 */
package com.selvevik.ui.components

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.ui.theme.MessengerBlue

/** Background colours of letter avatars; a name always gets the same one. */
private val AVATAR_COLORS = listOf(
    Color(0xFFE57373), Color(0xFFF06292), Color(0xFFBA68C8), Color(0xFF7986CB),
    Color(0xFF4FC3F7), Color(0xFF4DB6AC), Color(0xFF81C784), Color(0xFFFFB74D),
)

/**
 * Round avatar of [name]: the image at [avatarUri], else the stripped thumbnail
 * [peerStrippedBase64] when it decodes, else the name's initials on a colour of its own.
 * [isOnline] true adds the online dot.
 */
@Composable
fun Avatar(
    name: String,
    size: Dp,
    modifier: Modifier = Modifier,
    avatarUri: Uri? = null,
    isOnline: Boolean? = null,
    peerStrippedBase64: ByteArray? = null,
) {
    // The decoded thumbnail is remembered per array instance, so decoding reruns only when a
    // different array is passed. Bytes that do not decode give null and fall through to the
    // initials.
    val thumb = remember(peerStrippedBase64) {
        peerStrippedBase64?.let { runCatching { BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
    }
    Box(modifier.size(size)) {
        val circle = Modifier.size(size).clip(CircleShape)
        when {
            avatarUri != null -> AsyncImage(model = avatarUri, contentDescription = name, contentScale = ContentScale.Crop, modifier = circle)
            thumb != null -> Image(thumb.asImageBitmap(), contentDescription = name, contentScale = ContentScale.Crop, modifier = circle)
            else -> Box(circle.background(AVATAR_COLORS[Math.floorMod(name.hashCode(), AVATAR_COLORS.size)]), contentAlignment = Alignment.Center) {
                // Initials are 40% of the avatar size, so a 40 dp avatar gets 16 sp text.
                Text(initials(name), color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = (size.value * 0.4f).sp)
            }
        }
        if (isOnline == true) {
            // The dot is 28% of the avatar and its ring is 15% of the dot. A 40 dp avatar gets an
            // 11.2 dp dot with a 1.68 dp ring in the surface colour.
            val dot = size * 0.28f
            Box(
                Modifier.align(Alignment.BottomEnd).size(dot).clip(CircleShape)
                    .background(Color(0xFF4CAF50)).border(dot * 0.15f, MaterialTheme.colorScheme.surface, CircleShape),
            )
        }
    }
}

/** Avatar of the Saved Messages chat: a bookmark on the app's blue. */
@Composable
fun SavedMessagesAvatar(size: Dp) {
    Box(Modifier.size(size).clip(CircleShape).background(MessengerBlue), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Bookmark, contentDescription = stringResource(R.string.saved_messages), tint = Color.White, modifier = Modifier.size(size * 0.5f))
    }
}

/** Up to two initials: of the first two words, or the first letter; "?" for a blank name. */
private fun initials(name: String): String {
    // Splitting on runs of whitespace and dropping empty pieces ignores extra spaces: "  ada
    // lovelace " gives "AL", and a blank name leaves no words.
    val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    return when {
        words.isEmpty() -> "?"
        words.size == 1 -> words[0].take(1).uppercase()
        else -> (words[0].take(1) + words[1].take(1)).uppercase()
    }
}
