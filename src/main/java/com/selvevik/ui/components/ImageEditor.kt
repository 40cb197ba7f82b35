/*
 * Shows a full-screen dialog that decodes an image from a content URI, lets the user rotate it in
 * 90° steps, draw freehand strokes and pick a crop rectangle, then renders those edits into a new
 * JPEG in the app cache. Every edit is kept against the original, unrotated bitmap: strokes and
 * the crop rect are stored in its pixel coordinates, and rotation is a separate angle. The canvas
 * turns touches into bitmap pixels with canvasToImage and draws stored data back with
 * imageToCanvas, and both use the same scale-to-fit and rotation about the canvas center. On
 * confirm, flattenAndSave rotates the bitmap, moves the crop and strokes into the rotated pixel
 * space with matching per-angle formulas, and returns the file path.
 */
package com.selvevik.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Canvas
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.res.stringResource
import com.selvevik.R
import com.selvevik.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Minimal image editor: rotate, crop (aspect-ratio preset or free), and draw with a
 * fixed palette. The result is flattened into a cache JPEG and handed to [onSave] as a
 * file path.
 */
@Composable
fun ImageEditorDialog(
    sourceUri: Uri,
    onDismiss: () -> Unit,
    onSave: (editedPath: String) -> Unit
) {
    val ctx = LocalContext.current
    // Null until the IO decode finishes, and stays null if the stream cannot be opened or decoded.
    // While it is null the canvas shows a spinner and the check button just dismisses. It is keyed
    // on sourceUri, like rotation, strokes and crop, so a new URI starts from an empty edit.
    val sourceBitmap = remember(sourceUri) { mutableStateOf<Bitmap?>(null) }
    // Only ever 0, 90, 180 or 270, because it starts at 0 and the rotate button only adds 90
    // modulo 360. The mapping helpers and flattenAndSave each have a case for these four values.
    var rotation by remember(sourceUri) { mutableIntStateOf(0) }   // 0/90/180/270 (clockwise)
    // Each stroke holds its points and width in original-bitmap pixels, so rotating never rewrites
    // them. They are projected onto the canvas, or into the rotated output, at draw and save time.
    val strokes = remember(sourceUri) { mutableStateListOf<EditorStroke>() }
    // Points of the drag in progress, in bitmap pixels. The list is cleared at the start and end
    // of each drag and becomes an EditorStroke only if it has more than one point.
    val currentStroke = remember(sourceUri) { mutableStateListOf<Offset>() }
    // This state and the tool below are not keyed on sourceUri, so the chosen color and tool carry
    // over if the dialog is reused with another URI.
    var currentColor by remember { mutableStateOf(Color.White) }
    var tool by remember { mutableStateOf(EditorTool.DRAW) }
    // Crop rect in bitmap-pixel coords. ImageRect(0,0,w,h) = no crop.
    val crop = remember(sourceUri) { mutableStateOf(ImageRect(0, 0, 0, 0)) }
    // Also unkeyed, so a preset chosen for one image is applied again, centered, when the next
    // image's bitmap loads.
    val cropAspectRatio = remember { mutableStateOf<Float?>(null) } // null = free
    val scope = rememberCoroutineScope()

    val colors = remember {
        listOf(
            Color.White,
            Color.Black,
            Color(0xFFE53935), // red
            Color(0xFFFFB300), // amber
            Color(0xFF43A047), // green
            Color(0xFF1E88E5)  // blue
        )
    }

    // Decodes on Dispatchers.IO and restarts if sourceUri changes. Writing the result into
    // snapshot state triggers the two effects below.
    LaunchedEffect(sourceUri) {
        withContext(Dispatchers.IO) {
            // Any exception from opening or decoding becomes null. A null stream from
            // openInputStream, or data BitmapFactory cannot decode, also ends as null.
            sourceBitmap.value = runCatching {
                ctx.contentResolver.openInputStream(sourceUri)?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
    }
    // Once a bitmap arrives, the crop is reset to its full bounds. For example, a 4000×3000 image
    // gives ImageRect(0, 0, 4000, 3000), which flattenAndSave crops to the whole image.
    LaunchedEffect(sourceBitmap.value) {
        val bmp = sourceBitmap.value ?: return@LaunchedEffect
        crop.value = ImageRect(0, 0, bmp.width, bmp.height)
    }
    // Re-apply the chosen aspect ratio when the user picks a different preset
    LaunchedEffect(cropAspectRatio.value, sourceBitmap.value) {
        val bmp = sourceBitmap.value ?: return@LaunchedEffect
        // Free mode (null ratio) returns early, so switching to free keeps the current rect
        // instead of resetting it.
        val ratio = cropAspectRatio.value ?: return@LaunchedEffect
        // The preset only sets a starting rect. Later drags through applyCropDrag take no ratio,
        // so they can change the proportions.
        crop.value = centeredCrop(bmp.width, bmp.height, ratio)
    }

    // Taps outside are ignored so edits are not lost by a stray touch. The back gesture still
    // reaches onDismiss through onDismissRequest. Turning off usePlatformDefaultWidth lets the
    // Surface fill the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color.Black) {
            val bitmap = sourceBitmap.value
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onDismiss) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = Color.White)
                        }
                        IconButton(
                            onClick = {
                                val bmp = bitmap
                                if (bmp != null) {
                                    // The coroutine belongs to rememberCoroutineScope, so it is
                                    // cancelled if the dialog leaves composition. Rendering and
                                    // JPEG encoding run on Dispatchers.IO.
                                    scope.launch {
                                        val path = withContext(Dispatchers.IO) {
                                            runCatching {
                                                flattenAndSave(
                                                    ctx, bmp, rotation, strokes, crop.value
                                                )
                                            }.getOrNull()
                                        }
                                        // A null path, from this runCatching or from the one
                                        // inside flattenAndSave, closes the dialog without calling
                                        // onSave.
                                        if (path != null) onSave(path) else onDismiss()
                                    }
                                } else {
                                    // With no bitmap, because it is still loading or failed to
                                    // decode, the check button acts like close.
                                    onDismiss()
                                }
                            }
                        ) {
                            Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = Color.White)
                        }
                    }

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(Color.Black)
                    ) {
                        if (bitmap == null) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) { CircularProgressIndicator(color = Color.White) }
                        } else {
                            // Remembering the conversion keeps one ImageBitmap instance per
                            // bitmap. This matters because image is a pointerInput key in
                            // EditorCanvas, and a new instance on each recomposition would restart
                            // gesture handling mid-drag.
                            val image = remember(bitmap) { bitmap.asImageBitmap() }
                            // currentStroke is passed twice, as currentPoints for drawing and as
                            // currentPointsHolder for the gesture code to change, and both are the
                            // same list. onStrokeAdd reads currentColor when the drag ends, so a
                            // stroke takes the color selected at that moment.
                            EditorCanvas(
                                image = image,
                                rotation = rotation,
                                strokes = strokes,
                                currentPoints = currentStroke,
                                currentColor = currentColor,
                                tool = tool,
                                cropRect = crop.value,
                                onCropChange = { crop.value = it },
                                onStrokeAdd = { points, widthPx ->
                                    strokes.add(EditorStroke(currentColor, widthPx, points.toList()))
                                },
                                currentPointsHolder = currentStroke
                            )
                        }
                    }

                    // Tool selector + color + actions
                    Surface(color = Color.Black.copy(alpha = 0.85f)) {
                        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                            // The primary color marks the selected tool, and on Undo it shows that
                            // there is a stroke to remove.
                            val activeColor = MaterialTheme.colorScheme.primary
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Each tap turns the view 90° clockwise, and 270 wraps back to 0.
                                // Strokes and crop stay in original-bitmap pixels and need no
                                // update.
                                TextButton(onClick = { rotation = (rotation + 90) % 360 }) {
                                    Text(
                                        text = stringResource(R.string.editor_rotate),
                                        color = Color.White,
                                        fontSize = 11.sp
                                    )
                                }
                                TextButton(onClick = { tool = EditorTool.DRAW }) {
                                    Text(
                                        text = stringResource(R.string.editor_draw),
                                        color = if (tool == EditorTool.DRAW) activeColor else Color.White,
                                        fontSize = 11.sp
                                    )
                                }
                                TextButton(onClick = { tool = EditorTool.CROP }) {
                                    Text(
                                        text = stringResource(R.string.editor_crop),
                                        color = if (tool == EditorTool.CROP) activeColor else Color.White,
                                        fontSize = 11.sp
                                    )
                                }
                                // Undo removes only the most recent stroke. It does not revert
                                // rotation or crop, and it does nothing when there are no strokes.
                                TextButton(onClick = { if (strokes.isNotEmpty()) strokes.removeAt(strokes.lastIndex) }) {
                                    Text(
                                        text = stringResource(R.string.editor_undo),
                                        color = if (strokes.isNotEmpty()) activeColor else Color.White,
                                        fontSize = 11.sp
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            // Cheap color picker: tap a circle to apply
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Circles are compared with currentColor by Color value, so the
                                // circle equal to it gets the white border.
                                colors.forEach { c ->
                                    val selected = c == currentColor
                                    Box(
                                        modifier = Modifier
                                            .size(28.dp)
                                            .clip(CircleShape)
                                            .background(c)
                                            .then(
                                                if (selected) Modifier.border(2.dp, Color.White, CircleShape) else Modifier
                                            )
                                            .clickable { currentColor = c }
                                    )
                                }
                            }
                            // Crop chips — only when crop tool is active
                            if (tool == EditorTool.CROP) {
                                Spacer(modifier = Modifier.height(8.dp))
                                // The chips appear only while cropping. The chosen ratio stays in
                                // effect after switching back to draw.
                                AspectRatioChips(
                                    current = cropAspectRatio.value,
                                    onPick = { cropAspectRatio.value = it }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AspectRatioChips(
    current: Float?,
    onPick: (Float?) -> Unit
) {
    // Options are rebuilt on each composition. The first option's null ratio means free cropping.
    data class RatioOption(val label: String, val ratio: Float?)
    val options = listOf(
        RatioOption(stringResource(R.string.available), null),
        RatioOption("1:1", 1f),
        RatioOption("4:3", 4f / 3f),
        RatioOption("3:4", 3f / 4f),
        RatioOption("16:9", 16f / 9f),
        RatioOption("9:16", 9f / 16f)
    )
    // Scrolls horizontally so all six chips stay reachable on narrow screens.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        /**
         * current is only ever set from one of these options' ratios through onPick, so exact
         * Float? equality finds the selected chip.
         */
        options.forEach { opt ->
            val selected = opt.ratio == current
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        if (selected) Color.White.copy(alpha = 0.18f) else Color.White.copy(alpha = 0.04f)
                    )
                    .clickable { onPick(opt.ratio) }
                    .padding(horizontal = 14.dp, vertical = 6.dp)
            ) {
                Text(
                    text = opt.label,
                    color = if (selected) Color.White else Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp
                )
            }
        }
    }
}

/**
 * Draws the rotated, scaled-to-fit image with its strokes and, in crop mode, the crop overlay. It
 * also turns drags into new strokes or crop changes depending on tool. It owns no edit state:
 * strokes and crop come in as parameters, and changes go out through onStrokeAdd, onCropChange and
 * the shared currentPointsHolder list.
 */
@Composable
private fun EditorCanvas(
    image: ImageBitmap,
    rotation: Int,
    strokes: List<EditorStroke>,
    currentPoints: List<Offset>,
    currentColor: Color,
    tool: EditorTool,
    cropRect: ImageRect,
    onCropChange: (ImageRect) -> Unit,
    onStrokeAdd: (points: List<Offset>, widthPx: Float) -> Unit,
    currentPointsHolder: SnapshotStateList<Offset>
) {
    // Image-fit scale and offsets in canvas pixels (after rotation+fit), refreshed on
    // every draw and used for crop hit-tests and the stored width of a drawn stroke.
    var mapping by remember { mutableStateOf(Mapping(1f, 0f, 0f)) }
    // The pointerInput block only restarts on rotation, image or tool, so a cropRect read there
    // would be the value from when it started. rememberUpdatedState lets each drag start from the
    // current crop.
    val latestCrop by rememberUpdatedState(cropRect)
    // Handle size in canvas pixels. It is drawn as a square of this side, and after conversion to
    // bitmap pixels it is used as the hit radius, so the touch zone is larger than the drawn
    // square.
    val handleRadius = with(LocalDensity.current) { 18.dp.toPx() }

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(rotation, image, tool) {
                // Sizes are read once each time the block starts and passed to canvasToImage for
                // every event.
                val canvasW = size.width.toFloat()
                val canvasH = size.height.toFloat()
                val iw = image.width.toFloat()
                val ih = image.height.toFloat()
                // Each tool installs its own drag detector. Changing tool restarts the block
                // because tool is a key, which drops any gesture in progress. Any other tool value
                // gets no gesture handling.
                when (tool) {
                    EditorTool.DRAW -> {
                        // Points are converted to bitmap pixels as they arrive, so the stroke
                        // stays attached to the image under any later rotation. The stored width
                        // is 8 canvas pixels divided by the fit scale. At scale 0.25 a stroke is
                        // stored 32 bitmap pixels wide, which draws as 32 × 0.25 = 8 pixels on
                        // screen and 32 pixels in the saved file.
                        detectDragGestures(
                            onDragStart = {
                                currentPointsHolder.clear()
                                val pt = canvasToImage(it, canvasW, canvasH, iw, ih, rotation)
                                currentPointsHolder.add(pt)
                            },
                            onDrag = { change, _ ->
                                change.consume()
                                val pt = canvasToImage(change.position, canvasW, canvasH, iw, ih, rotation)
                                currentPointsHolder.add(pt)
                            },
                            onDragEnd = {
                                // The 8 canvas pixels drawn in flight, stored in bitmap pixels.
                                if (currentPointsHolder.size > 1) onStrokeAdd(currentPointsHolder.toList(), 8f / mapping.scale)
                                currentPointsHolder.clear()
                            },
                            onDragCancel = { currentPointsHolder.clear() }
                        )
                    }
                    // Each move recomputes the rect from startRect and the total movement since
                    // dragStart, so the integer truncation in applyCropDrag never builds up across
                    // frames. Because both ends go through canvasToImage, a rightward screen drag
                    // at rotation 90 becomes movement along the bitmap's y axis.
                    EditorTool.CROP -> {
                        // Track whether we started grabbing a crop handle so we keep
                        // dragging the same handle across frames.
                        var grabbed: CropGrab = CropGrab.None
                        // These values are local to one gesture. They are set in onDragStart and
                        // reused by every onDrag of that drag.
                        var dragStart = Offset.Zero
                        // The hit test runs in bitmap pixels. toCanvas(1f, 0f, 0f) only turns the
                        // ImageRect into a float Rect, and the handle radius is divided by the fit
                        // scale. For example, 49.5 canvas pixels at scale 0.5 becomes a radius of
                        // 99 bitmap pixels.
                        var startRect = cropRect
                        // The crop is read from latestCrop when each drag starts, so each drag
                        // is measured from the rect as it is at that moment.
                        detectDragGestures(
                            onDragStart = { startPos ->
                                dragStart = startPos
                                startRect = latestCrop
                                grabbed = hitTestCrop(
                                    canvasToImage(startPos, canvasW, canvasH, iw, ih, rotation),
                                    startRect.toCanvas(1f, 0f, 0f),
                                    handleRadius / mapping.scale
                                )
                            },
                            onDrag = { change, _ ->
                                change.consume()
                                // Total movement since the gesture began, in bitmap pixels
                                val total = canvasToImage(change.position, canvasW, canvasH, iw, ih, rotation) -
                                    canvasToImage(dragStart, canvasW, canvasH, iw, ih, rotation)
                                onCropChange(
                                    applyCropDrag(
                                        startRect, grabbed,
                                        total.x, total.y,
                                        image.width, image.height
                                    )
                                )
                            },
                            onDragEnd = { grabbed = CropGrab.None },
                            onDragCancel = { grabbed = CropGrab.None }
                        )
                    }
                    else -> Unit
                }
            },
        onDraw = {
            val canvasW = size.width
            val canvasH = size.height
            val iw = image.width.toFloat()
            val ih = image.height.toFloat()
            val rotated = rotation == 90 || rotation == 270
            val displayedW = if (rotated) ih else iw
            val displayedH = if (rotated) iw else ih
            val scale = minOf(canvasW / displayedW, canvasH / displayedH)
            val dx = (canvasW - displayedW * scale) / 2f
            val dy = (canvasH - displayedH * scale) / 2f
            mapping = Mapping(scale, dx, dy)

            // Draw image rotated
            val center = Offset(canvasW / 2f, canvasH / 2f)
            with(drawContext) {
                val s = drawContext.size
                // The canvas state is saved before rotating, so restore() in finally removes the
                // rotation before strokes and overlay draw in plain canvas coordinates, even if
                // drawImage throws.
                drawContext.canvas.save()
                try {
                    drawContext.transform.rotate(rotation.toFloat(), center)
                    // dstOffset centers the unrotated image at size iw·scale × ih·scale, and
                    // turning it about the canvas center fills the displayed box. Example: on a
                    // 1000×800 canvas, a 400×1000 image at 90° gets scale min(1000/1000, 800/400)
                    // = 1. It is placed at (300, −100) and after rotation covers x 0..1000, y
                    // 200..600.
                    drawImage(
                        image = image,
                        dstOffset = IntOffset(
                            ((canvasW - iw * scale) / 2f).roundToInt(),
                            ((canvasH - ih * scale) / 2f).roundToInt()
                        ),
                        dstSize = IntSize((iw * scale).roundToInt(), (ih * scale).roundToInt())
                    )
                } finally {
                    drawContext.canvas.restore()
                    // The draw size saved before the transform is put back along with the canvas
                    // state.
                    drawContext.size = s
                }
            }

            // Draw all strokes in canvas coords (mapping points instead of rotating again)
            strokes.forEach { stroke ->
                val mapped = stroke.points.map { imageToCanvas(it, canvasW, canvasH, iw, ih, rotation) }
                // Stored widths are in bitmap pixels, so multiplying by the fit scale keeps each
                // line's thickness in proportion to the image on screen.
                drawEditorStroke(this, mapped, stroke.color, stroke.widthPx * scale)
            }
            // Draw the in-flight stroke
            if (currentPoints.size > 1) {
                val mapped = currentPoints.map { imageToCanvas(it, canvasW, canvasH, iw, ih, rotation) }
                // The in-flight stroke uses a fixed 8 canvas pixels. The committed width of
                // 8/scale renders at the same thickness while the scale is unchanged, so lifting
                // the finger does not visibly change the line.
                drawEditorStroke(this, mapped, currentColor, 8f)
            }

            // Overlay crop rect + handles when the crop tool is active.
            if (tool == EditorTool.CROP) {
                // The crop rect corners go through the same rotated mapping as the strokes, so
                // the overlay matches the area that is saved.
                val c1 = imageToCanvas(Offset(cropRect.left.toFloat(), cropRect.top.toFloat()), canvasW, canvasH, iw, ih, rotation)
                val c2 = imageToCanvas(Offset(cropRect.right.toFloat(), cropRect.bottom.toFloat()), canvasW, canvasH, iw, ih, rotation)
                // Rotation can swap corners. At 180° the rect's top-left lands at the bottom-right
                // on screen, so min and max rebuild an ordinary Rect.
                val cropCanvas = Rect(minOf(c1.x, c2.x), minOf(c1.y, c2.y), maxOf(c1.x, c2.x), maxOf(c1.y, c2.y))
                // Dim everything outside the crop area
                val dim = Color.Black.copy(alpha = 0.55f)
                // Four bands cover the outside without overlap. Top and bottom span the full
                // width, while left and right span only the crop's height, so no area is dimmed
                // twice.
                drawRect(dim, Offset(0f, 0f), Size(canvasW, cropCanvas.top))
                drawRect(dim, Offset(0f, cropCanvas.bottom), Size(canvasW, canvasH - cropCanvas.bottom))
                drawRect(dim, Offset(0f, cropCanvas.top), Size(cropCanvas.left, cropCanvas.height))
                drawRect(dim, Offset(cropCanvas.right, cropCanvas.top), Size(canvasW - cropCanvas.right, cropCanvas.height))
                // Crop border + corner handles
                drawRect(
                    color = Color.White,
                    topLeft = Offset(cropCanvas.left, cropCanvas.top),
                    size = Size(cropCanvas.width, cropCanvas.height),
                    style = Stroke(width = 2f)
                )
                val r = handleRadius
                listOf(
                    cropCanvas.left to cropCanvas.top,
                    cropCanvas.right to cropCanvas.top,
                    cropCanvas.left to cropCanvas.bottom,
                    cropCanvas.right to cropCanvas.bottom
                ).forEach { (x, y) ->
                    drawRect(
                        color = Color.White,
                        topLeft = Offset(x - r / 2, y - r / 2),
                        size = Size(r, r)
                    )
                }
            }
        }
    )
}

/**
 * Map a point in the original (unrotated) bitmap to a position on the canvas, after
 * applying the editor's `rotation` (0/90/180/270), accounting for the canvas's
 * scale-to-fit and centering offsets. Forward direction: bitmap → canvas.
 */
private fun imageToCanvas(
    imgPos: Offset,
    canvasW: Float,
    canvasH: Float,
    iw: Float,
    ih: Float,
    rotation: Int
): Offset {
    val rotated = rotation == 90 || rotation == 270
    val displayedW = if (rotated) ih else iw
    val displayedH = if (rotated) iw else ih
    // The 1e-6 floor keeps scale positive when the canvas has zero size, so canvasToImage never
    // divides by zero. Apart from that floor it is the same scale onDraw computes.
    val scale = max(1e-6f, minOf(canvasW / displayedW, canvasH / displayedH))
    // The offsets center the unrotated image, not the displayed box, because the rotation below
    // turns the image about the canvas center. This matches how onDraw passes dstOffset to drawImage
    // inside its rotate transform.
    val dx = (canvasW - iw * scale) / 2f
    val dy = (canvasH - ih * scale) / 2f
    // Map image coords → canvas coords assuming no rotation
    val unrotated = Offset(imgPos.x * scale + dx, imgPos.y * scale + dy)
    // Apply rotation around the canvas center by `rotation` degrees clockwise
    val cx = canvasW / 2f
    val cy = canvasH / 2f
    // With y pointing down, a positive angle turns points clockwise on screen. At 90° cos is 0 and
    // sin is 1, so (relX, relY) becomes (−relY, relX). The floating-point cosine of π/2 is a tiny
    // nonzero value with no visible effect.
    val rad = Math.PI * rotation / 180.0
    val cosR = kotlin.math.cos(rad).toFloat()
    val sinR = kotlin.math.sin(rad).toFloat()
    val relX = unrotated.x - cx
    val relY = unrotated.y - cy
    // Worked case: canvas 1000×800, image 400×1000, rotation 90, scale 1. Bitmap (0,0) becomes
    // unrotated (300, −100), relative (−200, −500), rotated (500, −200), and finally canvas (1000,
    // 200). The image's top-left therefore shows at the top-right of the displayed box.
    return Offset(
        relX * cosR - relY * sinR + cx,
        relX * sinR + relY * cosR + cy
    )
}

/** Inverse mapping: canvas → bitmap pixels (after unrotating). */
private fun canvasToImage(
    pos: Offset,
    canvasW: Float,
    canvasH: Float,
    iw: Float,
    ih: Float,
    rotation: Int
): Offset {
    val rotated = rotation == 90 || rotation == 270
    val displayedW = if (rotated) ih else iw
    val displayedH = if (rotated) iw else ih
    val scale = max(1e-6f, minOf(canvasW / displayedW, canvasH / displayedH))
    // Undo rotation (rotate by -rotation). Around the canvas center the inverse of
    // (x cosR - y sinR, x sinR + y cosR) is (x cosR + y sinR, -x sinR + y cosR).
    val cx = canvasW / 2f
    val cy = canvasH / 2f
    // Negating the angle leaves cosR unchanged and flips the sign of sinR, which gives the inverse
    // formula stated above.
    val rad = Math.PI * (-rotation) / 180.0
    val cosR = kotlin.math.cos(rad).toFloat()
    val sinR = kotlin.math.sin(rad).toFloat()
    val dx = pos.x - cx
    val dy = pos.y - cy
    val ux = dx * cosR - dy * sinR + cx
    val uy = dx * sinR + dy * cosR + cy
    // This subtracts the same centering offsets and divides by the same scale that imageToCanvas
    // adds and multiplies. For example, canvas (1000, 200) in the case traced there comes back to
    // (0, 0). Results are not clamped, so a touch in the letterbox gives coordinates below 0 or
    // beyond iw or ih.
    val rawX = (ux - (canvasW - iw * scale) / 2f) / scale
    val rawY = (uy - (canvasH - ih * scale) / 2f) / scale
    return Offset(rawX, rawY)
}

/**
 * Map a point in the original bitmap's pixel space into the pixel space of the same
 * bitmap rotated clockwise by `rotation°`, so strokes line up in flattenAndSave.
 */
private fun pointInRotatedBitmap(p: Offset, bw: Int, bh: Int, rotation: Int): Offset {
    // These are the pixel positions in the bitmap that flattenAndSave builds with
    // Matrix.postRotate. At 90° with bw 400 and bh 1000, the output is 1000 wide and (0,0) goes to
    // (1000, 0), the top-right, as in the preview. Angles other than 90, 180 and 270 pass through
    // unchanged.
    return when (rotation % 360) {
        90 -> Offset(bh - p.y, p.x)
        180 -> Offset(bw - p.x, bh - p.y)
        270 -> Offset(p.y, bw - p.x)
        else -> p
    }
}

/**
 * Maps each edge linearly. With scale 1 and zero offsets it only converts the Int edges into a
 * float Rect.
 */
private fun ImageRect.toCanvas(scale: Float, offsetX: Float, offsetY: Float): Rect =
    Rect(
        left = left * scale + offsetX,
        top = top * scale + offsetY,
        right = right * scale + offsetX,
        bottom = bottom * scale + offsetY
    )

/**
 * Corners are tested before the interior and in a fixed order, so when handles overlap on a small
 * rect the earlier corner wins. A point within handleR of a corner counts even if it lies outside
 * the rect. Interior bounds are inclusive.
 */
private fun hitTestCrop(pos: Offset, rect: Rect, handleR: Float): CropGrab {
    return when {
        (pos - Offset(rect.left, rect.top)).getDistance() < handleR -> CropGrab.TopLeft
        (pos - Offset(rect.right, rect.top)).getDistance() < handleR -> CropGrab.TopRight
        (pos - Offset(rect.left, rect.bottom)).getDistance() < handleR -> CropGrab.BottomLeft
        (pos - Offset(rect.right, rect.bottom)).getDistance() < handleR -> CropGrab.BottomRight
        pos.x in rect.left..rect.right && pos.y in rect.top..rect.bottom -> CropGrab.Inside
        else -> CropGrab.None
    }
}

/**
 * Deltas are truncated toward zero by toInt(). A corner drag moves only the two edges at that
 * corner, each clamped to the image and kept at least 32 pixels from the opposite edge. Example:
 * rect (100,100,500,400) dragged by its TopLeft handle with dx 450 gets left min(550, 500−32) =
 * 468.
 */
internal fun applyCropDrag(
    rect: ImageRect,
    grab: CropGrab,
    dx: Float,
    dy: Float,
    imageW: Int,
    imageH: Int
): ImageRect {
    var l = rect.left
    var t = rect.top
    var r = rect.right
    var b = rect.bottom
    // None, and any other grab value, returns the rect unchanged.
    when (grab) {
        CropGrab.TopLeft -> { l = (l + dx.toInt()).coerceIn(0, r - 32); t = (t + dy.toInt()).coerceIn(0, b - 32) }
        CropGrab.TopRight -> { r = (r + dx.toInt()).coerceIn(l + 32, imageW); t = (t + dy.toInt()).coerceIn(0, b - 32) }
        CropGrab.BottomLeft -> { l = (l + dx.toInt()).coerceIn(0, r - 32); b = (b + dy.toInt()).coerceIn(t + 32, imageH) }
        CropGrab.BottomRight -> { r = (r + dx.toInt()).coerceIn(l + 32, imageW); b = (b + dy.toInt()).coerceIn(t + 32, imageH) }
        CropGrab.Inside -> {
            val w = rect.width
            val h = rect.height
            // Moving the whole rect keeps its size and clamps it inside the image. For example,
            // width 300 at left 500 in a 1000-wide image, dragged by dx 900, stops at left 700 and
            // right 1000.
            l = (l + dx.toInt()).coerceIn(0, imageW - w)
            t = (t + dy.toInt()).coerceIn(0, imageH - h)
            r = l + w
            b = t + h
        }
        else -> Unit
    }
    return ImageRect(l, t, r, b)
}

/**
 * Builds the largest rect with the given width/height ratio that fits in the image, centered on
 * it.
 */
private fun centeredCrop(iw: Int, ih: Int, ratio: Float): ImageRect {
    val w: Int
    val h: Int
    val aspect = iw.toFloat() / ih
    // An image wider than the target keeps its full height. Example: 4000×3000 at 1:1 gives (500,
    // 0, 3500, 3000). A 3000×4000 portrait at 16:9 keeps width 3000, gets height 1687 after
    // truncation, and has top 1156. coerceAtMost keeps a side within the image even if float
    // rounding overshoots.
    if (aspect > ratio) { h = ih; w = (ih * ratio).toInt().coerceAtMost(iw) }
    else { w = iw; h = (iw / ratio).toInt().coerceAtMost(ih) }
    // Integer halving leaves any odd leftover pixel on the right or bottom side.
    val l = (iw - w) / 2
    val t = (ih - h) / 2
    return ImageRect(l, t, l + w, t + h)
}

// ──────────────────────────────────────────────────────────────────────────────
// Image flatten → cache JPEG
// ──────────────────────────────────────────────────────────────────────────────

private fun drawEditorStroke(
    scope: DrawScope,
    points: List<Offset>,
    color: Color,
    widthPx: Float
) {
    // Draws the points as one polyline, and fewer than two points draw nothing. The round caps and
    // joins match the Paint used when saving.
    if (points.size < 2) return
    val path = Path().apply {
        moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) lineTo(points[i].x, points[i].y)
    }
    scope.drawPath(
        path = path,
        color = color,
        style = Stroke(
            width = widthPx,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round
        )
    )
}

/**
 * Runs in a fixed order: rotate, crop, then draw strokes. Crop and stroke positions are converted
 * with the original source.width and source.height. Any exception is logged and turned into null.
 */
internal fun flattenAndSave(
    ctx: Context,
    source: Bitmap,
    rotation: Int,
    strokes: List<EditorStroke>,
    cropRect: ImageRect
): String? {
    return runCatching {
        // 1) Rotate
        val rotatedBmp = if (rotation == 0) source else {
            val m = android.graphics.Matrix().apply { postRotate(rotation.toFloat()) }
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
        }
        // 2) Crop — translate the cropRect (in original bitmap pixels) into the
        // rotated bitmap's coordinate space.
        val cropInRotated: IntArray = when (rotation) {
            0   -> intArrayOf(cropRect.left, cropRect.top, cropRect.width, cropRect.height)
            90  -> intArrayOf(source.height - cropRect.bottom, cropRect.left,
                               cropRect.height, cropRect.width)
            180 -> intArrayOf(source.width - cropRect.right, source.height - cropRect.bottom,
                               cropRect.width, cropRect.height)
            270 -> intArrayOf(cropRect.top, source.width - cropRect.right,
                               cropRect.height, cropRect.width)
            else -> intArrayOf(0, 0, source.width, source.height)
        }
        // Clamps the origin into the rotated bitmap and trims the size so the area does not run
        // past the right or bottom edge.
        val normalized = run {
            val (l, t, w, h) = cropInRotated.toList()
            intArrayOf(
                l.coerceIn(0, rotatedBmp.width - 1),
                t.coerceIn(0, rotatedBmp.height - 1),
                w.coerceAtMost(rotatedBmp.width - l),
                h.coerceAtMost(rotatedBmp.height - t)
            )
        }
        val (cl, ct, cw, ch) = normalized.toList()
        // max(1, …) keeps the size positive, since createBitmap rejects a width or height of zero
        // or less.
        val cropped = Bitmap.createBitmap(rotatedBmp, cl, ct, max(1, cw), max(1, ch))
        // 3) Strokes — drawn directly in the cropped+rotated coordinate space. We
        // recorded each stroke in original-bitmap pixels, so transform them through
        // the same crop + rotation math before drawing.
        val mutable = cropped.copy(Bitmap.Config.ARGB_8888, true)
        if (strokes.isNotEmpty()) {
            val canvas = android.graphics.Canvas(mutable)
            // first() needs each stroke to have at least one point. Strokes added by the canvas
            // always have more than one.
            strokes.forEach { stroke ->
                val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                    color = stroke.color.toArgb()
                    strokeCap = android.graphics.Paint.Cap.ROUND
                    strokeJoin = android.graphics.Paint.Join.ROUND
                    // The width is stored in bitmap pixels, and the preview scales it to canvas
                    // pixels, so the saved line is as thick as the one shown on screen.
                    strokeWidth = stroke.widthPx
                    style = android.graphics.Paint.Style.STROKE
                }
                // Project stroke points into the cropped-rotated coordinate space.
                val mappedPoints = stroke.points.map { p ->
                    val rotatedPos = pointInRotatedBitmap(p, source.width, source.height, rotation)
                    // Re-anchor relative to crop origin
                    Offset(rotatedPos.x - cl, rotatedPos.y - ct)
                }
                val p = android.graphics.Path().apply {
                    moveTo(mappedPoints.first().x, mappedPoints.first().y)
                    for (i in 1 until mappedPoints.size) lineTo(mappedPoints[i].x, mappedPoints[i].y)
                }
                canvas.drawPath(p, paint)
            }
        }
        // The file goes into the app's cache directory under a millisecond timestamp, and its
        // absolute path is the return value.
        val out = java.io.File(ctx.cacheDir, "edited_${System.currentTimeMillis()}.jpg")
        java.io.FileOutputStream(out).use {
            // JPEG has no alpha channel, and quality is fixed at 92. use closes the stream even if
            // compress throws.
            mutable.compress(Bitmap.CompressFormat.JPEG, 92, it)
        }
        out.absolutePath
    }.getOrElse {
        // Only the exception message is logged, and the caller just sees null.
        AppLogger.e("ImageEditor", "flattenAndSave failed: ${it.message}")
        null
    }
}

/** Packs the color's channels into an ARGB int, truncating each channel to 0..255. */
private fun Color.toArgb(): Int {
    // Each channel is truncated rather than rounded, so 0.5 becomes 127.
    val a = (alpha * 255f).toInt()
    val r = (red * 255f).toInt()
    val g = (green * 255f).toInt()
    val b = (blue * 255f).toInt()
    // Alpha goes in the top byte, then red, green and blue. A full alpha of 255 makes the Int
    // negative, which is the normal form of an Android color int.
    return b or ((a shl 24) or (r shl 16) or (g shl 8))
}
