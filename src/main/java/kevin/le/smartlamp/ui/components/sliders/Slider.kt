/*
 * Draws a horizontal slider on a single Canvas: a gradient rounded track, its outline, and a faint
 * ring-shaped thumb placed by a value from 0 to 1. Drags and taps turn the pointer's x position
 * into a fraction of the canvas width, clamp it through setValue and report it with
 * onValueChanged. Slider keeps no state of its own, so the caller must pass the reported value
 * back in as value for the thumb to move, as the preview does. The start and finish callbacks wrap
 * each drag or tap.
 */
package kevin.le.smartlamp.ui.components.sliders

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38

@Composable
fun Slider(
    modifier: Modifier = Modifier,
    colors: List<Color>,
    outlineColor: Color,
    outlineWidth: Dp = 3.dp,

    height: Dp = 64.dp,
    thumbInset: Dp = 8.dp,
    cornerRadius: Dp = 32.dp,
    thumbRadius: Dp = 24.dp,

    value: Float = 0f,
    onValueChangeStarted: () -> Unit = {},
    onValueChangeFinished: () -> Unit = {},
    onValueChanged: (Float) -> Unit = {},
) {
    // Drag and tap are detected in two separate pointerInput modifiers, so each detector runs on
    // its own.
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .pointerInput(Unit) {
                // A finish callback follows both a normal end and a cancel, so every start is
                // paired with a finish. For example, x = 80 on a 320 px wide canvas gives 0.25.
                // Dragging past either edge gives values below 0 or above 1, which setValue
                // clamps.
                detectHorizontalDragGestures(
                    onDragStart = {
                        onValueChangeStarted()
                    },
                    onDragEnd = {
                        onValueChangeFinished()
                    },
                    onDragCancel = {
                        onValueChangeFinished()
                    },
                    onHorizontalDrag = { change, _ ->
                        setValue(
                            onValueChanged = onValueChanged,
                            value = change.position.x.div(size.width)
                        )
                    },
                )
            }
            .pointerInput(Unit) {
                // A tap raises start, one value and finish in that order, so it looks to listeners
                // like a very short drag.
                detectTapGestures(
                    onTap = { offset ->
                        onValueChangeStarted()
                        setValue(
                            onValueChanged = onValueChanged,
                            value = offset.x.div(size.width)
                        )
                        onValueChangeFinished()
                    }
                )
            }
    ) {
        drawContext.canvas
        // The gradient runs diagonally from the top-left corner to the bottom-right corner. With
        // the defaults, a 32 dp radius on a 64 dp height gives fully rounded ends.
        drawRoundRect(
            brush = Brush.linearGradient(
                colors = colors,
                start = Offset(0f, 0f),
                end = Offset(size.width, size.height)
            ),
            topLeft = Offset(0f, 0f),
            size = size,
            cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()),
        )
        // The outline is drawn after the fill, so it sits on top of the gradient.
        drawRoundRect(
            color = outlineColor,
            topLeft = Offset(0f, 0f),
            size = size,
            cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()),
            style = Stroke(width = outlineWidth.toPx()),
        )
        // The thumb center travels between both ends of the track, kept inset by radius plus inset
        val thumbOffset = thumbRadius + thumbInset
        // With the default 32 dp offset at density 1 and a width of 320 px, value 0 puts the
        // center at 32, 0.5 at 160 and 1 at 288.
        val thumbCenter = Offset(
            x = (size.width - thumbOffset.toPx() * 2) * value + thumbOffset.toPx(),
            y = size.height * 0.5f
        )
        // The white fill at 10% alpha only lightly tints the track, and the outlined ring is drawn
        // over it.
        drawCircle(
            color = Color.White,
            radius = thumbRadius.toPx(),
            center = thumbCenter,
            alpha = 0.1f,
        )
        drawCircle(
            color = outlineColor,
            radius = thumbRadius.toPx(),
            center = thumbCenter,
            style = Stroke(width = outlineWidth.toPx()),
        )
    }
}

/**
 * Clamps the value before reporting it: -0.2 becomes 0 and 1.3 becomes 1.
 */
private fun setValue(
    onValueChanged: (Float) -> Unit,
    value: Float,
) {
    val coerced = value.coerceIn(0F, 1F)
    onValueChanged(coerced)
}

@Preview(widthDp = 320)
@Composable
private fun Preview() {
    // The state is hoisted here and fed back through value, so the preview's thumb follows drags
    // and taps.
    val state = remember { mutableFloatStateOf(0F) }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Slider(
                modifier = Modifier.fillMaxWidth(),
                colors = listOf(
                    Color(0xFFFFF3E3),
                    Color(0xFFEA9B36)
                ),
                outlineColor = Black38,
                value = state.floatValue,
                onValueChanged = { state.floatValue = it }
            )
        }
    }
}
