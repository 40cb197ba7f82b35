package com.selvevik.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.data.phone.PhoneUtil

/**
 * A phone number row: a small phone glyph followed by the internationally
 * formatted number. Tapping the row opens a [DropdownMenu] with:
 *   • **Audio call** / **Video call** → shown only when the matching
 *     callback is given; closes the menu and invokes it.
 *   • **Phone call** → opens the system DIAL intent (`tel:<phone>`).
 *   • **Copy phone number** → writes the raw number to the clipboard.
 *
 * The caller places it inside a container; there is no card chrome of its own.
 */
@Composable
fun PhoneRow(
    phone: String,
    onAudioCall: (() -> Unit)? = null,
    onVideoCall: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Formatting is keyed on phone, so it reruns only when the number changes, not on every
    // recomposition such as opening the menu.
    val formatted = remember(phone) { PhoneUtil.formatInternational(ctx, phone) }
    // Menu visibility stays local to this row; it is not keyed on phone, so an open menu stays
    // open if the number changes.
    var menuOpen by remember { mutableStateOf(false) }

    // The Box anchors the DropdownMenu so it opens at the row rather than at the screen corner.
    Box(modifier = modifier) {
        Row(
            modifier = Modifier
                .clickable { menuOpen = true }
                .padding(horizontal = 4.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The glyph is decorative (null description); the number text next to it carries the
            // meaning for accessibility.
            Icon(
                Icons.Filled.Phone,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                formatted,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 15.sp,
            )
        }

        // Tapping outside or pressing back routes through onDismissRequest, the only path that
        // closes the menu without an item.
        DropdownMenu(
            expanded = menuOpen,
            onDismissRequest = { menuOpen = false },
        ) {
            // Call items appear only when the caller supplies a handler.
            if (onAudioCall != null) {
                // Each item closes the menu before running its handler, so a handler that
                // navigates away leaves no open menu behind.
                DropdownMenuItem(
                    text = { Text("Audio call with WhatsApp") },
                    leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                    onClick = {
                        menuOpen = false
                        onAudioCall()
                    },
                )
            }
            if (onVideoCall != null) {
                DropdownMenuItem(
                    text = { Text("Video call with WhatsApp") },
                    leadingIcon = { Icon(Icons.Filled.PhoneAndroid, contentDescription = null) },
                    onClick = {
                        menuOpen = false
                        onVideoCall()
                    },
                )
            }
            // Phone call — opens the system DIAL intent.
            DropdownMenuItem(
                text = { Text("Phone call") },
                leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                onClick = {
                    menuOpen = false
                    val intent = Intent(Intent.ACTION_DIAL).apply {
                        // The number goes into the URI unencoded, so a '#' in it would be taken as
                        // a fragment rather than part of the number. ACTION_DIAL only fills in the
                        // dialer and places no call, so no call permission is needed.
                        data = Uri.parse("tel:$phone")
                        // The context from LocalContext may not be an Activity; starting an
                        // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK or the
                        // call throws.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(intent)
                },
            )
            // Copy the raw number to the clipboard.
            DropdownMenuItem(
                text = { Text("Copy phone number") },
                leadingIcon = { Icon(Icons.Filled.ContentCopy, contentDescription = null) },
                onClick = {
                    menuOpen = false
                    clipboard.setText(AnnotatedString(phone))
                },
            )
        }
    }
}
