/*
 * Renders a lazy list item with a full-width outlined button in red that only sets the shared
 * terminate-all dialog flag to true. Whatever reads that flag is responsible for showing the
 * dialog and for any termination that follows. The button sits on a full-width surface with 2 dp
 * tonal elevation, and an 8 dp spacer comes before that surface in the same item.
 */
package com.selvevik.ui.screens.sessions

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selvevik.R
import com.selvevik.ui.theme.messengerRed

internal class TerminateAllSection(
    private val showTerminateAllDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(8.dp))
        
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 2.dp
        ) {
            // A tap here terminates nothing directly; it only raises the dialog flag, so the
            // confirmation dialog stands between the tap and the terminate-all action.
            OutlinedButton(
                onClick = { showTerminateAllDialog.value = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = messengerRed
                )
            ) {
                // The warning icon has a null contentDescription, so accessibility services read
                // only the button text that follows it.
                Icon(
                    Icons.Default.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // An 8 dp spacer separates the 18 dp icon from this label, and both take the red
                // content colour set on the button.
                Text(stringResource(R.string.terminate_all_other))
            }
        }
    }
}
