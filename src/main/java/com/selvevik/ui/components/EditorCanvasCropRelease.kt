/*
 * Clears the shared crop grab to CropGrab.None when the crop drag ends normally.
 */
package com.selvevik.ui.components

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

private class EditorCanvasCropRelease(
    private val grab: Ref.ObjectRef<CropGrab>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        grab.element = CropGrab.None
    }
}
