/*
 * Drives sign-in against a server the user picks: the host text is parsed into a ParsedServer and
 * pushed to the view model, a phone number requests a code, and the code completes sign-in.
 * AuthScreen collects the view model's auth and connection state, the account manager's active
 * session and the add-account flag, then chooses between a signed-in panel and SignInForm. Two
 * local flags tie these together: submitted records that a code was entered here, and codeSent
 * keeps the code step visible through Loading and Error states. ServerPicker renders only the host
 * field.
 */
package com.selvevik.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.data.account.AccountManager
import com.selvevik.data.repository.ConnectionStatus
import com.selvevik.data.server.DEFAULT_SERVER_HOST
import com.selvevik.data.server.ServerUrlError
import com.selvevik.data.server.ServerUrlParser
import com.selvevik.data.server.displayHostFor
import kotlinx.coroutines.flow.StateFlow

/**
 * Sign-in: server address, phone, then the code the server sent. With [showCurrentUser] and an
 * account already signed in, it first shows that account with Continue and (via [onStartFresh])
 * adding another one. Opened from the account chooser (add account), a finished sign-in offers
 * Continue and adding one more ([onContinueAddAccount]); while an add-account [roundTrip] is
 * open, Cancel ([onCancelAddAccount]) leaves.
 */
@Composable
fun AuthScreen(
    onContinueAddAccount: () -> Unit,
    onProceedToHome: () -> Unit,
    showCurrentUser: Boolean,
    onStartFresh: (() -> Unit)?,
    onCancelAddAccount: () -> Unit,
    initialPhone: String?,
    roundTrip: StateFlow<String?>,
    accountManager: AccountManager,
    viewModel: AuthViewModel = hiltViewModel(),
    /** The server a link asked to sign in on (the host field starts with it). */
    initialServer: String? = null,
) {
    val state by viewModel.state.collectAsState()
    val connectionStatus by viewModel.connectionStatus.collectAsState()
    // Starts as null, so until the first session arrives the signed-in panel can't show and the
    // form is drawn instead.
    val activeSession by accountManager.activeSession.collectAsState(initial = null)
    // Non-null while an add-account round trip is open; only then does the form offer Cancel.
    val addAccountOpen by roundTrip.collectAsState()

    // Saved across recreation; initialServer only seeds the first value, so a later change to it
    // doesn't overwrite what the user typed.
    var host by rememberSaveable { mutableStateOf(initialServer ?: DEFAULT_SERVER_HOST) }
    var phone by rememberSaveable { mutableStateOf(initialPhone.orEmpty()) }
    var code by rememberSaveable { mutableStateOf("") }
    // Set once a code is submitted here, so Authenticated then means "signed in on this screen"
    // rather than "an account was already signed in".
    var submitted by rememberSaveable { mutableStateOf(false) }
    // The code entry stays on screen after a wrong code; a new phone or server drops it.
    var codeSent by remember { mutableStateOf<AuthState.CodeSent?>(null) }
    // Only CodeSent and Idle change codeSent; Loading, Error and Authenticated keep the last
    // CodeSent, so a failed verification leaves the code field up instead of returning to the
    // phone step.
    LaunchedEffect(state) {
        when (val s = state) {
            is AuthState.CodeSent -> codeSent = s
            is AuthState.Idle -> codeSent = null
            else -> Unit
        }
    }

    // Parsed again on every host change; a ServerUrlError becomes Err with its message, or with an
    // empty one when the message is null, which marks the field in error and disables Send code.
    val parsed: ParsedServer = remember(host) {
        try {
            ParsedServer.Ok(ServerUrlParser.parse(host))
        } catch (e: ServerUrlError) {
            ParsedServer.Err(e.message.orEmpty())
        }
    }
    // Only a valid parse reaches the view model; an Err doesn't call setServerUrl.
    LaunchedEffect(parsed) { if (parsed is ParsedServer.Ok) viewModel.setServerUrl(parsed.value.url) }

    // Derived from the view model's state, not from activeSession; the panel below also needs a
    // loaded session.
    val authenticated = state is AuthState.Authenticated
    // Signed in from the normal route: go on at once. From the chooser the user picks below.
    LaunchedEffect(authenticated, submitted) { if (authenticated && submitted && showCurrentUser) onProceedToHome() }

    Box(
        modifier = Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.sign), style = MaterialTheme.typography.headlineSmall)
            val session = activeSession
            // The panel needs a loaded session and either a code submitted here or
            // showCurrentUser; with neither, an already authenticated state still shows the form.
            // submitted picks the follow-up button: add another account after signing in here,
            // otherwise add account, and only when onStartFresh is given.
            if (authenticated && session != null && (submitted || showCurrentUser)) {
                // Reads as "userName (host)", with the host taken from the session's server URL
                // through displayHostFor.
                val who = "${session.account.userName} (${displayHostFor(session.account.serverUrl)})"
                Text(stringResource(R.string.signed_in_as, who))
                Button(onClick = onProceedToHome, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.action_continue))
                }
                if (submitted) {
                    TextButton(onClick = onContinueAddAccount) { Text(stringResource(R.string.add_another_account)) }
                } else if (onStartFresh != null) {
                    TextButton(onClick = onStartFresh) { Text(stringResource(R.string.add_account)) }
                }
            } else {
                // The form gets only values and setters; all three fields stay owned by
                // AuthScreen's saveable state.
                SignInForm(viewModel, state, connectionStatus, codeSent, host, { host = it }, parsed, phone, { phone = it }, code, { code = it }, onSubmitCode = { submitted = true })
                if (addAccountOpen != null) {
                    TextButton(onClick = onCancelAddAccount) { Text(stringResource(R.string.cancel)) }
                }
            }
        }
    }
}

/** Server, phone and (once sent) code entry, with the state's error below. */
@Composable
private fun SignInForm(
    viewModel: AuthViewModel,
    state: AuthState,
    connectionStatus: ConnectionStatus,
    sent: AuthState.CodeSent?,
    host: String,
    onHostChange: (String) -> Unit,
    parsed: ParsedServer,
    phone: String,
    onPhoneChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    onSubmitCode: () -> Unit,
) {
    ServerPicker(host = host, parsed = parsed, onHostChange = onHostChange)
    // Retry is offered only while the connection is waiting for network.
    if (connectionStatus is ConnectionStatus.WaitingForNetwork) {
        Text(stringResource(R.string.no_connection_server), color = MaterialTheme.colorScheme.error)
        TextButton(onClick = viewModel::retryConnect) { Text(stringResource(R.string.action_retry)) }
    }
    // Locked once a code is sent, so the number can't change under the pending code.
    OutlinedTextField(
        value = phone,
        onValueChange = onPhoneChange,
        label = { Text(stringResource(R.string.phone)) },
        singleLine = true,
        enabled = sent == null,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        modifier = Modifier.fillMaxWidth(),
    )
    // busy covers both requesting a code and verifying one; it disables both buttons and shows the
    // spinner.
    val busy = state is AuthState.Loading || (state as? AuthState.CodeSent)?.isVerifying == true
    if (sent == null) {
        // An empty phone can't be sent.
        Button(
            onClick = { PhoneSubmitHandler(viewModel)(phone.trim()) },
            enabled = phone.isNotBlank() && parsed is ParsedServer.Ok && !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.send_code)) }
    } else {
        OutlinedTextField(
            value = code,
            onValueChange = onCodeChange,
            label = { Text(stringResource(R.string.sign_in_code)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
        )
        // onSubmitCode runs before the handler, so submitted is already true when an Authenticated
        // state comes back; that is what lets AuthScreen show the panel or proceed.
        Button(
            onClick = { onSubmitCode(); CodeSubmitHandler(viewModel, sent)(code.trim()) },
            enabled = code.isNotBlank() && !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.sign)) }
        // One button per alternative channel, labelled with its channelType and resending through
        // its instance; an empty list adds none.
        for (alt in sent.alternatives) {
            TextButton(onClick = { ResendHandler(viewModel)(alt.instance) }) { Text(alt.channelType) }
        }
        // Clears the typed code before resetting; once the view model reports Idle, AuthScreen
        // drops codeSent and the phone field and Send code come back.
        TextButton(onClick = { onCodeChange(""); ResetToIdleHandler(viewModel)() }) { Text(stringResource(R.string.action_back)) }
    }
    if (busy) CircularProgressIndicator()
    (state as? AuthState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
}

/** Server address field with the suggested host in a drop-down; shows the parsed URL or why it isn't one. */
@Composable
private fun ServerPicker(host: String, parsed: ParsedServer, onHostChange: (String) -> Unit) {
    // Holds whether the host drop-down is open, read and written through value.
    val expanded = remember { ServerPickerExpandedState() }
    OutlinedTextField(
        value = host,
        onValueChange = onHostChange,
        label = { Text(stringResource(R.string.server_address)) },
        singleLine = true,
        isError = parsed is ParsedServer.Err,
        supportingText = { ServerPickerHostText(parsed) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        trailingIcon = {
            IconButton(onClick = { expanded.value = true }) { Icon(Icons.Default.ArrowDropDown, contentDescription = null) }
            DropdownMenu(expanded = expanded.value, onDismissRequest = CollapseDropdownAction(expanded)) {
                // The single suggestion calls SetDefaultHostAction with onHostChange, then
                // collapses the menu through the same action an outside tap uses.
                DropdownMenuItem(
                    text = { Text("chat.host.example") },
                    onClick = { SetDefaultHostAction(onHostChange)(); CollapseDropdownAction(expanded)() },
                )
            }
        },
        modifier = Modifier.fillMaxWidth(),
    )
}
