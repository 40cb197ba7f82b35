/*
 * Shows a dialog that reads the device's last known position, tries to turn it into a one-line
 * address, and lets the user choose how long to share it live before sending. The permission check
 * runs once, and a LaunchedEffect then queries the GPS and network providers on the IO dispatcher.
 * It writes the result into remembered state and finally clears loading. The dialog body then
 * shows a permission message, a spinner, a failure message or the picker, depending on that state.
 * Send hands latitude, longitude, the address (possibly null) and the chosen seconds (null for
 * once) to onSend.
 */
package com.selvevik.ui.screens.chat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.selvevik.R
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.ui.theme.messengerTextSecondary
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Confirm-shared-location dialog. Captures the device's last known
 * location and reverse-geocodes it via Android's Geocoder so the user
 * sees a human-readable address before sending. A liveness picker lets
 * the user share once or for 15 minutes, 1 hour or 8 hours.
 */
@Composable
fun LocationPickerDialog(
    onDismiss: () -> Unit,
    onSend: (Double, Double, String?, Int?) -> Unit,
) {
    val context = LocalContext.current
    // Either coarse or fine permission is enough. Because the check is remembered, granting
    // permission while the dialog stays open does not change this value.
    val permOk = remember {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    var coord by remember { mutableStateOf<Pair<Double, Double>?>(null) }
    var address by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on Unit, so the lookup runs once when the dialog enters composition and is cancelled
    // if it leaves.
    LaunchedEffect(Unit) {
        // Clearing loading here keeps the state consistent even though the permission branch is
        // shown first anyway.
        if (!permOk) { loading = false; return@LaunchedEffect }
        withContext(Dispatchers.IO) {
            // Any exception from the location lookup is swallowed, so coord stays null and the
            // dialog shows the could-not-determine message.
            runCatching {
                val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val providers = listOf(
                    LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER,
                )
                var best: Location? = null
                for (p in providers) {
                    // Disabled providers are skipped, and so are providers with no cached fix.
                    if (!lm.isProviderEnabled(p)) continue
                    @SuppressLint("MissingPermission")
                    val loc = lm.getLastKnownLocation(p) ?: continue
                    // A lower accuracy value means a tighter radius in metres, so a GPS fix at 8 m
                    // beats a network fix at 40 m. Because the comparison is strict, a tie keeps
                    // the GPS fix, which is checked first.
                    if (best == null || loc.accuracy < best.accuracy) best = loc
                }
                best?.let {
                    // The coordinates are stored before geocoding starts, so a geocoder failure
                    // still leaves a sendable location.
                    coord = it.latitude to it.longitude
                    // This inner runCatching confines geocoder failures (no backend, no network)
                    // to a null address.
                    address = runCatching {
                        @Suppress("DEPRECATION")
                        val results = Geocoder(context, Locale.getDefault())
                            .getFromLocation(it.latitude, it.longitude, 1)
                        // Takes the first address line of the first match, or null when the result
                        // list is empty.
                        results?.firstOrNull()?.getAddressLine(0)
                    }.getOrNull()
                }
            }
        }
        // Runs after the IO block returns, whether the lookup succeeded or not, so the spinner
        // always ends.
        loading = false
    }
    // Holds the live-sharing duration in seconds for the chosen option.
    var liveSeconds by remember { mutableStateOf<Int?>(null) } // null = once

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Send location") },
        text = {
            when {
                // Branch order matters: permission first, then loading, then a missing coordinate.
                // The picker appears only when all three checks pass.
                !permOk -> Text(stringResource(R.string.location_permission_denied_allow))
                loading -> Box(Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(28.dp))
                }
                coord == null -> Text(stringResource(R.string.couldn_t_determine_current))
                else -> Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(stringResource(R.string.send_current_location), fontSize = 14.sp)
                    Spacer(Modifier.height(6.dp))
                    // Without an address, raw coordinates are shown to six decimal places, for
                    // example 59.912345, 10.754321.
                    Text(
                        address ?: "%.6f, %.6f".format(coord!!.first, coord!!.second),
                        color = messengerTextSecondary,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(stringResource(R.string.share_live), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // The durations are 900, 3600 and 28800 seconds. The "once" entry uses null,
                    // matching the initial liveSeconds.
                    listOf<Pair<Int?, String>>(
                        null to stringResource(R.string.once),
                        15 * 60 to stringResource(R.string.n_15_minutes),
                        60 * 60 to stringResource(R.string.n_1_hour),
                        8 * 60 * 60 to stringResource(R.string.n_8_hours),
                    ).forEach { (secs, label) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { liveSeconds = secs }
                                .padding(vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Acts as a radio dot that is filled when this row's secs equals
                            // liveSeconds. Since null equals null, "once" starts out selected.
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .clip(CircleShape)
                                    .background(if (liveSeconds == secs) messengerBlue else Color.Transparent)
                                    .border(1.5.dp, messengerBlue, CircleShape),
                            )
                            Text(label, fontSize = 13.sp)
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val (lat, lng) = coord ?: return@TextButton
                    onSend(lat, lng, address, liveSeconds)
                },
                enabled = coord != null,
            ) { Text(stringResource(R.string.send)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        },
    )
}
