/*
 * Emits one ProfileInfoRow for each optional user field that is non-blank, always in the order
 * bio, username, phone, birthday. Null values and whitespace-only values are skipped alike. A
 * local flag records whether a row has already been drawn, so a divider appears only between two
 * shown rows and never before the first one. Each row copies its raw value through its own copy
 * action. The phone row also carries a call icon that receives callStarter.
 */
package com.selvevik.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import com.selvevik.R
import com.selvevik.data.phone.PhoneUtil
import com.selvevik.ui.theme.messengerBlue
import uniffi.messenger.UserInfo

// Info rows of the profile card (bio, username, phone, birthday); a divider separates shown rows.
@Composable
internal fun ColumnScope.PeerProfileCardContent(
    user: UserInfo,
    clipboard: ClipboardManager,
    context: Context,
    callStarter: (Boolean) -> Unit,
) {
    // This is a plain var, not Compose state, so it is rebuilt from false on every composition
    // pass.
    var hasRow = false
    // takeIf turns a whitespace-only value into null, so a bio of "  " shows no row.
    val nonBlankBio = user.bio?.takeIf { it.isNotBlank() }
    if (nonBlankBio != null) {
        hasRow = true
        ProfileInfoRow(
            icon = Icons.Default.Info,
            value = nonBlankBio,
            label = stringResource(R.string.bio),
            onClick = CopyBioAction(nonBlankBio, clipboard, context),
        )
    }
    val nonBlankUsername = user.username?.takeIf { it.isNotBlank() }
    if (nonBlankUsername != null) {
        if (hasRow) ProfileDivider()
        hasRow = true
        // The @ is added only for display; the copy action gets the bare username.
        ProfileInfoRow(
            icon = Icons.Default.AlternateEmail,
            value = "@$nonBlankUsername",
            label = stringResource(R.string.username),
            valueColor = messengerBlue,
            onClick = CopyUsernameAction(nonBlankUsername, clipboard, context),
        )
    }
    val nonBlankPhone = user.phone?.takeIf { it.isNotBlank() }
    if (nonBlankPhone != null) {
        if (hasRow) ProfileDivider()
        hasRow = true
        // Formatting is cached by the raw number and reruns only when the phone changes; copying
        // still uses the unformatted number.
        val formattedPhone =
            remember(nonBlankPhone) {
                PhoneUtil.formatInternational(context, nonBlankPhone)
            }
        ProfileInfoRow(
            icon = Icons.Default.Phone,
            value = formattedPhone,
            label = stringResource(R.string.phone),
            onClick = CopyPhoneAction(nonBlankPhone, clipboard, context),
            trailing = {
                PhoneCallIconContent(callStarter)
            },
        )
    }
    val nonBlankBirthday = user.birthday?.takeIf { it.isNotBlank() }
    if (nonBlankBirthday != null) {
        // The birthday row is always the last one, so hasRow is not set after it.
        if (hasRow) ProfileDivider()
        ProfileInfoRow(
            icon = Icons.Default.Cake,
            value = nonBlankBirthday,
            label = stringResource(R.string.birthday),
            onClick = CopyBirthdayAction(nonBlankBirthday, clipboard, context),
        )
    }
}
