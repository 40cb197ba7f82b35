/*
 * Draws a compact playback bar from the view model's state flow and recomposes on each new state.
 * The play/pause and close buttons are forwarded to the view model's methods.
 */
package com.selvevik.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R

/** Bar of the audio that is playing (play/pause, progress, close); nothing while none is loaded. */
@Composable
fun AudioMiniPlayer(viewModel: AudioMiniPlayerViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    // Returning early emits no layout at all, so the bar takes no space while fileId is null.
    if (state.fileId == null) return
    Surface(tonalElevation = 2.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = viewModel::togglePlayPause) {
                Icon(if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = stringResource(if (state.isPlaying) R.string.pause else R.string.play))
            }
            // The label takes the remaining width, which it shares equally with the progress bar
            // when one is shown.
            Text(stringResource(R.string.music_player), Modifier.weight(1f))
            // Skipped when the duration is zero or less, which also keeps the division below from
            // dividing by zero.
            if (state.durationMs > 0) {
                LinearProgressIndicator(
                    progress = { (state.positionMs.toFloat() / state.durationMs).coerceIn(0f, 1f) },
                    modifier = Modifier.weight(1f),
                )
            }
            IconButton(onClick = viewModel::stop) { Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close)) }
        }
    }
}
