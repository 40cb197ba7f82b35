/*
 * Wraps the view model's setKeepAliveEnabled as a Boolean toggle callback.
 */
package com.selvevik.ui.screens.settings

internal fun KeepAliveHandler(viewModel: SettingsViewModel): (Boolean) -> Unit = { enabled ->
    viewModel.setKeepAliveEnabled(enabled)
}
