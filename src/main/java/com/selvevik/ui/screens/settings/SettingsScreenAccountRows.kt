/*
 * Draws a log-out row and a delete-account row, split by an inset divider. Tapping a row passes
 * true to setShowLogoutDialog or setShowDeleteAccountDialog along with the caller-owned state, and
 * neither state is read here. Both rows use a red 24dp icon, a 16dp gap and a red 16sp label.
 */
package com.selvevik.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed

/**
 * The ColumnScope receiver means this can only be called inside a Column, where the rows stack
 * vertically.
 */
@Composable
internal inline fun ColumnScope.AccountRows(
    showLogoutDialog: MutableState<Boolean>,
    showDeleteAccountDialog: MutableState<Boolean>
) {
    // clickable comes before padding, so the whole padded row reacts to taps, not just its
    // content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { setShowLogoutDialog(showLogoutDialog, true) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription the icon gives screen readers no label; the Text beside
        // it supplies one.
        Icon(
            Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = messengerRed
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(id = R.string.log_out_2),
            color = messengerRed,
            fontSize = 16.sp
        )
    }

    // 56dp = 16 row padding + 24 icon + 16 spacer, so the divider starts under the label text.
    HorizontalDivider(
        modifier = Modifier.padding(start = 56.dp)
    )

    // Same layout as the row above; only the icon, the label and the state set on tap differ.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { setShowDeleteAccountDialog(showDeleteAccountDialog, true) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Delete,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = messengerRed
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(id = R.string.delete_account_2),
            color = messengerRed,
            fontSize = 16.sp
        )
    }
}
