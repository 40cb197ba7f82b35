/*
 * Composable row that shows a display name and handle on one line.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ChatScreenKtMentionSuggestionList1112(private val name: String, private val username: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // For name "Ana" and username "ana1" the text reads "Ana  @ana1", with two spaces
            // between them; maxLines = 1 keeps it to a single line.
            Text(
                text = "$name  @$username",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                fontSize = 14.sp,
                maxLines = 1,
            )
        
    }
}
