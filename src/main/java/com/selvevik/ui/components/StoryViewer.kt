/*
 * Plays a list of stories one after another in a full-screen dialog, advancing on a 50 ms tick
 * until each reaches STORY_MS and closing after the last. index, elapsed and paused are shared
 * playback state: the tick effect and the tap gestures write them, and the progress bar reads
 * them. The current story's bytes come through onLoadBytes, and viewing, liking and replying only
 * go out through the callbacks.
 */
package com.selvevik.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvevik.R
import kotlinx.coroutines.delay
import uniffi.messenger.StoryInfo

/** How long one story stays on screen. */
private const val STORY_MS = 5_000L

/**
 * Full-screen viewer of one user's [stories]: each plays for five seconds (tap left/right to
 * step, hold to pause, swipe down to close); others' stories can be answered or liked.
 */
@Composable
fun StoryViewer(
    stories: List<StoryInfo>,
    userName: String,
    onDismiss: () -> Unit,
    onLoadBytes: suspend (fileId: String) -> ByteArray?,
    onViewed: (storyId: Long) -> Unit,
    onReact: (storyId: Long, emojiId: String, emojiType: String) -> Unit,
    onReply: (storyId: Long, text: String) -> Unit,
    isOwn: Boolean,
) {
    // Returns before any remember call, so an empty list draws nothing.
    if (stories.isEmpty()) return
    val index = remember { mutableIntStateOf(0) }
    val elapsed = remember { mutableLongStateOf(0L) }
    val paused = remember { mutableStateOf(false) }
    // Clamped so that a list which shrinks while the viewer is open still yields a valid story.
    val story = stories[index.intValue.coerceIn(0, stories.lastIndex)]
    // Reloads when fileId changes; a null from onLoadBytes, or bytes BitmapFactory can't decode,
    // sets image to null and leaves just the black background.
    val image by produceState<android.graphics.Bitmap?>(null, story.fileId) {
        value = onLoadBytes(story.fileId)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
    // Keyed on the story id, so each story is reported once when it becomes current, and only for
    // another user's story not yet marked viewed.
    LaunchedEffect(story.id) { if (!isOwn && !story.viewed) onViewed(story.id) }
    // Restarts when the story or pause changes but keeps elapsed, so pausing at 2,000 ms and
    // resuming continues from there. Each step adds 50, so an unpaused story takes 100 steps.
    LaunchedEffect(story.id, paused.value) {
        while (!paused.value && elapsed.longValue < STORY_MS) {
            delay(50)
            elapsed.longValue += 50
        }
        // Skipped when a pause ended the loop early; a finished story moves to the next one from
        // zero, or the last one dismisses.
        if (elapsed.longValue >= STORY_MS) {
            if (index.intValue < stories.lastIndex) { index.intValue++; elapsed.longValue = 0L } else onDismiss()
        }
    }
    // Keyed on story.id, so a half-typed reply is dropped when the story changes.
    var reply by remember(story.id) { mutableStateOf("") }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            Box(
                Modifier.fillMaxSize()
                    .pointerInput(stories) { storyTapGestures(stories, onDismiss, paused, index, elapsed) }
                    .pointerInput(Unit) { swipeDismissGesture(onDismiss) },
                contentAlignment = Alignment.Center,
            ) {
                image?.let { Image(it.asImageBitmap(), contentDescription = story.caption, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize()) }
            }
            Column(Modifier.fillMaxWidth().padding(12.dp)) {
                // Progress over all stories: with three stories, index 1 and 2,500 ms elapsed it
                // is (1 + 0.5) / 3 = 0.5.
                LinearProgressIndicator(progress = { (index.intValue + elapsed.longValue.toFloat() / STORY_MS) / stories.size }, modifier = Modifier.fillMaxWidth())
                Text(userName, color = Color.White, modifier = Modifier.padding(top = 8.dp))
                story.caption?.let { Text(it, color = Color.White) }
            }
            if (!isOwn) {
                Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = reply,
                        onValueChange = { reply = it; paused.value = it.isNotEmpty() },
                        placeholder = { Text(stringResource(R.string.reply)) },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    // Enabled only for non-blank text; sends the trimmed reply, then clears the
                    // field and resumes playback.
                    IconButton(onClick = { onReply(story.id, reply.trim()); reply = ""; paused.value = false }, enabled = reply.isNotBlank()) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.send), tint = Color.White)
                    }
                    IconButton(onClick = { onReact(story.id, "\u2764\ufe0f", "unicode") }) {
                        Icon(Icons.Default.Favorite, contentDescription = null, tint = Color.Red)
                    }
                }
            }
        }
    }
}
