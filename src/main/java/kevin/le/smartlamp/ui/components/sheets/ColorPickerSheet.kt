/*
 * Shows a hex readout, a brightness slider and an HSV wheel for choosing a color, reports the
 * user's picks to the caller, and follows color changes pushed in from outside. ColorPickerSheet
 * owns one ColorPickerController that the header displays and the slider and wheel both drive, so
 * they always agree on the selected color. Two remembered flags sit between the controller's
 * selection and the color parameter, so the picker's initial settling and programmatic syncs are
 * not sent back through onColorChange. The two previews host the sheet inside a modal bottom sheet
 * and inline.
 */
package kevin.le.smartlamp.ui.components.sheets

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.skydoves.colorpicker.compose.AlphaTile
import com.github.skydoves.colorpicker.compose.BrightnessSlider
import com.github.skydoves.colorpicker.compose.ColorPickerController
import com.github.skydoves.colorpicker.compose.HsvColorPicker
import com.github.skydoves.colorpicker.compose.rememberColorPickerController
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.components.buttons.ConfirmButton
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.DarkViolet
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.utils.toHex

@Composable
fun ColorPickerSheet(
    color: Color,
    onDismiss: () -> Unit = {},
    onColorChange: (Color) -> Unit
) {
    // Stays false until the controller's selection first matches the incoming color by hex; until
    // then onColorChange is never called, so a default selection during startup is not reported as
    // a user pick.
    var initialized by remember { mutableStateOf(false) }
    // Set just before a programmatic selectByColor, so the one selection change that follows is
    // swallowed instead of being reported back to the caller.
    var syncingExternal by remember { mutableStateOf(false) }
    val feedback = LocalHapticFeedback.current
    // The same circle bitmap is handed to both the slider and the wheel below, so their selector
    // thumbs look alike.
    val controller = rememberColorPickerController().apply {
        wheelBitmap = createCircleImageBitmap()
    }
    val currentColor = controller.selectedColor.value
    val configuration = LocalConfiguration.current
    // Subtracts the 32dp horizontal padding on each side and caps the result, e.g. a 411dp screen
    // gives 347dp, while a 600dp screen gives 536dp, capped to 360dp.
    val wheelWidth = (configuration.screenWidthDp.dp - 64.dp).coerceAtMost(360.dp)

    // Runs on every change to the controller's selection; the order matters because the change
    // that first matches the parameter sets initialized only after the callback check, so that
    // match itself is not reported.
    LaunchedEffect(currentColor) {
        if (syncingExternal) {
            syncingExternal = false
            return@LaunchedEffect
        }
        // After initialization every selection change, from the slider or the wheel, is forwarded,
        // using the full Color value rather than its hex.
        if (initialized) onColorChange(currentColor)
        if (color.toHex() == currentColor.toHex()) initialized = true
    }

    // Pushes a new external color into the controller, but only after initialization and only when
    // the hex differs, which avoids a loop where reporting a pick comes back as a parameter change
    // and re-selects it.
    LaunchedEffect(color) {
        if (initialized && color.toHex() != currentColor.toHex()) {
            syncingExternal = true
            controller.selectByColor(color, false)
        }
    }

    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.onBackground)
    ) {
        // Confirming gives a long-press haptic and then dismisses; the color has already been
        // reported while picking, so confirm passes nothing on.
        Header(controller, onConfirm = {
            feedback.performHapticFeedback(HapticFeedbackType.LongPress)
            onDismiss()
        })
        Column(
            modifier = Modifier.padding(horizontal = 32.dp).padding(bottom = 16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // initialColor is the parameter at composition time; later parameter changes reach the
            // controller only through selectByColor above.
            BrightnessSlider(
                Modifier.widthIn(max = wheelWidth).fillMaxWidth().height(48.dp).clip(RoundedCornerShape(16.dp)),
                controller,
                wheelImageBitmap = controller.wheelBitmap,
                initialColor = color
            )
            HsvColorPicker(
                Modifier.widthIn(max = wheelWidth).fillMaxWidth().aspectRatio(1f),
                controller,
                wheelImageBitmap = controller.wheelBitmap,
                initialColor = color
            )
        }
    }
}

@Composable
private fun Header(controller: ColorPickerController, onConfirm: () -> Unit) {
    val selected = controller.selectedColor.value
    // Picks the hex text color from the selection's brightness, e.g. white (luminance 1.0) gets
    // primary and black (0.0) gets onPrimary, so the readout stays legible on the swatch behind
    // it.
    val textColor = if (selected.luminance() > 0.5) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onPrimary
    }
    Row(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.onBackground)
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ConfirmButton(onConfirm)

        Text(
            text = stringResource(R.string.rgb),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.titleLarge
        )

        // The tile fills the box and the hex text is centered on top of it, so the readout sits on
        // the selected color.
        Box(contentAlignment = Alignment.TopStart) {
            AlphaTile(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(16.dp)),
                controller
            )
            Text(
                selected.toHex(),
                modifier = Modifier.align(Alignment.Center),
                color = textColor,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = outfitFont
                )
            )
        }
    }
}

/**
 * Draws the selector thumb as a 75px ARGB bitmap: a white disc inside a 5px black ring, with the
 * area outside transparent.
 */
private fun createCircleImageBitmap(): ImageBitmap {
    val imageSize = 75
    val bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = android.graphics.Color.WHITE
    }
    val centerX = imageSize / 2f
    val centerY = imageSize / 2f
    val radius = imageSize / 2f
    // The fill radius is 37.5 - 5 = 32.5px, which leaves room for the ring drawn next.
    canvas.drawCircle(centerX, centerY, radius - 5f, paint)

    paint.apply {
        style = Paint.Style.STROKE
        color = android.graphics.Color.BLACK
        strokeWidth = 5f
    }
    // A stroke is centered on its radius, so radius 35 with width 5 covers 32.5 to 37.5px, meeting
    // the fill's edge and the bitmap's edge exactly.
    canvas.drawCircle(centerX, centerY, radius - 5f / 2, paint)
    return bitmap.asImageBitmap()
}

/**
 * Shows the sheet the way it is used in the app: a button opens a ModalBottomSheet, and picks are
 * written back to the color state the sheet reads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun Preview() {
    var isSheetVisible by remember { mutableStateOf(false) }
    var color by remember {
        mutableStateOf(DarkViolet)
    }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ConfirmButton(onClick = { isSheetVisible = true })
        }
        if (isSheetVisible) {
            ModalBottomSheet(
                onDismissRequest = { isSheetVisible = false },
                containerColor = MaterialTheme.colorScheme.onBackground
            ) {
                ColorPickerSheet(color, onColorChange = { color = it })
            }
        }
    }
}

/**
 * Renders the sheet inline with no bottom sheet, so the picker layout can be viewed directly.
 */
@Preview
@Composable
private fun PreviewSheet() {
    var isSheetVisible by remember { mutableStateOf(false) }
    var color by remember {
        mutableStateOf(DarkViolet)
    }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ColorPickerSheet(color, onColorChange = {
                color = it
                isSheetVisible = false
            })
        }
    }
}
