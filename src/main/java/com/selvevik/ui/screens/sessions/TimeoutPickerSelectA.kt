package com.selvevik.ui.screens.sessions

/**
 * Captures one timeout value and passes it to onSelect when invoked.
 */
internal class TimeoutPickerSelectA(
    private val onSelect: (Long) -> Unit,
    private val secs: Long,
) : Function0<Unit> {

    override fun invoke() {
        onSelect(secs)
    }
}
