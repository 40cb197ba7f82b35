/*
 * Builds the chat screen's message dialogs: an animated context menu of message actions, a delete
 * confirmation with an option to delete for the peer as well, and a dialog for selecting a
 * message's text. Each composable hands user choices back through its callbacks and keeps only
 * local UI state. In the context menu, a visibility flag starts false and becomes true after the
 * first composition, so the menu animates in. Every way of closing the menu goes through one
 * coroutine-launched dismiss path that receives both that flag and onDismiss.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvevik.R
import kotlinx.coroutines.launch
import uniffi.messenger.MessageInfo

/**
 * Shows the menu in a full-window dialog over a dimmed backdrop, anchored to the bottom-end
 * corner.
 */
@Composable
fun MessageContextMenu(
    message: MessageInfo,
    isOwnMessage: Boolean,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onReact: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onComment: () -> Unit,
) {
    // If the flag started true, AnimatedVisibility would show the menu at once without playing its
    // enter transition, so the effect flips it after the first frame.
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        visible.value = true
    }
    // The scope belongs to this composition, so a dismiss coroutine still running when the menu
    // leaves composition is cancelled.
    val scope = rememberCoroutineScope()

    // Both the dialog's dismiss request and a tap on the backdrop go through here, handing
    // onDismiss and the visibility state to dismissAnimated instead of calling onDismiss directly.
    val animatedDismiss: () -> Unit = {
        scope.launch { dismissAnimated(onDismiss, visible) }
    }

    // The menu scales in and out from the bottom-end corner.
    val transformOrigin = TransformOrigin(1f, 1f)

    // Turning off the platform default width lets the content fill the window, so the backdrop
    // covers the whole screen.
    Dialog(
        onDismissRequest = { animatedDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Used with a null indication below, so a tap on the backdrop shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        // The backdrop is black at 32% alpha, and any tap on it that the menu items do not consume
        // starts the dismiss.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.32f))
                .clickable(interactionSource = interactionSource, indication = null, onClick = { animatedDismiss() }),
            contentAlignment = Alignment.BottomEnd,
        ) {
            // The menu enters with a 200 ms scale and a 150 ms fade and leaves with a 180 ms scale
            // and a 150 ms fade, both scaling from the bottom-end corner.
            AnimatedVisibility(
                visible = visible.value,
                enter = scaleIn(
                    animationSpec = tween(200, easing = FastOutSlowInEasing),
                    transformOrigin = transformOrigin,
                ) + fadeIn(animationSpec = tween(150)),
                exit = scaleOut(
                    animationSpec = tween(180, easing = FastOutSlowInEasing),
                    transformOrigin = transformOrigin,
                ) + fadeOut(animationSpec = tween(150)),
            ) {
                // The action callbacks pass through unchanged, and isOwnMessage travels with
                // onEdit and onDelete.
                MessageContextMenuItems(
                    onReact = onReact,
                    onReply = onReply,
                    onForward = onForward,
                    onComment = onComment,
                    onCopy = onCopy,
                    isOwnMessage = isOwnMessage,
                    onEdit = onEdit,
                    onDelete = onDelete,
                )
            }
        }
    }
}

/**
 * count defaults to 1, and onConfirm receives a Boolean built from the checkbox state by
 * confirmDelete.
 */
@Composable
fun DeleteConfirmDialog(
    peerName: String,
    count: Int = 1,
    onDismiss: () -> Unit,
    onConfirm: (Boolean) -> Unit,
) {
    // The checkbox starts unchecked each time the dialog enters composition, and remember keeps
    // the choice across recompositions.
    val alsoForPeer = remember { mutableStateOf(false) }

    // A count of 1 or less, including 0, uses the singular title. For count 3 the plural call gets
    // 3 twice, once to choose the quantity form and once to fill in the number.
    val titleText = if (count <= 1) {
        stringResource(R.string.delete_message)
    } else {
        pluralStringResource(R.plurals.delete_n_messages, count, count)
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { confirmDelete(onConfirm, alsoForPeer) },
                modifier = Modifier.testTag("DeleteConfirmButton"),
            ) {
                deleteConfirmButtonLabel()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                dismissButtonLabel()
            }
        },
        title = {
            Text(titleText)
        },
        text = {
            Column(
                modifier = Modifier.testTag("DeleteDialog"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.can_t_undone))
                Spacer(modifier = Modifier.height(12.dp))
                // The whole row is clickable, so tapping the peer label also toggles the choice,
                // while the Checkbox sets the value itself through onCheckedChange.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { toggleAlsoForPeer(alsoForPeer) }
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(
                        checked = alsoForPeer.value,
                        onCheckedChange = { alsoForPeer.value = it },
                        modifier = Modifier.testTag("AlsoForPeerCheckbox"),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // weight(1f) gives the label whatever width the checkbox leaves, so a long
                    // peer name wraps instead of pushing the checkbox aside.
                    Text(
                        text = stringResource(R.string.fmt_4c9879, peerName),
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        },
    )
}

@Composable
fun SelectTextDialog(
    text: String,
    onDismiss: () -> Unit,
) {
    // Unlike the context menu, this dialog keeps the default DialogProperties. Its surface is
    // between 280 and 360 dp wide, and selectTextDialogContent builds the body from the same text
    // and onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .widthIn(min = 280.dp, max = 360.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 3.dp,
        ) {
            selectTextDialogContent(onDismiss, text)
        }
    }
}
