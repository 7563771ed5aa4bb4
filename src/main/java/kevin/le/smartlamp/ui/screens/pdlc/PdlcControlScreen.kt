/*
 * Shows a control screen for a PDLC film, driven by the view model's device state. The state flow
 * renders the transparency label, a vertical drag track and two buttons for power and the pairing
 * window. Drags and taps call back into the view model through transparency, power and
 * pairingWindow, and the state it then emits redraws the screen. The track's fill comes from
 * transparency and power, and the drag handler turns the touch position back into a percentage
 * using the last measured track height.
 */
package kevin.le.smartlamp.ui.screens.pdlc

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cable
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.viewmodels.PdlcViewModel

@Composable
fun PdlcControlScreen(vm: PdlcViewModel) {
    // Each emission recomposes the screen, so every read of state below sees the same latest
    // snapshot.
    val state by vm.device.collectAsState()
    Column(
        Modifier.fillMaxSize().background(Color(0xFF2E2A21)).padding(horizontal = 28.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("${state.transparency}%", color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // This spacer and the one after the track share the leftover height equally, which centres
        // the track between the label and the buttons.
        Spacer(Modifier.weight(1f))
        HomeKitCurtainControl(
            transparency = state.transparency,
            powerOn = state.isPowerOn,
            onChange = vm::transparency,
        )
        Spacer(Modifier.weight(1f))
        Row(horizontalArrangement = Arrangement.spacedBy(22.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Sends the negation of the current snapshot, so two taps before a new state
                    // arrives both send the same value.
                    Button(
                        onClick = { vm.power(!state.isPowerOn) },
                        modifier = Modifier.size(68.dp),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(containerColor = if (state.isPowerOn) Color(0xFF2F80ED) else Color(0xFF6E6E73)),
                        contentPadding = ButtonDefaults.ContentPadding,
                    ) { Icon(Icons.Filled.Cable, contentDescription = "Toggle PDLC power", modifier = Modifier.size(30.dp)) }
                    Button(
                        onClick = { vm.pairingWindow(!state.isPairingWindowOpen) },
                        modifier = Modifier.height(68.dp).widthIn(min = 184.dp),
                        shape = RoundedCornerShape(34.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = if (state.isPairingWindowOpen) Color(0xFF34C759) else Color(0xFF6E6E73), contentColor = Color.White),
                    ) {
                        Icon(Icons.Filled.Sync, contentDescription = "ESP-NOW pairing", modifier = Modifier.size(26.dp))
                        Spacer(Modifier.width(12.dp))
                        // Shows a dash while espnowChannel is null.
                        Text("Channel ${state.espnowChannel ?: "—"}", style = MaterialTheme.typography.titleMedium)
                    }
        }
    }
}

@Composable
private fun HomeKitCurtainControl(transparency: Int, powerOn: Boolean, onChange: (Int) -> Unit) {
    // Starts at 1, and onSizeChanged keeps it at least 1, so updateCurtain never divides by zero,
    // even before the first layout.
    var heightPx by remember { mutableStateOf(1f) }
    val shape = RoundedCornerShape(58.dp)
    // Share of the track that is filled; a powered-off film is fully opaque.
    val opaqueFraction = if (powerOn) (100 - transparency.coerceIn(0, 100)) / 100f else 1f
    Box(
        modifier = Modifier
            .width(190.dp)
            .height(480.dp)
            .clip(shape)
            .background(Color(0xFF171717))
            .onSizeChanged { heightPx = it.height.toFloat().coerceAtLeast(1f) }
            .pointerInput(Unit) {
                // onDragStart reports the touch-down point, so a drag sets the value at once. Each
                // move then sends a new value without throttling.
                detectDragGestures(
                    onDragStart = { updateCurtain(onChange, heightPx, it) },
                    onDrag = { change, _ -> updateCurtain(onChange, heightPx, change.position) },
                )
            },
    ) {
        // Fills from the top: with power on and transparency 30, the fill is 0.7 of 480dp, which
        // is 336dp. An input of 140 is clamped to 100 and gives no fill.
        Box(Modifier.fillMaxWidth().fillMaxSize(opaqueFraction).align(Alignment.TopCenter).background(Color(0xFF41C7F3)))
        CurtainGlyph(Modifier.align(Alignment.BottomCenter).padding(bottom = 34.dp))
    }
}

// Maps the touch height to a transparency percentage: top is 100, bottom is 0.
private fun updateCurtain(onChange: (Int) -> Unit, heightPx: Float, offset: Offset) {
    // With heightPx 1000 and y = 250, (1 - 0.25) * 100 gives 75. Touches above the top give more
    // than 100 and below the bottom less than 0, and both are clamped. toInt truncates, so 74.9
    // becomes 74.
    onChange(((1f - offset.y / heightPx) * 100).toInt().coerceIn(0, 100))
}

@Composable
private fun CurtainGlyph(modifier: Modifier = Modifier) {
    Canvas(modifier.size(54.dp, 50.dp)) {
        // All sizes scale with the canvas, so the glyph keeps its proportions at any size.
        val stroke = Stroke(width = size.width * .075f, cap = StrokeCap.Round)
        val top = size.height * .16f
        val bottom = size.height * .86f
        drawLine(Color.White, Offset(size.width * .08f, top), Offset(size.width * .92f, top), stroke.width, StrokeCap.Round)
        // Draws five vertical strands under the rod, starting one stroke width below it. The first
        // strand stops at 84% of the bottom line, so it ends higher than the rest.
        listOf(.14f, .34f, .54f, .74f, .9f).forEachIndexed { index, x ->
            val folded = if (index == 0) bottom * .84f else bottom
            drawLine(Color.White, Offset(size.width * x, top + stroke.width), Offset(size.width * x, folded), stroke.width, StrokeCap.Round)
        }
    }
}
