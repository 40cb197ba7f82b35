package com.selvevik.ui.screens.stickers

import uniffi.messenger.StickerPackInfo

/**
 * Installs the pack, or uninstalls it when it is already installed.
 */
internal class StickersInstallToggleAction(
    private val pack: StickerPackInfo,
    private val viewModel: StickersViewModel,
) : () -> Unit {
    override fun invoke() {
        // Reads installed from the pack captured at composition, so a stale row toggles by that
        // snapshot.
        if (pack.installed) viewModel.uninstall(pack.id) else viewModel.install(pack.id)
    }
}
