package com.selvevik.ui.screens.contacts

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.selvevik.R
import com.selvevik.ui.navigation.Constants

/**
 * A user's link as a QR code, to be scanned by another device: the user id with the server it lives
 * on (`serverHost`), or the plain own-server form when the host is unknown.
 */
@Composable
fun QrCodeDialog(
    username: String?,
    userId: Long,
    serverHost: String?,
    onDismiss: () -> Unit,
) {
    val link = if (serverHost.isNullOrBlank()) {
        "${Constants.USER_DEEP_LINK_MY}$userId"
    } else {
        "${Constants.USER_DEEP_LINK_PREFIX}$userId@$serverHost"
    }
    val qr = remember(link) { qrBitmap(link, 512) }
    val clipboard = LocalClipboardManager.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(username?.takeIf { it.isNotBlank() }?.let { "@$it" } ?: userId.toString()) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(qr.asImageBitmap(), contentDescription = link, modifier = Modifier.size(240.dp))
                Text(link)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        dismissButton = {
            TextButton(onClick = { clipboard.setText(AnnotatedString(link)) }) { Text(stringResource(R.string.copy_link)) }
        },
    )
}

/** Black-on-white QR code of [text], [size] px square. */
private fun qrBitmap(text: String, size: Int): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(matrix.width * matrix.height) { i ->
        if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}
