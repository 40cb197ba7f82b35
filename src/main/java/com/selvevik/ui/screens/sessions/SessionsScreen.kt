/*
 * Shows the account's sessions from ActiveSessionsViewModel's state and lets the user end other
 * sessions or pick an inactivity timeout. The screen shows one of three things: a spinner, an
 * error with a retry button, or the list. It falls back to the spinner or the error only while no
 * current session is loaded, so a later refresh or error leaves the list on screen. Two remembered
 * flags control the end-all confirmation and the timeout picker, and the picker sends the chosen
 * seconds back through setInactiveTimeout. SessionCard and SectionHeader are the row and header
 * pieces used to draw the list.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.ui.theme.messengerRed
import com.selvevik.util.Strings
import java.text.DateFormat
import java.util.Date
import uniffi.messenger.SessionInfo

/** Inactivity timeouts offered by the picker, in seconds, with their labels. */
internal val TIMEOUT_OPTIONS: List<Pair<Long, String>>
    get() = listOf(
        7 * 86_400L to Strings.get(R.string.timeout_1_week),
        30 * 86_400L to Strings.get(R.string.timeout_1_month),
        90 * 86_400L to Strings.get(R.string.timeout_3_months),
        180 * 86_400L to Strings.get(R.string.timeout_6_months),
    )

/** Route `sessions`: the account's sessions, ending them, and the inactivity timeout. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionsScreen(
    onBack: () -> Unit,
    viewModel: ActiveSessionsViewModel = hiltViewModel(),
) {
    // The State object is kept rather than its value, and each state.value read inside the
    // branches makes this composition follow updates.
    val state = viewModel.state.collectAsState()
    // Dialog flags start false and live in remember. They survive recomposition but not a
    // configuration change.
    val showTerminateAllDialog = remember { mutableStateOf(false) }
    val showTimeoutDialog = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.active_sessions)) },
                navigationIcon = { ActiveSessionsBackButton(onBack)() },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Error is copied to a local so the null check in the when smart-casts it to String
            // for Text below. A read through the State getter could not be smart-cast.
            val error = state.value.error
            when {
                // The spinner shows only while loading with no current session. For example,
                // loading=true with currentSession already set falls through to the list, so a
                // refresh does not blank the screen.
                state.value.loading && state.value.currentSession == null ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center), color = messengerBlue)
                // Errors follow the same rule: an error after sessions were loaded still shows the
                // list. This branch is reached only when the loading branch above did not match.
                error != null && state.value.currentSession == null ->
                    Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(error, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = LoadSessionsAction(viewModel)) { Text(stringResource(R.string.retry)) }
                    }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    content = ActiveSessionsListBuilder(state, viewModel, showTerminateAllDialog, showTimeoutDialog),
                )
            }
        }
    }

    // The end-all dialog is drawn outside the Scaffold while the flag is true. Outside taps and
    // Cancel share DismissTerminateAllAction, and the confirm handler also receives the flag.
    if (showTerminateAllDialog.value) {
        AlertDialog(
            onDismissRequest = DismissTerminateAllAction(showTerminateAllDialog),
            title = { Text(stringResource(R.string.terminate_all_other)) },
            text = { Text(stringResource(R.string.can_t_undone)) },
            confirmButton = {
                TextButton(onClick = TerminateAllOtherAction(viewModel, showTerminateAllDialog)) {
                    // The red label marks this button as the one that ends sessions.
                    Text(stringResource(R.string.end), color = messengerRed)
                }
            },
            dismissButton = {
                TextButton(onClick = DismissTerminateAllAction(showTerminateAllDialog)) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }

    if (showTimeoutDialog.value) {
        // onSelect clears the flag before calling setInactiveTimeout, so the picker closes on the
        // tap regardless of how the view model handles the value.
        val onSelect: (Long) -> Unit = { secs ->
            showTimeoutDialog.value = false
            viewModel.setInactiveTimeout(secs)
        }
        AlertDialog(
            onDismissRequest = { showTimeoutDialog.value = false },
            title = { Text(stringResource(R.string.end_inactive_after)) },
            text = {
                Column {
                    // TIMEOUT_OPTIONS is a getter, so the list and its labels are rebuilt from
                    // Strings.get on every read. The rows appear in its order: 7, 30, 90 and 180
                    // days, in seconds.
                    TIMEOUT_OPTIONS.forEach { (secs, label) ->
                        Row(
                            Modifier.fillMaxWidth().clickable(onClick = TimeoutPickerSelectA(onSelect, secs)),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The radio is marked only on exact equality. A stored timeout not in
                            // the list, for example 14 days = 1,209,600 seconds, leaves every
                            // option unselected.
                            RadioButton(
                                selected = state.value.inactiveTimeoutSecs == secs,
                                onClick = TimeoutPickerSelectB(onSelect, secs),
                            )
                            Text(label)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showTimeoutDialog.value = false }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}

/** Section headers of the sessions list, one shared instance each. */
internal object SessionsScreenLambdas {
    val lambda_8: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.this_device)) }
    /**
     * The active_sessions string is used for both this header and the top bar title.
     */
    val lambda_9: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.active_sessions)) }
    val lambda_11: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(stringResource(R.string.auto_terminate_sessions))
    }
}

/**
 * Section titles are 14sp semi-bold blue, with 16dp top padding so each group starts visibly apart
 * from the rows above it.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        title,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
        color = messengerBlue,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * One session: device, platform and app version, and when it was last active. [onTerminate] null
 * means the session cannot be ended from here (the current one).
 */
@Composable
internal fun SessionCard(
    session: SessionInfo,
    isCurrentSession: Boolean,
    onTerminate: (() -> Unit)?,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The phone icon is used only when platform equals "android" ignoring case. Any other
        // platform, or a null one, gets the generic devices icon.
        Icon(
            if (session.platform.equals("android", ignoreCase = true)) Icons.Default.PhoneAndroid else Icons.Default.Devices,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = messengerBlue,
        )
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            // The title falls back from deviceName to platform to the unknown string. For example,
            // deviceName null and platform "iOS" shows "iOS".
            Text(
                session.deviceName ?: session.platform ?: stringResource(R.string.unknown),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // listOfNotNull drops missing fields before joining. With osVersion null, platform and
            // appVersion give two parts and one separator. All three null gives an empty string,
            // and the check below then hides the line.
            val details = listOfNotNull(session.platform, session.osVersion, session.appVersion).joinToString(" · ")
            if (details.isNotEmpty()) {
                Text(details, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A local copy lets the null check smart-cast lastActive. The value is in seconds and
            // is multiplied by 1000 to get the milliseconds Date expects.
            val lastActive = session.lastActive
            Text(
                when {
                    // The current session always shows the online label in blue, even when
                    // lastActive is set. A non-current session without lastActive gets an empty
                    // Text that still takes up a line.
                    isCurrentSession -> stringResource(R.string.online_3)
                    // getDateTimeInstance with SHORT date and time formats in the default locale
                    // and time zone.
                    lastActive != null -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(Date(lastActive * 1000))
                    else -> ""
                },
                fontSize = 13.sp,
                color = if (isCurrentSession) messengerBlue else MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // A null onTerminate, as for the current session, leaves out the End button entirely.
        if (onTerminate != null) {
            TextButton(onClick = onTerminate) { Text(stringResource(R.string.end), color = messengerRed) }
        }
    }
}
