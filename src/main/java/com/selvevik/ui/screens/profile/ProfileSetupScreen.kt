/*
 * Renders a profile setup form for a first name, a last name and a username. Each keystroke goes
 * to ProfileSetupViewModel, and the screen redraws from the state it collects. The view model owns
 * all the data. The screen only works out whether submitting is allowed and how to present the
 * username check. Two private composables switch on the same UsernameStatus to draw the trailing
 * icon and the supporting text. When the state reports done, an effect calls onProfileComplete.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.ui.theme.messengerBlueDeep
import com.selvevik.ui.theme.messengerRed

@Composable
fun ProfileSetupScreen(
    onProfileComplete: () -> Unit,
    viewModel: ProfileSetupViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen on each new state emission, and the by delegate reads
    // its current value, so every read below sees the latest snapshot.
    val state by viewModel.state.collectAsState()
    // The effect is keyed on state.done, so it restarts only when done changes, not on every
    // recomposition. The inner check keeps the first composition, where done is false, from firing
    // the callback. A change from false to true calls onProfileComplete once.
    LaunchedEffect(state.done) { if (state.done) onProfileComplete() }

    // Submitting needs a first name that is not blank after trimming: " Ann" passes, while "   "
    // fails. The username status must be Empty or Available, because Invalid, Taken and Checking
    // all block it, and no save may be running. The last name is never checked, and an Empty
    // username status does not block submitting.
    val canSubmit = state.firstName.trim().isNotEmpty() &&
        state.usernameStatus !is UsernameStatus.Invalid &&
        state.usernameStatus !is UsernameStatus.Taken &&
        state.usernameStatus !is UsernameStatus.Checking &&
        !state.saving

    // imePadding is applied before verticalScroll, so the scrollable area shrinks above the
    // on-screen keyboard. This lets the lower fields and the button scroll into view while typing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(messengerBlue, messengerBlueDeep)))
            .imePadding()
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("👤", modifier = Modifier.padding(bottom = 4.dp), fontSize = 40.sp)
                Text(
                    stringResource(R.string.tell_about_yourself),
                    color         = messengerBlue,
                    fontWeight    = FontWeight.Bold,
                    style         = MaterialTheme.typography.titleLarge,
                )
                Text(
                    stringResource(R.string.contacts_will_see_info),
                    modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )

                // The field is controlled. Its value comes from state and edits go to the view
                // model, so typed text appears only after the view model updates state.
                OutlinedTextField(
                    value         = state.firstName,
                    onValueChange = viewModel::setFirstName,
                    label         = { Text("") },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction      = ImeAction.Next,
                    ),
                    singleLine = true,
                    modifier   = Modifier.fillMaxWidth(),
                    colors     = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = messengerBlue,
                        focusedLabelColor  = messengerBlue,
                    ),
                )
                Spacer(Modifier.height(8.dp))

                OutlinedTextField(
                    value         = state.lastName,
                    onValueChange = viewModel::setLastName,
                    label         = { Text("") },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction      = ImeAction.Next,
                    ),
                    singleLine = true,
                    modifier   = Modifier.fillMaxWidth(),
                    colors     = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = messengerBlue,
                        focusedLabelColor  = messengerBlue,
                    ),
                )
                Spacer(Modifier.height(8.dp))

                // This flags the field red in exactly the two cases that UsernameStatusIcon and
                // UsernameStatusText also paint red. Checking shows a spinner but is not an error.
                val showError = state.usernameStatus is UsernameStatus.Taken ||
                    state.usernameStatus is UsernameStatus.Invalid
                OutlinedTextField(
                    value         = state.username,
                    onValueChange = viewModel::setUsername,
                    label         = { Text("") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Ascii,
                        imeAction    = ImeAction.Done,
                    ),
                    singleLine     = true,
                    isError        = showError,
                    trailingIcon   = { UsernameStatusIcon(state.usernameStatus) },
                    supportingText = { UsernameStatusText(state.usernameStatus) },
                    modifier       = Modifier.fillMaxWidth(),
                    colors         = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = messengerBlue,
                        focusedLabelColor  = messengerBlue,
                    ),
                )

                // The save error row appears only while saveError is non-null. It sits under the
                // username field and above the button.
                state.saveError?.let { err ->
                    Text(
                        err,
                        color    = messengerRed,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }

                Spacer(Modifier.height(16.dp))
                // enabled reuses canSubmit, which is false while saving. Because of this, submit
                // cannot be fired again while a save is still running.
                Button(
                    onClick  = viewModel::submit,
                    enabled  = canSubmit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    colors    = ButtonDefaults.buttonColors(containerColor = messengerBlue),
                ) {
                    // While saving, a small spinner replaces the label inside the fixed 50dp
                    // button, so the button keeps its size during the save.
                    if (state.saving) {
                        CircularProgressIndicator(
                            modifier    = Modifier.size(20.dp),
                            color       = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(stringResource(R.string.action_done), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * Draws the username field's trailing icon for each status. Checking, Available and Empty are
 * matched by equality, so they are single instances. Taken and Invalid are matched by type and
 * share the red error icon. Empty draws nothing, so the field shows no icon before any input is
 * checked.
 */
@Composable
private fun UsernameStatusIcon(status: UsernameStatus) {
    when (status) {
        UsernameStatus.Checking     -> CircularProgressIndicator(
            modifier    = Modifier.size(18.dp),
            color       = messengerBlue,
            strokeWidth = 2.dp,
        )
        UsernameStatus.Available    -> Icon(
            Icons.Default.Check,
            contentDescription = stringResource(R.string.available),
            tint = messengerBlue,
        )
        is UsernameStatus.Taken,
        is UsernameStatus.Invalid   -> Icon(
            Icons.Default.ErrorOutline,
            contentDescription = stringResource(R.string.not_available),
            tint = messengerRed,
        )
        UsernameStatus.Empty        -> {}
    }
}

/**
 * Chooses the helper line under the username field together with its colour, returned as a Pair
 * and destructured. Empty, Checking and Available show fixed string resources. Taken and Invalid
 * show the reason text carried by the status itself, in red, so the view model decides what the
 * user reads for those cases.
 */
@Composable
private fun UsernameStatusText(status: UsernameStatus) {
    val (text, color) = when (status) {
        UsernameStatus.Empty        ->
            stringResource(R.string.least_3_characters_latin) to MaterialTheme.colorScheme.onSurfaceVariant
        UsernameStatus.Checking     ->
            stringResource(R.string.checking_availability) to MaterialTheme.colorScheme.onSurfaceVariant
        UsernameStatus.Available    ->
            stringResource(R.string.available) to messengerBlue
        is UsernameStatus.Taken     -> status.reason to messengerRed
        is UsernameStatus.Invalid   -> status.reason to messengerRed
    }
    // Every status produces some text, so the supporting line is always present and the field
    // height stays steady between states.
    Text(text, color = color)
}
