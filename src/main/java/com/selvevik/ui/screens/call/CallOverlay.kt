/*
 * Draws the current call over the app from CallManager's state flows: nothing while idle, a full
 * screen while ringing, dialing, active or just ended, and a thin tappable bar when an active call
 * is minimised. Two effects drive timing: one ticks a clock every second for the running-call
 * timer, and the other dismisses an ended call after ENDED_VISIBLE_MS. Buttons call the manager
 * directly, or through launchSafely for suspending work, permission starters for accepting and
 * turning the camera on, and a MediaProjection screen-capture intent for sharing.
 */
package com.selvevik.ui.screens.call

import android.app.Activity
import android.media.projection.MediaProjectionManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.automirrored.filled.ScreenShare
import androidx.compose.material.icons.automirrored.filled.StopScreenShare
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.data.call.CallManager
import com.selvevik.data.call.CallMessageTone
import com.selvevik.data.call.CallState
import com.selvevik.util.AppLogger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection

/**
 * CallBackground fills the full screen and is the icon colour of a checked Toggle; AcceptGreen is
 * the minimised bar and the accept button; EndRed is the hang-up and decline buttons.
 */
private val CallBackground = Color(0xFF1B1F24)
private val AcceptGreen = Color(0xFF2EAD5B)
private val EndRed = Color(0xFFE5484D)

/** How long the ended call's summary stays before the overlay goes away. */
private const val ENDED_VISIBLE_MS = 2_000L

/**
 * The call over every screen: full screen while ringing, dialing, in a call or just ended; an active call can be
 * minimised to a bar at the top. Nothing is drawn while the call manager is idle.
 */
@Composable
fun CallOverlay(callManager: CallManager) {
    val state by callManager.state.collectAsState()
    val st = state
    // Returning here skips all later state, effects and launchers while no call exists.
    if (st is CallState.Idle) return
    val toggles by callManager.toggles.collectAsState()
    val iceState by callManager.iceState.collectAsState()
    val sharing by callManager.isScreenSharing.collectAsState()
    val avatarUri by callManager.peerAvatarUri.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Only used to key minimized; states without an id fall to 0L.
    val callId = when (st) {
        is CallState.Outgoing -> st.callId
        is CallState.Incoming -> st.callId
        is CallState.Active -> st.callId
        is CallState.Ended -> st.callId
        else -> 0L
    }
    // Saved across recreation but keyed on the call id, so each new call opens full screen even if
    // the previous one was minimised.
    var minimized by rememberSaveable(callId) { mutableStateOf(false) }
    if (st is CallState.Ended) {
        // Keyed on the Ended state itself: a new Ended value restarts the two-second wait, and if
        // the state leaves Ended first, the effect is cancelled before dismissEnded runs.
        LaunchedEffect(st) {
            delay(ENDED_VISIBLE_MS)
            callManager.dismissEnded()
        }
    }
    // Set at first composition; the loop below refreshes it at once and then every second, only
    // while Active, so the timer text changes once a second.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    if (st is CallState.Active) {
        LaunchedEffect(st.callId) {
            while (true) {
                now = System.currentTimeMillis()
                delay(1_000)
            }
        }
    }

    // Runs suspending manager calls in the composition's scope and logs any Exception with the
    // action name instead of letting it escape; the coroutine ends if the overlay leaves
    // composition.
    fun launchSafely(what: String, block: suspend () -> Unit) {
        scope.launch {
            try { block() } catch (e: Exception) { AppLogger.e("CallOverlay", "$what failed: ${e.message}") }
        }
    }
    val denied = { Toast.makeText(context, R.string.camera_microphone_permissions_are, Toast.LENGTH_SHORT).show() }
    // Both starters are called with a Boolean: accept with the call's hasVideo and the camera with
    // true. denied is the toast passed in for a refusal.
    val acceptWithPermissions = rememberCallStarter(denied) { launchSafely("accept") { callManager.acceptIncoming() } }
    val cameraWithPermission = rememberCallStarter(denied) { callManager.setCameraOn(true) }
    // Only an OK result carrying data starts sharing; a cancelled or empty result leaves the call
    // unchanged.
    val projectionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) callManager.startScreenShare(data)
    }

    val peerName = when (st) {
        is CallState.Outgoing -> st.peerName
        is CallState.Incoming -> st.callerName
        is CallState.Active -> st.peerName
        else -> ""
    }
    val connected = iceState == PeerConnection.IceConnectionState.CONNECTED ||
        iceState == PeerConnection.IceConnectionState.COMPLETED
    // An active call shows the connecting text until ICE reaches CONNECTED or COMPLETED, then the
    // time since startedAt, for example 65,000 ms as 1:05.
    val status = when (st) {
        is CallState.Incoming -> stringResource(if (st.hasVideo) R.string.video_call else R.string.audio_call)
        is CallState.Outgoing -> stringResource(R.string.call_calling)
        is CallState.Active ->
            if (connected) elapsed(now - st.startedAt) else stringResource(R.string.call_connecting)
        // The end reason and duration read like the call's chat entry ("declined", "completed 75s").
        is CallState.Ended -> CallMessageTone.resolve("${st.reason} ${st.durationSec}s").label
        else -> ""
    }

    // Only an active call can be minimised, and an ended call ignores the flag, so its summary
    // always appears full screen. The early return keeps the full-screen layout from drawing under
    // the bar.
    if (minimized && st is CallState.Active) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AcceptGreen)
                .statusBarsPadding()
                .clickable { minimized = false }
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("$peerName · $status", color = Color.White, modifier = Modifier.weight(1f))
            RoundButton(EndRed, 32.dp, { launchSafely("hangup") { callManager.hangup() } }, lambda4)
        }
        return
    }

    Surface(modifier = Modifier.fillMaxSize(), color = CallBackground, contentColor = Color.White) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding().padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Fixed height, so the rest of the column sits in the same place whether or not the
            // minimise button is present.
            Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
                if (st is CallState.Active) {
                    IconButton(onClick = { minimized = true }, modifier = Modifier.align(Alignment.CenterStart).padding(start = 8.dp)) {
                        lambda3()
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            PeerPicture(avatarUri, peerName)
            Spacer(Modifier.height(20.dp))
            Text(peerName, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Text(status, fontSize = 16.sp, color = Color.White.copy(alpha = 0.75f))
            Spacer(Modifier.weight(1f))
            // Toggles appear while dialing or in a call; screen sharing is added only once the
            // call is active.
            if (st is CallState.Outgoing || st is CallState.Active) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    Toggle(toggles.micMuted, { callManager.setMicMuted(it) },
                        if (toggles.micMuted) Icons.Default.MicOff else Icons.Default.Mic, stringResource(R.string.call_mute))
                    Toggle(toggles.speakerOn, { callManager.setSpeakerOn(it) }, Icons.AutoMirrored.Filled.VolumeUp, stringResource(R.string.call_speaker))
                    // Turning the camera on goes through the permission starter; turning it off
                    // calls the manager directly without asking.
                    Toggle(toggles.cameraOn, { if (it) cameraWithPermission(true) else callManager.setCameraOn(false) },
                        if (toggles.cameraOn) Icons.Default.Videocam else Icons.Default.VideocamOff, stringResource(R.string.call_camera))
                    if (st is CallState.Active) {
                        // Stopping is direct; starting asks the system for a capture intent and
                        // launches it, and if the service is null the ?. chain launches nothing.
                        Toggle(sharing, { on ->
                            if (!on) callManager.stopScreenShare()
                            else context.getSystemService(MediaProjectionManager::class.java)
                                ?.createScreenCaptureIntent()?.let(projectionLauncher::launch)
                        }, if (sharing) Icons.AutoMirrored.Filled.StopScreenShare else Icons.AutoMirrored.Filled.ScreenShare, stringResource(R.string.call_screen_share))
                    }
                    // Flipping is offered only while the camera is on.
                    if (toggles.cameraOn) {
                        IconButton(onClick = { callManager.flipCamera() }, modifier = Modifier.size(56.dp)) { lambda2() }
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(72.dp)) {
                // Incoming gets decline and accept, dialing or active gets hang-up, and an ended
                // call shows no buttons.
                when (st) {
                    is CallState.Incoming -> {
                        RoundButton(EndRed, 72.dp, { launchSafely("decline") { callManager.decline() } }, lambda5)
                        RoundButton(AcceptGreen, 72.dp, { acceptWithPermissions(st.hasVideo) }, lambda1)
                    }
                    is CallState.Outgoing, is CallState.Active ->
                        RoundButton(EndRed, 72.dp, { launchSafely("hangup") { callManager.hangup() } }, lambda5)
                    else -> Unit
                }
            }
        }
    }
}

/** Minutes and seconds of the running call, e.g. 1:05. */
private fun elapsed(ms: Long): String {
    // Whole seconds, clamped at zero for a start time in the future; minutes aren't wrapped into
    // hours, so 3,725,000 ms shows as 62:05.
    val s = (ms / 1000).coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}

@Composable
private fun PeerPicture(uri: android.net.Uri?, name: String) {
    // Shared size and circular clip, so the image and the initial fallback have the same shape.
    val modifier = Modifier.size(120.dp).clip(CircleShape)
    if (uri != null) {
        AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = modifier)
    } else {
        Box(modifier.background(Color(0xFF4A5568)), contentAlignment = Alignment.Center) {
            // First character upper-cased; an empty name leaves the circle without text.
            Text(name.take(1).uppercase(), fontSize = 48.sp, color = Color.White)
        }
    }
}

@Composable
private fun Toggle(checked: Boolean, onCheckedChange: (Boolean) -> Unit, icon: ImageVector, label: String) {
    // Checked swaps the colours: a white container with a CallBackground icon, otherwise a faint
    // white container with a white icon.
    FilledIconToggleButton(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = Modifier.size(56.dp),
        shape = RoundedCornerShape(28.dp),
        colors = IconButtonDefaults.filledIconToggleButtonColors(
            containerColor = Color.White.copy(alpha = 0.15f),
            contentColor = Color.White,
            checkedContainerColor = Color.White,
            checkedContentColor = CallBackground,
        ),
    ) {
        Icon(icon, contentDescription = label)
    }
}

@Composable
private fun RoundButton(color: Color, size: Dp, onClick: () -> Unit, content: @Composable () -> Unit) {
    // size sets both width and height, so the button is square at 32 or 72 dp as called above.
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(size),
        colors = IconButtonDefaults.filledIconButtonColors(containerColor = color),
        content = content,
    )
}
