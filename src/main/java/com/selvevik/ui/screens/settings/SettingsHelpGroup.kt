/*
 * Emits the help, about and debug rows into the caller's column with inset dividers between them.
 * Help uses the HelpClick object, whose invoke does nothing, while about and debug pass clicks to
 * lambdas from the caller.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R

@Composable
fun ColumnScope.SettingsHelpGroup(
    onAbout: () -> Unit,
    onDebug: () -> Unit
) {
    SettingsItem(icon = Icons.Default.HelpOutline, title = stringResource(R.string.help), onClick = HelpClick)
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    SettingsItem(icon = Icons.Default.Info, title = stringResource(R.string.about), onClick = onAbout)
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp))
    // The debug title is a fixed literal instead of a string resource, so it is not localized.
    SettingsItem(icon = Icons.Default.BugReport, title = "Debug", onClick = onDebug)
}
