/*
 * Lists a forum chat's topics and runs four dialogs around them, each driven by its own remembered
 * holder: an action choice after a long press, a title dialog for creating, the same dialog for
 * renaming, and a delete confirmation. Loading starts whenever chatId changes, and the list and
 * header read the view model's uiState. The action dialog does nothing itself; it only passes its
 * topic on to the rename or delete holder. To create a topic, the screen asks the view model,
 * handing it a result handler built from the same open callback that a tap uses.
 */
package com.selvevik.ui.screens.topics

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.util.Strings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The topic TopicsScreen opens: the topic's own chat id and its title. */
data class OpenTopic(val topicRecipientId: Long, val topicTitle: String)

/**
 * Topics of a forum chat (route topics/{chatId}/{chatTitle}): the list, newest activity first; a
 * tap opens a topic, a long press offers rename and delete, the button creates one and opens it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopicsScreen(
    chatId: Long,
    chatTitle: String,
    onBack: () -> Unit,
    onOpenTopic: (OpenTopic) -> Unit,
    onGroupInfo: (Long) -> Unit = {},
    viewModel: TopicsListViewModel = hiltViewModel(),
) {
    // Keyed on chatId, so a new chat id reloads the topics, while an ordinary recomposition does
    // not.
    LaunchedEffect(chatId) { viewModel.load(chatId) }
    // Kept as a State object and passed on whole, so the header and list content read the current
    // value themselves.
    val state = viewModel.uiState.collectAsState()
    // Set by a long press; a non-null value shows the rename-or-delete choice for that topic.
    val actionTopic = remember { mutableStateOf<TopicListItem?>(null) }
    // The rename and delete dialogs each stay open while their holder is non-null, and the action
    // dialog fills these holders.
    val renameTopic = remember { mutableStateOf<TopicListItem?>(null) }
    val confirmDelete = remember { mutableStateOf<TopicListItem?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    // Remembered per onOpenTopic, so the adapter keeps its identity across recompositions; it
    // packs an id and a title into OpenTopic.
    val open: (Long, String) -> Unit = remember(onOpenTopic) { { id, title -> onOpenTopic(OpenTopic(id, title)) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TopicsListHeader(onGroupInfo, chatId, chatTitle, state).invoke() },
                navigationIcon = { TopicsListBackButton(onBack).invoke() },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = remember { TopicsListShowCreate(showCreate) }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.new_topic))
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The list stays composed while a load runs, so topics already shown stay visible.
            LazyColumn(Modifier.fillMaxSize().testTag("TopicsList"), content = TopicsListContent(state, open, actionTopic))
            // The spinner shows only on a load with an empty list, so a refresh over topics
            // already listed shows no spinner.
            if (state.value.loading && state.value.topics.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }

    // Both buttons clear actionTopic before setting the next holder, so the choice dialog never
    // stays open under the rename or delete dialog.
    actionTopic.value?.let { topic ->
        AlertDialog(
            onDismissRequest = { actionTopic.value = null },
            title = { Text(topic.title) },
            confirmButton = {
                TextButton(onClick = { actionTopic.value = null; renameTopic.value = topic }) { Text(stringResource(R.string.rename)) }
            },
            dismissButton = {
                TextButton(onClick = { actionTopic.value = null; confirmDelete.value = topic }) { Text(stringResource(R.string.action_delete)) }
            },
        )
    }
    // titleState is remembered inside this branch, so it is dropped when the dialog closes and
    // every new create starts with an empty title.
    if (showCreate.value) {
        val titleState = remember { mutableStateOf("") }
        TopicTitleDialog(
            heading = stringResource(R.string.new_topic),
            confirmText = stringResource(R.string.create),
            titleState = titleState,
            onTitleChange = CreateTopicDialogTitleChange(titleState),
            onConfirm = CreateTopicDialogConfirm(
                onCreate = { title -> viewModel.createTopic(chatId, title, CreateTopicResultHandler(open, title, showCreate)) },
                titleState = titleState,
            ),
            onDismiss = { showCreate.value = false },
        )
    }
    // remember(topic) seeds the field with the current title and reseeds it when a different topic
    // is renamed.
    renameTopic.value?.let { topic ->
        val titleState = remember(topic) { mutableStateOf(topic.title) }
        // Every exit of the rename dialog uses this close, both the rename path and dismiss, so
        // each one clears renameTopic.
        val close = { renameTopic.value = null }
        TopicTitleDialog(
            heading = stringResource(R.string.rename),
            confirmText = stringResource(R.string.ok),
            titleState = titleState,
            onTitleChange = RenameTopicDialogTitleChange(titleState),
            onConfirm = RenameTopicDialogConfirm(topic.title, { viewModel.renameTopic(topic.id, it); close() }, close, titleState),
            onDismiss = close,
        )
    }
    confirmDelete.value?.let { topic ->
        AlertDialog(
            onDismissRequest = CancelDeleteAction(confirmDelete),
            title = { Text(stringResource(R.string.delete_topic)) },
            text = { Text(topic.title) },
            confirmButton = { TextButton(onClick = ConfirmDeleteAction(viewModel, topic, confirmDelete)) { Text(stringResource(R.string.action_delete)) } },
            dismissButton = { TextButton(onClick = CancelDeleteAction(confirmDelete)) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/**
 * Shared by create and rename. The caller owns the title state and decides what confirm does, so
 * the dialog holds no logic of its own. The test tag lets UI tests find the field.
 */
@Composable
private fun TopicTitleDialog(
    heading: String,
    confirmText: String,
    titleState: MutableState<String>,
    onTitleChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(heading) },
        text = {
            OutlinedTextField(
                value = titleState.value,
                onValueChange = onTitleChange,
                label = { Text(stringResource(R.string.topic_title)) },
                singleLine = true,
                modifier = Modifier.testTag("TopicTitleField"),
            )
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** One topic: its initial, title, comment count and last activity. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TopicRow(item: TopicListItem, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable gives the row separate handlers for a tap and a long press.
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(40.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape), contentAlignment = Alignment.Center) {
            // uppercase turns a title such as news into N, and an empty title leaves the circle
            // blank.
            Text(item.title.take(1).uppercase(), color = MaterialTheme.colorScheme.onPrimaryContainer)
        }
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(item.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A count of zero hides the line instead of showing 0.
            if (item.commentsCount > 0) {
                Text(
                    item.commentsCount.toString(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // updatedAt is taken as seconds: multiplying by 1000L gives the milliseconds Date expects
        // and keeps the product in Long, so 1700000000 becomes 1700000000000. Zero or a negative
        // value shows no time, and the pattern gives day, month, hour and minute, with no year, in
        // the default locale.
        if (item.updatedAt > 0) {
            Text(
                SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(Date(item.updatedAt * 1000L)),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Reads the value at the moment of the call, so a caller that reads it inside a lambda sees the
 * state current at that time.
 */
internal fun readTopicsUiState(state: State<TopicsUiState>): TopicsUiState = state.value

/**
 * Picks the plural form through Strings instead of a composable resource call, so it can run
 * outside composition.
 */
internal fun pluralTopics(count: Int): String = Strings.plural(R.plurals.topics_word, count)

/**
 * These helpers get or set a holder's value from plain code, and every write recomposes whatever
 * read that holder.
 */
internal fun createTopicDialogTitle(titleState: MutableState<String>): String = titleState.value

internal fun setCreateTopicDialogTitle(titleState: MutableState<String>, value: String) { titleState.value = value }

internal fun renameTopicDialogTitle(titleState: MutableState<String>): String = titleState.value

internal fun setRenameTopicDialogTitle(titleState: MutableState<String>, value: String) { titleState.value = value }

/**
 * Passing null closes the action dialog.
 */
internal fun setTopicsListActionTopic(actionTopic: MutableState<TopicListItem?>, topic: TopicListItem?) { actionTopic.value = topic }

internal fun setTopicsListShowCreate(showCreate: MutableState<Boolean>, value: Boolean) { showCreate.value = value }
