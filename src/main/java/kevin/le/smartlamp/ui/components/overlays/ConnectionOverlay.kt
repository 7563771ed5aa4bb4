/*
 * Builds a connection screen that stacks a device's name and type, a square framed picture of the
 * device, and a connect button at the bottom. ConnectionOverlay is the public entry point and
 * passes its arguments down to three private composables, drawn in top-to-bottom order. The caller
 * owns the loading state: isLoading swaps the button label for a spinner and disables the button,
 * and onConnect runs only when the enabled button is tapped. The preview keeps that flag in local
 * state to show the round trip.
 */
package kevin.le.smartlamp.ui.components.overlays

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.components.images.AssetImage
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun ConnectionOverlay(
    deviceName: String,
    deviceType: String,
    deviceImage: String,
    isLoading: Boolean,
    showIcon: Boolean = false,
    onConnect: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The header gets only text values, so a long name is handled inside Title rather than by
        // the parent.
        Title(
            deviceName = deviceName,
            deviceType = deviceType,
        )

        // Top padding is added by the parent so DeviceImage keeps no fixed outer spacing of its
        // own.
        DeviceImage(
            modifier = Modifier.padding(top = 32.dp),
            deviceImage = deviceImage,
            showIcon = showIcon,
        )

        // Filler to push connect button to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        ConnectButton(
            isLoading = isLoading,
            onClick = onConnect,
        )
    }
}

/**
 * The header is a single row with one weighted column, so the text is centred across the full
 * width minus 24dp on each side. The name is cut to one line with an ellipsis, but the type has no
 * line limit and can wrap.
 */
@Composable
private fun Title(
    deviceName: String,
    deviceType: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = deviceName,
                color = MaterialTheme.colorScheme.onBackground,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 32.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            Text(
                text = deviceType,
                color = MaterialTheme.colorScheme.secondary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 20.sp,
                ),
            )
        }

    }
}

/**
 * The frame is square because aspectRatio comes after the 48dp side padding. On a 400dp-wide
 * screen, for example, each side is 400 - 96 = 304dp. Clipping comes after the border, so the
 * fixed off-white background and the picture are trimmed to the same 32dp corners. That background
 * does not change with the theme.
 */
@Composable
private fun DeviceImage(
    modifier: Modifier = Modifier,
    deviceImage: String,
    showIcon: Boolean,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp)
            .aspectRatio(1.0f)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .clip(RoundedCornerShape(32.dp))
            .background(Color(0xFFF8F8F6)),
    ) {
        // With showIcon set, deviceImage is ignored and a bundled drawable is drawn with a 10dp
        // inset. Otherwise deviceImage is passed to AssetImage as an asset path.
        if (showIcon) {
            Image(
                painter = painterResource(R.drawable.ic_pdlc_floor_glass),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
            )
        } else {
            AssetImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                assetPath = deviceImage,
            )
        }
    }
}

/**
 * The background is keyed on isLoading as well as the label. While loading, it switches to the
 * theme background colour behind the spinner.
 */
@Composable
private fun ConnectButton(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    onClick: () -> Unit = {},
) {
    val hapticFeedback = LocalHapticFeedback.current

    // The click lambda is remembered against both the haptic handle and onClick, so it is rebuilt
    // only when one of them changes.
    Button(
        onClick = remember(hapticFeedback, onClick) {
            {
                // Feedback is triggered before the callback, so the tap is felt even if onClick
                // starts long work.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 20.dp)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .clip(RoundedCornerShape(32.dp))
            .background(
                color = if (isLoading)
                    MaterialTheme.colorScheme.background
                else
                    MaterialTheme.colorScheme.onBackground,
            ),
        enabled = !isLoading,
        colors = ButtonDefaults.outlinedButtonColors(),
        contentPadding = PaddingValues(vertical = 24.dp),
    ) {
        // The spinner replaces the label rather than sitting beside it, so the button's content
        // changes size between the two states.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp,
            )
        } else {
            Text(
                text = "Connect",
                color = MaterialTheme.colorScheme.onPrimary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 24.sp,
                ),
            )
        }
    }
}

@Preview(
    showBackground = true,
    showSystemUi = true,
)
@Composable
private fun Preview() {
    // This local state stands in for the caller-owned loading flag.
    val isLoading = remember { mutableStateOf(false) }
    WiseLampTheme(
        darkTheme = false,
    ) {
        ConnectionOverlay(
            deviceName = "Jordan's Light",
            deviceType = "Smart Light",
            deviceImage = "devices/lamp.png",
            isLoading = isLoading.value,
            onConnect = {
                isLoading.value = !isLoading.value
            },
        )
    }
}
