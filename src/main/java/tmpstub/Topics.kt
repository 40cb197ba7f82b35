package com.selvevik.ui.screens.topics
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
class TmpOpen(val topicRecipientId: Long, val topicTitle: String)
@Composable fun TopicsScreen(chatId: Long, chatTitle: String, onBack: () -> Unit, onOpenTopic: (TmpOpen) -> Unit) { Text("TMP topics") }
