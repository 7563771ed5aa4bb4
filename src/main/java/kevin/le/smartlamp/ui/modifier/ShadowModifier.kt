/*
 * Provides three drawing modifiers built on the platform Paint beneath Compose's Paint. shadow
 * paints an offset, optionally blurred rounded rectangle behind the content; innerShadow and
 * outerShadow paint after the content, filling the shape in an offscreen layer bounded by the
 * content, then redrawing a shifted, optionally blurred copy with a Porter-Duff mode before
 * compositing the layer back.
 */
package kevin.le.smartlamp.ui.modifier

import android.graphics.BlurMaskFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.shadow(
    color: Color = Color.Black,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blur: Dp = 0.dp,
    cornerRadius: Dp = 0.dp
): Modifier {
    return this.then(
        Modifier.drawBehind {
            drawIntoCanvas { canvas ->
                val paint = Paint().apply {
                    this.color = color
                    isAntiAlias = true
                }
                val frameworkPaint = paint.asFrameworkPaint()

                if (blur != 0.dp) {
                    frameworkPaint.maskFilter = android.graphics.BlurMaskFilter(blur.toPx(), android.graphics.BlurMaskFilter.Blur.NORMAL)
                }
                // The rectangle keeps the content's size and is only shifted: offsetX 4.dp at
                // density 2 gives left 8 px and right 8 px plus the width.
                val left = offsetX.toPx()
                val top = offsetY.toPx()
                val right = left + size.width
                val bottom = top + size.height

                canvas.drawRoundRect(
                    left = left,
                    top = top,
                    right = right,
                    bottom = bottom,
                    radiusX = cornerRadius.toPx(),
                    radiusY = cornerRadius.toPx(),
                    paint = paint
                )
            }
        }
    )
}

fun Modifier.innerShadow(
    shape: Shape,
    color: Color = Color.Black,
    blur: Dp = 4.dp,
    offsetY: Dp = 2.dp,
    offsetX: Dp = 2.dp,
    spread: Dp = 0.dp
) = drawWithContent {
    drawContent()

    val canvas = drawContext.canvas

    // Spread grows the outline's width and height from its top-left origin, e.g. 100x50 px with 4
    // px spread becomes 104x54.
    val outline = shape.createOutline(
        size = Size(size.width + spread.toPx(), size.height + spread.toPx()),
        layoutDirection = layoutDirection,
        density = this
    )

    val paint = Paint().apply {
        this.color = color
    }

    // Save layer to create the offscreen buffer
    canvas.saveLayer(size.toRect(), paint)

    // Draw the shadow shape inside the object's outline
    canvas.drawOutline(outline, paint)

    // Create "cut-out" effect by blending with PorterDuff.DST_OUT

    val paint2 = paint.asFrameworkPaint()
    // paint2 is the framework paint behind paint, so these settings apply to the next drawOutline
    // with paint; they are set after the first fill so that fill stays plain. DST_OUT erases the
    // layer wherever the shifted outline covers it, leaving colour only along the edges the
    // shifted copy misses.
    paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    if (blur.toPx() > 0) {
        paint2.maskFilter =
            BlurMaskFilter(blur.toPx(), BlurMaskFilter.Blur.NORMAL)
    }
    // DST_OUT uses only the source alpha, so an opaque colour makes the erase full strength even
    // when the shadow colour is translucent.
    paint.color = Color.Black

    // Offset the outline to create the shadow effect
    canvas.translate(offsetX.toPx(), offsetY.toPx())
    canvas.drawOutline(outline, paint)
    // restore composites the layer over the content already drawn.
    canvas.restore()
}

fun Modifier.outerShadow(
    shape: Shape,
    color: Color = Color.Black,
    blur: Dp = 4.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Dp = 0.dp
) = drawWithContent {
    drawContent()

    val canvas = drawContext.canvas

    val outline = shape.createOutline(
        size = Size(size.width + spread.toPx(), size.height + spread.toPx()),
        layoutDirection = layoutDirection,
        density = this
    )

    val paint = Paint().apply {
        this.color = color
    }

    // Save layer to create the offscreen buffer
    canvas.saveLayer(size.toRect(), paint)

    // Draw the shadow shape inside the object's outline
    canvas.drawOutline(outline, paint)

    // Create "cut-out" effect by blending with PorterDuff.SRC_OUT

    val paint2 = paint.asFrameworkPaint()
    // SRC_OUT draws the shifted outline only where the first fill is absent and clears where the
    // two overlap.
    paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    if (blur.toPx() > 0) {
        paint2.maskFilter =
            BlurMaskFilter(blur.toPx(), BlurMaskFilter.Blur.NORMAL)
    }

    // Offset the outline to create the shadow effect
    canvas.translate(offsetX.toPx(), offsetY.toPx())
    canvas.drawOutline(outline, paint)
    canvas.restore()
}
