package com.selvevik.ui.screens.stickers

/**
 * Forwards search field changes to [StickersViewModel.setSearchQuery].
 */
internal class StickersSearchQueryHandler(
    private val viewModel: StickersViewModel,
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        // Called on every keystroke with the full field text, including empty.
        viewModel.setSearchQuery(query)
    }
}
