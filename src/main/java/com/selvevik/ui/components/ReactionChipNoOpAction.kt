/*
 * Parameterless callback that does nothing when invoked.
 */
package com.selvevik.ui.components

internal object ReactionChipNoOpAction : () -> Unit {
    override fun invoke() {}
}
