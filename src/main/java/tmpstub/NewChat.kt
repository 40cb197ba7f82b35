package com.selvevik.ui.screens.newchat
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun NewChatScreen(onBack: () -> Unit, onChatCreated: (Long, String) -> Unit) { Text("TMP newchat") }
