package com.selvevik.ui.screens.invite

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * Route `join/{token}`: joins the chat behind the invite token, then names the joined chat; an
 * invalid or revoked token is reported through [snackbarHostState]. [onDone] leaves the screen.
 */
@Composable
fun JoinByInviteScreen(
    snackbarHostState: SnackbarHostState,
    onDone: () -> Unit,
    viewModel: JoinByInviteViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    LaunchedEffect(viewModel) { viewModel.start(viewModel.token) }
    LaunchedEffect(state.error) { state.error?.let { snackbarHostState.showSnackbar(it) } }

    Scaffold(topBar = { JoinByInviteAppBar() }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            if (state.isLoading) {
                JoinByInviteScreenLambdas.lambda_2()
            } else if (state.joinedChatId == null) {
                TextButton(onClick = onDone, content = JoinByInviteScreenLambdas.lambda_3)
            }
        }
    }

    if (state.joinedChatId != null) {
        AlertDialog(
            onDismissRequest = onDone,
            title = JoinByInviteScreenLambdas.lambda_1,
            text = { Text(state.title.orEmpty()) },
            confirmButton = { TextButton(onClick = onDone, content = JoinByInviteScreenLambdas.lambda_3) },
        )
    }
}
