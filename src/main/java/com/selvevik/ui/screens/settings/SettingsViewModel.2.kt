package com.selvevik.ui.screens.settings

/**
 * Log tag for this view model's messages.
 */
private const val TAG = "SettingsVM"
