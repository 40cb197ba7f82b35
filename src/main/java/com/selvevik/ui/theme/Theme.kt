/*
 * Defines the app palette and picks a light or a dark Material colour scheme from the system
 * setting.
 */
package com.selvevik.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val messengerBlue = Color(0xFF2A8BE0)
val messengerBlueDeep = Color(0xFF1C5FA8)
val messengerLinkBlue = Color(0xFF1E88E5)
val messengerOrange = Color(0xFFF0862E)
val messengerRed = Color(0xFFE53935)
val messengerTextPrimary = Color(0xFF1B1B1F)
val messengerTextSecondary = Color(0xFF70757A)

/**
 * Any colour not named here keeps Material's light default.
 */
private val LightColors = lightColorScheme(
    primary = messengerBlue,
    onPrimary = Color.White,
    secondary = messengerBlueDeep,
    error = messengerRed,
    onSurface = messengerTextPrimary,
    onSurfaceVariant = messengerTextSecondary,
)

/**
 * The dark scheme sets no surface text colours, so it keeps Material's dark defaults for them, and
 * it uses the link blue instead of the deep blue as secondary.
 */
private val DarkColors = darkColorScheme(
    primary = messengerBlue,
    onPrimary = Color.White,
    secondary = messengerLinkBlue,
    error = messengerRed,
)

@Composable
fun MessengerTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read during composition, so a change to the system setting recomposes
    // the content with the other scheme.
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors, content = content)
}
