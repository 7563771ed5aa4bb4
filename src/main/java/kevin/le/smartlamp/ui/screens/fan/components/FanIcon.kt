/*
 * Draws a rounded, inner-shadowed square tile holding a primary-coloured shape that spins, with
 * speed setting the rate and reverse setting the direction. A coroutine keyed on both inputs steps
 * a remembered angle every 20 ms, and the rotate modifier reads that angle, so the shape is
 * redrawn at each step. The preview wires a slider and a button to both inputs so they can be
 * changed live.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.ui.modifier.innerShadow
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun FanIcon(
    modifier: Modifier = Modifier,
    speed: Int,
    reverse: Boolean,
) {
    // The angle is remembered outside the effect, so when the effect restarts it carries on from
    // the current angle instead of snapping back to zero.
    val rotationAngle = remember { mutableFloatStateOf(0f) }

    // Any change to speed or reverse cancels the running loop and starts a new one with the new
    // values.
    LaunchedEffect(speed, reverse) {
        // Simple loop-based animation driven by frames
        while (isActive) {
            // Zero or negative speed freezes the angle, but the loop keeps ticking, so rotation
            // resumes once speed is positive again.
            if (speed > 0) {
                // direction multiplier
                val direction = if (reverse) 1f else -1f
                // adjust speed scale from 0..100 to a degrees-per-second-like feel
                val baseDegPerMs = 0.02f
                // For example, speed 50 gives (0.5 + 0.5) * 360 * 0.02 = 7.2 degrees per 20 ms
                // tick, about 360 degrees a second. Speed 100 gives 10.8 degrees per tick, and the
                // +0.5 term keeps even speed 1 visibly turning.
                val increment = direction * (speed / 100f + 0.5f) * 360f * baseDegPerMs
                // Kotlin's % keeps the sign of the dividend, so forward (negative) spin stays
                // within -360..0 and reverse spin stays within 0..360, and the value never grows
                // without bound.
                rotationAngle.value = (rotationAngle.value + increment) % 360f
            }
            // short frame delay, tie roughly to animation feel
            delay(20)
        }
    }

    // Background rounded rect similar to icon
    Box(
        modifier = modifier
            .width(96.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.background)
            .innerShadow(
                shape = RoundedCornerShape(24.dp),
                color = Color.Black.copy(alpha = 0.35f),
                blur = 8.dp,
                offsetY = 4.dp,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Spinning fan shape
        Box(
            modifier = Modifier
                .size(72.dp)
                .rotate(rotationAngle.value),
            contentAlignment = Alignment.Center
        ) {
            // This box fills the 72 dp rotating box, so the clipped shape scales with that size.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(FanShape())
                    .background(MaterialTheme.colorScheme.primary)
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
        var speed by remember { mutableIntStateOf(50) }
        var reverse by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            FanIcon(speed = speed, reverse = reverse)

            // Optional: keep controls below to drive the preview
            Text(text = "Speed: $speed")
            // The cast with toInt truncates, so the preview only passes whole speeds from 0 to
            // 100.
            Slider(value = speed.toFloat(), onValueChange = { speed = it.toInt() }, valueRange = 0f..100f)
            Button(onClick = { reverse = !reverse }) { Text(if (reverse) "Reverse" else "Forward") }
        }
    }
}
