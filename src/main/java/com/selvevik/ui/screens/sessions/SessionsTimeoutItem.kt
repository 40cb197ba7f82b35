/*
 * Draws a tappable settings row that shows the current inactive-session timeout and raises the
 * timeout dialog flag when tapped. The label is read from state on each recomposition, so it
 * follows changes to inactiveTimeoutSecs without keeping a local copy. The only write is to
 * showTimeoutDialog; whatever reads that flag draws the dialog.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue

internal class SessionsTimeoutItem(
    private val showTimeoutDialog: MutableState<Boolean>,
    private val state: State<SessionsUiState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface, tonalElevation = 2.dp) {
            // The click only sets the flag to true and never clears it here, so the code that
            // shows the dialog must reset it.
            Row(modifier = Modifier.fillMaxWidth().clickable { showTimeoutDialog.value = true }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.Default.Timer, contentDescription = null, modifier = Modifier.size(24.dp), tint = messengerBlue)
                Spacer(Modifier.width(16.dp))
                // weight(1f) gives the text column the width left between the two icons, which
                // keeps the chevron at the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.end_inactive_after), fontSize = 16.sp)
                    // find takes the first TIMEOUT_OPTIONS pair whose seconds equal the state's
                    // value. With no match, for example 0 when no pair holds 0, the never label is
                    // shown.
                    val description = TIMEOUT_OPTIONS.find { it.first == state.value.inactiveTimeoutSecs }?.second ?: stringResource(R.string.never_2)
                    Text(description, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Icon(imageVector = Icons.Default.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
