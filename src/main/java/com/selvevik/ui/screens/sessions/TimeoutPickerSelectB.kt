package com.selvevik.ui.screens.sessions

/**
 * Invoking it passes the captured seconds value to onSelect and does nothing else.
 */
internal class TimeoutPickerSelectB(
    private val onSelect: (Long) -> Unit,
    private val secs: Long,
) : Function0<Unit> {

    override fun invoke() {
        onSelect(secs)
    }
}
