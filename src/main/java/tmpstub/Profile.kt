package com.selvevik.ui.screens.profile
import androidx.compose.runtime.Composable
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
@Composable fun ProfileScreen(onBack: () -> Unit) { Text("TMP profile") }
@Composable fun EditProfileScreen(onBack: () -> Unit) { Text("TMP edit") }
@Composable fun PeerProfileScreen(snackbarHostState: SnackbarHostState, onOpenChat: (Long, String) -> Unit, onBack: () -> Unit) { Text("TMP peer") }
