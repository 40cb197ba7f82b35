/*
 * Lays out a full-screen image editor with a black top bar, a centre area that shows a spinner
 * until the source bitmap is set and then the editing canvas, and a bottom toolbar. All editing
 * state is owned by the caller and passed in as Compose state holders, so the canvas, the toolbar
 * buttons and the top-bar actions all read and write the same strokes, rotation, crop rectangle,
 * colour and tool. The bottom toolbar shows a colour palette in draw mode and aspect-ratio chips
 * in crop mode.
 */
package com.selvevik.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

/**
 * Writes made here go straight into the caller's state holders, so every reader of that state
 * recomposes.
 */
@Composable
private fun ImageEditorDialogContent(
    onDismiss: () -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    sourceBitmap: MutableState<Bitmap?>,
    onSave: (String) -> Unit,
    context: Context,
    strokes: SnapshotStateList<EditorStroke>,
    rotation: MutableIntState,
    cropRect: MutableState<ImageRect?>,
    currentPoints: SnapshotStateList<Offset>,
    currentColor: MutableState<Color>,
    tool: MutableState<EditorTool>,
    cropAspectRatio: MutableState<Float?>,
    palette: List<Color>
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The actions get the source bitmap, the stroke list, the rotation, the crop rectangle and
        // onSave. They therefore read the same edits the canvas shows.
        TopAppBar(
            title = {
                ImageEditorDialogTitle()
            },
            navigationIcon = {
                ImageEditorDialogNavigation(onDismiss)
            },
            actions = {
                ImageEditorDialogActions(scope, sourceBitmap, onSave, context, strokes, rotation, cropRect)
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Black,
                titleContentColor = Color.White
            )
        )

        // weight(1f) gives the canvas area all the height the top bar and the bottom toolbar leave
        // free.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color(0xFF111111)),
            contentAlignment = Alignment.Center
        ) {
            // Reading the value into a local lets the null check smart-cast it. The same instance
            // is then used as the remember key.
            val bmp = sourceBitmap.value
            if (bmp == null) {
                CircularProgressIndicator(color = Color.White)
            } else {
                // The ImageBitmap is converted once per Bitmap instance and converted again only
                // when a different bitmap is set. onStrokesChanged clears and refills the existing
                // list instead of swapping it, so the undo button and the actions keep seeing the
                // same list.
                EditorCanvas(
                    bitmap = remember(bmp) { bmp.asImageBitmap() },
                    rotation = rotation.intValue,
                    strokes = strokes,
                    currentPoints = currentPoints,
                    currentColor = currentColor.value,
                    tool = tool.value,
                    cropRect = cropRect.value,
                    onCropRectChanged = remember(cropRect) { { cropRect.value = it } },
                    onStrokesChanged = remember(strokes) { { strokes.clear(); strokes.addAll(it) } },
                    livePoints = currentPoints
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each press adds 90 and wraps at 360. For example, 270 + 90 = 360 % 360 = 0, so a
                // value starting at 0 cycles through 0, 90, 180 and 270.
                IconButton(onClick = remember(rotation) { { rotation.intValue = (rotation.intValue + 90) % 360 } }) {
                    ImageEditorDialogRotateIcon()
                }
                // The inner when has no else branch, so it toggles between exactly DRAW and CROP.
                IconButton(onClick = remember {
                    {
                        tool.value = when (tool.value) {
                            EditorTool.DRAW -> EditorTool.CROP
                            EditorTool.CROP -> EditorTool.DRAW
                        }
                    }
                }) {
                    ImageEditorDialogToolIcon(tool)
                }
                // Undo drops the newest stroke. The button is enabled only in draw mode with at
                // least one stroke, and the lambda checks for emptiness again before removing.
                IconButton(
                    onClick = remember(strokes) { { if (strokes.isNotEmpty()) strokes.removeAt(strokes.size - 1) } },
                    enabled = strokes.isNotEmpty() && tool.value == EditorTool.DRAW
                ) {
                    ImageEditorDialogUndoIcon(strokes, tool)
                }
            }
            Spacer(Modifier.height(8.dp))
            // The else branch is empty, so a tool value other than these two shows no options row.
            when (tool.value) {
                EditorTool.DRAW -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        for (c in palette) {
                            // The selected colour is drawn at 32 dp and the others at 26 dp. The
                            // check uses equality, so any duplicate entries in the palette would
                            // all look selected. Each click handler is remembered per colour.
                            Box(
                                modifier = Modifier
                                    .size(if (c == currentColor.value) 32.dp else 26.dp)
                                    .clip(CircleShape)
                                    .background(c)
                                    .clickable(onClick = remember(c) { { currentColor.value = c } })
                            )
                        }
                    }
                }
                EditorTool.CROP -> {
                    // The chosen ratio is only stored in cropAspectRatio here. This composable
                    // does not pass it to EditorCanvas.
                    AspectRatioChips(selected = cropAspectRatio.value, onSelect = remember { { cropAspectRatio.value = it } })
                }
                else -> Unit
            }
        }
    }
}
