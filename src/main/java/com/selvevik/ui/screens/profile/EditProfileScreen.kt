/*
 * Shows and edits the user's profile, reading an EditProfileViewModel state flow and sending each
 * edit back to that view model. EditProfileScreen puts an avatar strip, name, username, bio and
 * birthday fields inside a Scaffold. Remembered local flags decide when the gallery dialog, the
 * date picker and the visibility menu appear. A picked photo is downsampled with
 * sampledDecodeOptions, shrunk by scaleBitmap, compressed to JPEG on the IO dispatcher and passed
 * to addAvatar. Birthdays move as "YYYY-MM-DD" strings: parseBirthdayToMillis seeds the picker,
 * millisToBirthdayString converts the choice back, and formatBirthday renders it for display.
 */
package com.selvevik.ui.screens.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.selvevik.R
import com.selvevik.ui.components.Avatar
import com.selvevik.ui.theme.messengerBlue
import com.selvevik.util.Strings
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uniffi.messenger.AvatarInfo

/**
 * Root of the screen. It recomposes on every state emission, and onBack serves both the back arrow
 * and the exit after a successful save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    onBack: () -> Unit,
    viewModel: EditProfileViewModel = hiltViewModel(),
) {
    // Every field read below comes from this snapshot of the view model's state, so an edit shows
    // up only after the view model emits new state.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Remembered so the snackbar queue survives recomposition. It is passed to the Scaffold's
    // SnackbarHost below.
    val snackbarHostState = remember { SnackbarHostState() }

    // These flags use remember rather than rememberSaveable, so an open dialog or menu is lost
    // when the activity is recreated.
    var showGallery by remember { mutableStateOf(false) }
    // Index into state.avatars, set by the strip's tap callback just before showGallery turns
    // true.
    var galleryInitialIndex by remember { mutableIntStateOf(0) }
    var showDatePicker by remember { mutableStateOf(false) }
    var showVisibilityMenu by remember { mutableStateOf(false) }

    // Show error snackbar.
    val error = state.error
    // Keyed on the message, so the effect restarts only when the error changes. showSnackbar
    // suspends until the snackbar goes away, so clearError runs only after the message has been
    // seen. The null that follows restarts the effect, which then does nothing.
    LaunchedEffect(error) {
        error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }

    // Photo picker for adding avatars.
    val scope = rememberCoroutineScope()
    // The result is null when the user backs out of the picker, and then nothing is uploaded.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        // The image is read off the main thread, halved as often as it stays at least 1280 px a
        // side, so a camera photo is never held at full size.
        scope.launch(Dispatchers.IO) {
            // Worked example: a 4000x3000 photo with minSide 1280 gives inSampleSize 2
            // (4000/2=2000 is still at least 1280, but 4000/4=1000 is not), so it decodes at about
            // 2000x1500.
            val sampled = sampledDecodeOptions(context, uri, minSide = 1280)
            // The URI is opened a second time because the bounds pass in sampledDecodeOptions
            // consumed its own stream. If the stream can't be opened or the decode returns null,
            // the coroutine ends without calling addAvatar and without any error.
            val bytes = context.contentResolver.openInputStream(uri)?.use { stream ->
                val bitmap = android.graphics.BitmapFactory.decodeStream(stream, null, sampled)
                    ?: return@use null
                // Continuing the example, 2000x1500 is scaled by 1280/2000 = 0.64 to 1280x960.
                val scaled = bitmap.scaleBitmap(maxDimension = 1280)
                val baos = java.io.ByteArrayOutputStream()
                // JPEG at quality 85. The output is buffered fully in memory before it is handed
                // over as a byte array.
                scaled.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, baos)
                baos.toByteArray()
            } ?: return@launch
            // Runs on the IO dispatcher coroutine, not the main thread.
            viewModel.addAvatar(bytes)
        }
    }

    // Navigate back on save.
    LaunchedEffect(state.isSaved) {
        // clearSaved runs before onBack, so the saved flag is acknowledged before the screen
        // leaves.
        if (state.isSaved) {
            viewModel.clearSaved()
            onBack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.edit)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    TextButton(onClick = SaveProfileAction(viewModel)) {
                        Text(stringResource(R.string.done))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (state.isLoading) {
            // While loading, only this spinner is drawn.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = messengerBlue)
            }
            // Returning here also skips the upload overlay and both dialogs, so none of them can
            // appear during the initial load.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
        ) {
            // ── Avatar strip ─────────────────────────────────────────────────

            val avatars = state.avatars
            val primaryId = state.primaryAvatarId
            // Joins the non-blank name parts. "Ann" with a blank last name gives "Ann", and two
            // blank names give "?". The result feeds the placeholder avatar.
            val displayName = listOfNotNull(
                state.firstName.ifBlank { null },
                state.lastName.ifBlank { null },
            ).joinToString(" ").ifEmpty { "?" }

            // The strip receives loadAvatarUri as a function reference and resolves each thumbnail
            // URI itself.
            AvatarStrip(
                avatars = avatars,
                primaryAvatarId = primaryId,
                displayName = displayName,
                loadAvatarUri = viewModel::loadAvatarUri,
                onAvatarTap = { idx ->
                    galleryInitialIndex = idx
                    showGallery = true
                },
                onAddAvatar = {
                    photoPickerLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                },
            )

            HorizontalDivider()

            // ── Name section ─────────────────────────────────────────────────

            SectionHeader(stringResource(com.selvevik.R.string.first_name))
            OutlinedTextField(
                value = state.firstName,
                onValueChange = SetFirstName(viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                label = { Text(stringResource(com.selvevik.R.string.first_name)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = messengerBlue,
                    focusedLabelColor = messengerBlue,
                ),
            )
            OutlinedTextField(
                value = state.lastName,
                onValueChange = SetLastName(viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                label = { Text(stringResource(com.selvevik.R.string.last_name)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = messengerBlue,
                    focusedLabelColor = messengerBlue,
                ),
            )

            HorizontalDivider(modifier = Modifier.padding(top = 8.dp))

            // ── Account section ───────────────────────────────────────────────

            SectionHeader(stringResource(com.selvevik.R.string.account))
            // The prefix is only drawn in front of the text. It is not part of state.username and
            // is never sent to the view model.
            OutlinedTextField(
                value = state.username,
                onValueChange = SetUsername(viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                label = { Text(stringResource(R.string.username)) },
                prefix = { Text("t.me/", fontSize = 14.sp) },
                supportingText = { Text(stringResource(R.string.username_descr)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = messengerBlue,
                    focusedLabelColor = messengerBlue,
                ),
            )

            HorizontalDivider(modifier = Modifier.padding(top = 8.dp))

            // ── About section ─────────────────────────────────────────────────

            SectionHeader(stringResource(R.string.about_2))
            // Not single-line, so newlines are accepted. The field grows from 3 to 6 visible lines
            // and scrolls inside itself after that.
            OutlinedTextField(
                value = state.bio,
                onValueChange = SetBioReference(viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                label = { Text(stringResource(R.string.about_3)) },
                supportingText = { Text(stringResource(R.string.about_descr)) },
                minLines = 3,
                maxLines = 6,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = messengerBlue,
                    focusedLabelColor = messengerBlue,
                ),
            )

            HorizontalDivider(modifier = Modifier.padding(top = 8.dp))

            // ── Personal section ──────────────────────────────────────────────

            SectionHeader(stringResource(R.string.personal))

            // Shows the formatted date, or the R.string.other text when no birthday is set.
            // Tapping anywhere on the row opens the picker.
            ListItem(
                headlineContent = { Text(stringResource(R.string.birthday)) },
                supportingContent = {
                    Text(state.birthday?.let { formatBirthday(it) } ?: stringResource(R.string.other))
                },
                trailingContent = {
                    if (state.birthday != null) {
                        // Shown only while a birthday exists. It sets the birthday to null and
                        // also closes the picker flag.
                        TextButton(
                            onClick = {
                                viewModel.setBirthday(null)
                                showDatePicker = false
                            },
                        ) { Text(stringResource(R.string.clear)) }
                    }
                },
                modifier = Modifier.clickable { showDatePicker = true },
            )

            // The dropdown sits in the trailing slot, so it is anchored there, but the whole row
            // opens it. The stored visibility string is shown exactly as stored.
            ListItem(
                headlineContent = { Text(stringResource(R.string.birthday_descr)) },
                supportingContent = { Text(state.birthdayVisibility) },
                trailingContent = {
                    DropdownMenu(
                        expanded = showVisibilityMenu,
                        onDismissRequest = { showVisibilityMenu = false },
                    ) {
                        // These two literals are both the menu labels and the exact values passed
                        // to setBirthdayVisibility, so renaming them changes what the view model
                        // receives.
                        listOf("contacts", "everybody").forEach { v ->
                            DropdownMenuItem(
                                text = { Text(v) },
                                onClick = {
                                    viewModel.setBirthdayVisibility(v)
                                    showVisibilityMenu = false
                                },
                            )
                        }
                    }
                },
                modifier = Modifier.clickable { showVisibilityMenu = true },
            )

            HorizontalDivider()

            // ── Contacts sync ─────────────────────────────────────────────────

            SectionHeader(stringResource(R.string.contacts))
            // Display only: this row has no click handler.
            ListItem(
                headlineContent = { Text(stringResource(R.string.sync_connect)) },
                supportingContent = { Text(stringResource(R.string.sync_contacts)) },
                leadingContent = { Icon(Icons.Default.Person, contentDescription = null) },
            )

            Spacer(Modifier.height(32.dp))
        }

        // ── Loading overlay for avatar operations ─────────────────────────

        if (state.isUploadingPhoto) {
            // Drawn after the Column in the same content lambda, so the spinner sits on top of the
            // form while isUploadingPhoto is true.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = messengerBlue)
            }
        }

        // ── Date picker dialog ────────────────────────────────────────────

        if (showDatePicker) {
            // Exists only while showDatePicker is true. Closing it removes the dialog from
            // composition, so each opening starts again from the current birthday.
            BirthdayPickerDialog(
                currentBirthday = state.birthday,
                onDateSelected = {
                    viewModel.setBirthday(it)
                    showDatePicker = false
                },
                onDismiss = { showDatePicker = false },
            )
        }

        // ── Avatar gallery dialog ─────────────────────────────────────────

        if (showGallery && state.avatars.isNotEmpty()) {
            // The isNotEmpty check keeps the gallery from opening on an empty list. Both the
            // set-primary and delete callbacks also close the gallery after calling the view
            // model.
            AvatarGalleryDialog(
                state.avatars,
                galleryInitialIndex,
                true,
                { showGallery = false },
                {
                    viewModel.setPrimaryAvatar(it)
                    showGallery = false
                },
                {
                    viewModel.deleteAvatar(it)
                    showGallery = false
                },
                { avatarId, size -> viewModel.loadAvatarUri(avatarId, size) },
            )
        }
    }
}

// ── Avatar strip ─────────────────────────────────────────────────────────────

@Composable
private fun AvatarStrip(
    avatars: List<AvatarInfo>,
    primaryAvatarId: String?,
    displayName: String,
    loadAvatarUri: suspend (String, Long) -> Uri?,
    onAvatarTap: (index: Int) -> Unit,
    onAddAvatar: () -> Unit,
) {
    // Lays out the large primary circle, then 48 dp thumbnails for the other avatars, then the add
    // button, with 8 dp gaps between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Primary avatar (large)
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .clickable {
                    // With no avatars the large circle behaves like the add button. Otherwise it
                    // opens the gallery at index 0.
                    if (avatars.isNotEmpty()) onAvatarTap(0)
                    else onAddAvatar()
                },
            contentAlignment = Alignment.Center,
        ) {
            // Prefers the avatar whose id equals primaryAvatarId, and falls back to the first one
            // when that id is null or matches nothing.
            val primaryAvatar = avatars.firstOrNull { it.id == primaryAvatarId }
                ?: avatars.firstOrNull()
            if (primaryAvatar != null) {
                // Keyed on the avatar id, so the URI resets to null and is loaded again when the
                // primary changes. Until it loads, AsyncImage gets a null model.
                var primaryUri by remember(primaryAvatar.id) { mutableStateOf<Uri?>(null) }
                LaunchedEffect(primaryAvatar.id) {
                    // Requests size 320, against 96 for the thumbnails below.
                    primaryUri = loadAvatarUri(primaryAvatar.id, 320)
                }
                AsyncImage(
                    model = primaryUri,
                    contentDescription = stringResource(R.string.avatar),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // With no avatars, the placeholder is built from displayName, which is "?" when
                // both names are blank.
                Avatar(name = displayName, size = 96.dp)
            }
            // Camera overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon sits on a 30% black layer drawn over both the photo and the
                // placeholder.
                Icon(
                    imageVector = Icons.Default.CameraAlt,
                    contentDescription = stringResource(R.string.change_photo),
                    tint = Color.White,
                    modifier = Modifier.size(28.dp),
                )
            }
        }

        // Secondary avatars (small)
        val secondary = avatars.filter { it.id != primaryAvatarId }
        // Only the avatar whose id equals primaryAvatarId is left out of the thumbnails.
        secondary.forEachIndexed { i, avatar ->
            var avatarUri by remember(avatar.id) { mutableStateOf<Uri?>(null) }
            LaunchedEffect(avatar.id) {
                avatarUri = loadAvatarUri(avatar.id, 96)
            }
            // The index is taken in the full avatars list, not in the secondary one, so the
            // gallery opens on the same avatar. For example, with avatars [A, B, C] and primary B,
            // thumbnail C has i=1 but idx=2.
            val idx = avatars.indexOf(avatar)
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .border(1.dp, messengerBlue, CircleShape)
                    .clickable { onAvatarTap(idx) },
                contentAlignment = Alignment.TopStart,
            ) {
                // The format argument i + 2 numbers the thumbnails from 2, with the large image
                // counting as 1.
                AsyncImage(
                    model = avatarUri,
                    contentDescription = Strings.get(com.selvevik.R.string.fmt_d2ca21, i + 2),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        // "+" add avatar button
        OutlinedButton(
            onClick = onAddAvatar,
            modifier = Modifier.size(48.dp),
            shape = CircleShape,
            border = BorderStroke(1.dp, messengerBlue),
            contentPadding = PaddingValues(0.dp),
        ) {
            // Calls the same onAddAvatar as the empty large circle does.
            Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add), tint = messengerBlue)
        }
    }
}

// ── Birthday picker dialog ───────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BirthdayPickerDialog(
    currentBirthday: String?,
    onDateSelected: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Parse current birthday or default to 20 years ago.
    val defaultMillis = currentBirthday?.let { parseBirthdayToMillis(it) }
        ?: Calendar.getInstance().also { it.set(Calendar.YEAR, it.get(Calendar.YEAR) - 20) }.timeInMillis
    // The initial selection is read only when the state is first created. That works here because
    // the dialog leaves composition each time it closes.
    val pickerState = rememberDatePickerState(initialSelectedDateMillis = defaultMillis)

    // Confirm forwards the selection, then dismisses. If nothing is selected (selectedDateMillis
    // is null), it only dismisses.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    pickerState.selectedDateMillis?.let { millis ->
                        onDateSelected(millisToBirthdayString(millis))
                    }
                    onDismiss()
                },
            ) { Text(stringResource(com.selvevik.R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(com.selvevik.R.string.cancel)) }
        },
    ) {
        // The picker reports its selection through pickerState, which the confirm button reads.
        DatePicker(state = pickerState)
    }
}

// ── Section header ────────────────────────────────────────────────────────────

@Composable
private fun SectionHeader(title: String) {
    // Blue, 13 sp, semi-bold label placed above each section.
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        color = messengerBlue,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

// ── Helpers ───────────────────────────────────────────────────────────────────

/** Scale a bitmap to fit within [maxDimension] pixels, preserving aspect ratio. */
private fun android.graphics.Bitmap.scaleBitmap(maxDimension: Int): android.graphics.Bitmap {
    val w = width
    val h = height
    // Returns the same bitmap instance when it already fits, so no copy is made.
    if (w <= maxDimension && h <= maxDimension) return this
    // The longer side sets the ratio. For 3000x1999 with a limit of 1280, ratio = 0.4267, giving
    // 1280x852 because toInt truncates 852.9.
    val ratio = maxDimension.toFloat() / maxOf(w, h)
    val newW = (w * ratio).toInt()
    val newH = (h * ratio).toInt()
    // The filter flag is true, so the downscale is smoothed.
    return android.graphics.Bitmap.createScaledBitmap(this, newW, newH, true)
}

/** Decode options that halve the image at [uri] as often as it stays at least [minSide] px a side. */
internal fun sampledDecodeOptions(
    context: android.content.Context,
    uri: Uri,
    minSide: Int,
): android.graphics.BitmapFactory.Options {
    // inJustDecodeBounds fills only outWidth and outHeight and allocates no pixels.
    val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // If the stream can't be opened or decoded, the bounds stay non-positive. The loop below then
    // never runs and inSampleSize stays 1.
    context.contentResolver.openInputStream(uri)?.use {
        android.graphics.BitmapFactory.decodeStream(it, null, bounds)
    }
    return android.graphics.BitmapFactory.Options().apply {
        inSampleSize = 1
        // Keeps doubling while one more halving would still leave the longer side at least
        // minSide. Example with 6000x4000 and minSide 1280: 3000 gives 2, 1500 gives 4, 750 stops,
        // so the result is 4 (about 1500x1000).
        while (maxOf(bounds.outWidth, bounds.outHeight) / (inSampleSize * 2) >= minSide) inSampleSize *= 2
    }
}

/** Parse "YYYY-MM-DD" to epoch millis (local noon). */
private fun parseBirthdayToMillis(dateStr: String): Long? {
    // Any malformed input returns null, and the picker then falls back to the 20-years-ago
    // default. For example, "1990-07" throws on parts[2] and returns null.
    return runCatching {
        val parts = dateStr.split("-")
        // Calendar is lenient by default, so an out-of-range part rolls over instead of failing:
        // "1990-13-01" becomes January 1991.
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, parts[0].toInt())
        cal.set(Calendar.MONTH, parts[1].toInt() - 1)
        cal.set(Calendar.DAY_OF_MONTH, parts[2].toInt())
        // The time is set to local noon with zeroed minutes, seconds and milliseconds, as the doc
        // comment states.
        cal.set(Calendar.HOUR_OF_DAY, 12)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.timeInMillis
    }.getOrNull()
}

/** Convert epoch millis (as chosen in the date picker, UTC-based) to "YYYY-MM-DD" string. */
internal fun millisToBirthdayString(millis: Long): String {
    // The millis are read in UTC, matching the picker's selection. Epoch 0 gives "1970-01-01", and
    // %04d pads short years with zeros.
    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    cal.timeInMillis = millis
    return "%04d-%02d-%02d".format(
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH) + 1,
        cal.get(Calendar.DAY_OF_MONTH),
    )
}

/** Format "YYYY-MM-DD" for display as "day month year"; returns the input unchanged if it can't be parsed. */
internal fun formatBirthday(dateStr: String): String {
    // Any parse failure, including a month outside 1..12, returns the input string unchanged.
    return runCatching {
        val parts = dateStr.split("-")
        // Month names come from string resources through Strings.get, in January to December
        // order, so months[0] is January.
        val months = listOf(
            Strings.get(com.selvevik.R.string.jan), Strings.get(com.selvevik.R.string.feb), Strings.get(com.selvevik.R.string.mar),
            Strings.get(com.selvevik.R.string.apr), Strings.get(com.selvevik.R.string.may), Strings.get(com.selvevik.R.string.jun),
            Strings.get(com.selvevik.R.string.jul), Strings.get(com.selvevik.R.string.aug), Strings.get(com.selvevik.R.string.sep),
            Strings.get(com.selvevik.R.string.oct), Strings.get(com.selvevik.R.string.nov), Strings.get(com.selvevik.R.string.dec),
        )
        // The day is parsed as a number, so a leading zero disappears. The year is kept as text.
        // For example, "1990-07-04" becomes "4", the July name, then "1990".
        val day = parts[2].toInt()
        val month = months[parts[1].toInt() - 1]
        val year = parts[0]
        "$day $month $year"
    }.getOrElse { dateStr }
}
