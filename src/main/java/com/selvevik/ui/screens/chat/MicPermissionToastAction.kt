/*
 * Callback that shows a long toast with the localized camera and microphone permission message,
 * using the context it was built with.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.widget.Toast
import com.selvevik.R
import com.selvevik.util.Strings

internal class MicPermissionToastAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            context,
            Strings.get(R.string.camera_microphone_permissions_are),
            Toast.LENGTH_LONG
        ).show()
    }
}
