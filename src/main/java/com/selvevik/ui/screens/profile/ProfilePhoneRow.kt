/*
 * Shows a phone number by handing it unchanged to the shared PhoneRow.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.runtime.Composable
import com.selvevik.ui.components.PhoneRow

@Composable
fun ProfilePhoneRow(phone: String) {
    PhoneRow(phone)
}
