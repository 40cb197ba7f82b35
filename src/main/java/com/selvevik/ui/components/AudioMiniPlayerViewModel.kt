/*
 * Mirrors the injected player's playback state and forwards play/pause and stop to it.
 */
package com.selvevik.ui.components

import androidx.lifecycle.ViewModel
import com.selvevik.data.audio.AudioPlaybackState
import com.selvevik.data.audio.ChatAudioPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class AudioMiniPlayerViewModel @Inject constructor(
    private val player: ChatAudioPlayer,
) : ViewModel() {

    val state: StateFlow<AudioPlaybackState> = player.state

    fun togglePlayPause() {
        val current = state.value
        // With no current file id, toggling does nothing, since the player toggles by file id.
        val fileId = current.fileId ?: return
        player.toggle(fileId)
    }
    fun stop() = player.stop()
}
