/*
 * Shows sticker packs either in three tabs or, while the search query is non-blank, as one list of
 * search results, all read from the view model's state flow. Each pack row can open the pack and
 * toggle its install, and on the own-packs tab it can also ask to delete. A delete waits for a
 * confirm dialog kept in local state before deletePack is called. The lists reload once when the
 * screen enters composition, and the search field's text comes from the state, so searchQuery
 * decides which layout is shown.
 */
package com.selvevik.ui.screens.stickers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selvevik.R
import com.selvevik.ui.theme.messengerRed
import com.selvevik.util.Strings
import uniffi.messenger.StickerPackInfo

/**
 * The sticker catalogue: installed packs, the catalogue of packs to install, and the user's own
 * packs (which they can delete), with a search over all packs. [onPerformAction] opens a pack;
 * without it the list only browses.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StickersScreen(
    onBack: () -> Unit,
    onCreate: () -> Unit,
    onPerformAction: ((packId: Long, shortName: String) -> Unit)? = null,
    viewModel: StickersViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen whenever the view model emits a new state, and the by
    // delegate makes every read below see the latest value.
    val state by viewModel.state.collectAsState()
    // StickersInitialTabState is the calculation that builds the tab holder on first composition,
    // and later recompositions reuse that holder; like any remember, it is not kept across a
    // configuration change.
    val selectedTab = remember(StickersInitialTabState)
    // A non-null value shows the delete dialog for that pack, and every exit from the dialog sets
    // it back to null.
    val confirmDelete = remember { mutableStateOf<StickerPackInfo?>(null) }
    // Without onPerformAction, a tap on a pack runs an empty lambda, so the lists can still be
    // browsed but no pack opens.
    val onOpenPack = onPerformAction ?: { _, _ -> }
    // Coming back from a new pack or a pack's page reloads the lists.
    LaunchedEffect(Unit) { viewModel.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stickers_title)) },
                navigationIcon = stickersBackIconButton(onBack),
                actions = {
                    IconButton(onClick = onCreate) {
                        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.stickers_new_pack))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The field shows state.searchQuery, not a local copy, so each keystroke only appears
            // after the handler built from the view model updates the state and the flow emits it
            // back.
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = StickersSearchQueryHandler(viewModel),
                placeholder = { Text(stringResource(R.string.search)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // The bar is drawn above the lists instead of replacing them, so the rows already
            // loaded stay visible while a load runs.
            if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // A null errorMessage draws nothing, and a message stays on screen until the state
            // clears it.
            state.errorMessage?.let { Text(it, color = messengerRed, modifier = Modifier.padding(16.dp)) }
            // isNotBlank means a query made only of spaces still shows the tabs, not an empty
            // result list.
            if (state.searchQuery.isNotBlank()) {
                // Search results stand in for the tabs while a query is typed.
                LazyColumn(Modifier.fillMaxSize(), content = StickersPackListContent(state.searchResults, selectedTab, onOpenPack, viewModel))
                // Returning from the Column lambda skips the tab row and the tab lists, while
                // selectedTab keeps its value, so the same tab reappears once the query is
                // cleared.
                return@Column
            }
            // The indicator index is the enum's ordinal, so the three Tab calls below must stay in
            // the order INSTALLED, CATALOG, MINE for the highlight to sit under the right label.
            TabRow(selectedTabIndex = selectedTab.value.ordinal) {
                Tab(
                    selected = selectedTab.value == StickerTab.INSTALLED,
                    onClick = StickersSelectInstalledTab(selectedTab),
                    text = { Text(stringResource(R.string.installed)) },
                )
                Tab(
                    selected = selectedTab.value == StickerTab.CATALOG,
                    onClick = StickersSelectCatalogTab(selectedTab),
                    text = { Text(stringResource(R.string.stickers_catalog)) },
                )
                Tab(
                    selected = selectedTab.value == StickerTab.MINE,
                    onClick = StickersSelectMineTab(selectedTab),
                    text = { Text(stringResource(R.string.stickers_mine)) },
                )
            }
            // Only the selected tab's list is composed, and each branch is its own LazyColumn, so
            // switching tabs starts the new list from its top instead of keeping a scroll position
            // per tab.
            when (selectedTab.value) {
                StickerTab.INSTALLED -> LazyColumn(Modifier.fillMaxSize(), content = StickersPackListContent(state.installed, selectedTab, onOpenPack, viewModel))
                StickerTab.CATALOG -> LazyColumn(Modifier.fillMaxSize(), content = StickersPackListContent(state.catalog, selectedTab, onOpenPack, viewModel))
                // Own packs also get a delete button.
                StickerTab.MINE -> LazyColumn(Modifier.fillMaxSize()) {
                    // Keys from StickersRowKey must be unique within myPacks, because LazyColumn
                    // throws on a duplicate key; with stable keys a row keeps its state when packs
                    // are added or removed.
                    items(state.myPacks, key = StickersRowKey(selectedTab)) { pack ->
                        PackRow(
                            pack = pack,
                            onOpen = StickersOpenPackAction(onOpenPack, pack),
                            onToggleInstall = StickersInstallToggleAction(pack, viewModel),
                            onDelete = { confirmDelete.value = pack },
                        )
                        // The 72 dp inset is the row's 16 dp start padding plus the 40 dp initial
                        // circle plus the 16 dp spacer, so the divider starts under the title
                        // text.
                        HorizontalDivider(modifier = Modifier.padding(start = 72.dp))
                    }
                }
            }
        }
    }

    // The dialog is composed outside the Scaffold and only while a pack is pending. Confirming
    // clears the pending pack before calling deletePack, so the dialog closes at once instead of
    // waiting on the delete.
    confirmDelete.value?.let { pack ->
        AlertDialog(
            onDismissRequest = { confirmDelete.value = null },
            title = { Text(pack.title) },
            text = { Text(stringResource(R.string.can_t_undone)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete.value = null
                    viewModel.deletePack(pack.id)
                }) { Text(stringResource(R.string.action_delete), color = messengerRed) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/** One pack: initial, title, short name and size, and install or remove. */
@Composable
internal fun PackRow(
    pack: StickerPackInfo,
    onOpen: () -> Unit,
    onToggleInstall: () -> Unit,
    onDelete: (() -> Unit)? = null,
) {
    // The whole row is the open target, and the install and delete buttons inside it handle their
    // own clicks.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // For an empty title, take(1) gives an empty string, so the circle shows a question mark
        // instead of nothing.
        Box(
            Modifier.size(40.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) { Text(pack.title.take(1).ifEmpty { "?" }) }
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(pack.title, style = MaterialTheme.typography.bodyLarge)
            // A pack with shortName art and itemCount 3 reads as @art · 3, followed by the plural
            // word chosen for 3.
            Text(
                "@${pack.shortName} · ${pack.itemCount} ${pluralStickers(pack.itemCount)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        TextButton(onClick = onToggleInstall) {
            // The label names the action, not the current status: an installed pack offers remove,
            // and any other pack offers install.
            Text(stringResource(if (pack.installed) R.string.stickers_remove else R.string.stickers_install))
        }
        // A caller that leaves onDelete null gets no delete icon at all.
        if (onDelete != null) {
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.action_delete), tint = messengerRed)
            }
        }
    }
}

/** "sticker" or "stickers", to follow a count. */
@Composable
internal fun pluralStickers(count: Int): String = pluralStringResource(R.plurals.stickers_word, count)

/**
 * BackCd is a getter, so Strings.get runs on every access and the text follows the current
 * resources instead of being fixed at first use.
 */
internal object StickersStrings {
    val BackCd: String get() = Strings.get(R.string.action_back)
}
