/*
 * Renders a bordered card summarizing a fan's state: a title row, the fan icon beside the power
 * state, speed beside RPM, and natural wind beside air direction. FanStatsSection derives three
 * colors from the theme based on `power` once and passes them down to each private row composable,
 * so all rows switch palette together when power changes. The rows hold no state and only lay out
 * what they are given. The whole card is a single click target that triggers a haptic pulse before
 * calling `onClick`.
 */
package kevin.le.smartlamp.ui.screens.fanlight.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.screens.fan.components.FanIcon
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun FanStatsSection(
    modifier: Modifier = Modifier,
    power: Boolean,
    speed: Int,
    rpm: Int,
    naturalWind: Boolean,
    isBlow: Boolean,
    onClick: () -> Unit = {},
) {
    val haptic = LocalHapticFeedback.current
    // When power is on, the fill becomes onBackground and the text colors become onPrimary and
    // onSecondary, so the card shows the on-colors for its content. When power is off, the card
    // uses the screen's background color with primary and secondary text.
    val container = if (power) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.background
    val primary = if (power) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    val secondary = if (power) MaterialTheme.colorScheme.onSecondary else MaterialTheme.colorScheme.secondary
    // Modifier order matters here. `clip` comes before `background` so the fill and the click
    // ripple follow the 32dp corners. `padding` comes after `clickable`, so the 16dp inset is
    // still part of the tap area. The border always uses onBackground, which means it matches the
    // fill when power is on.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(color = container)
            .border(
                width = 3.dp,
                color = MaterialTheme.colorScheme.onBackground,
                shape = RoundedCornerShape(32.dp),
            )
            .clickable(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onClick()
                }
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Header(
            color = primary
        )
        IconAndPowerRow(
            power = power,
            speed = speed,
            isBlow = isBlow,
            secondaryColor = secondary,
            primaryColor = primary
        )
        SpeedAndRpmRow(
            speed = speed,
            rpm = rpm,
            secondaryColor = secondary,
            primaryColor = primary
        )
        NaturalWindAndAirDirection(
            naturalWind = naturalWind,
            isBlow = isBlow,
            secondaryColor = secondary,
            primaryColor = primary
        )
    }
}

@Composable
private fun Header(
    color: Color,
) {
    // The text takes weight 1f, so the title spans the full width of the row.
    Row() {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.fan_stats),
            color = color,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp,
            ),
        )
    }
}

/**
 * The icon box and the power item each take weight 1f, splitting the width evenly on either side
 * of the fixed 3dp divider with 16dp gaps. FanIcon receives `speed` and `isBlow` (as `reverse`)
 * but not `power`, so its look depends only on those two values.
 */
@Composable
private fun IconAndPowerRow(
    power: Boolean,
    speed: Int,
    isBlow: Boolean,
    secondaryColor: Color,
    primaryColor: Color
) {
    Row(
        modifier = Modifier.wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.weight(1f)
        ){
            FanIcon(
                speed = speed,
                reverse = isBlow,
            )
        }
        VerticalDivider(
            modifier = Modifier.height(48.dp),
            thickness = 3.dp,
            color = primaryColor
        )
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.power),
            value = stringResource(if (power) R.string.on else R.string.off),
            titleColor = secondaryColor,
            valueColor = primaryColor
        )
    }
}

/**
 * Speed and RPM are both rendered with `toString()`, so no formatting or rounding is applied. Only
 * speed gets a "%" caption. With the preview values, this row shows "40" with caption "%" and
 * "1432" with no caption.
 */
@Composable
private fun SpeedAndRpmRow(
    speed: Int,
    rpm: Int,
    secondaryColor: Color,
    primaryColor: Color
) {
    Row(
        modifier = Modifier.wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.speed),
            value = speed.toString(),
            caption = "%",
            titleColor = secondaryColor,
            valueColor = primaryColor
        )
        VerticalDivider(
            modifier = Modifier.height(48.dp),
            thickness = 3.dp,
            color = primaryColor
        )
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.rpm),
            value = rpm.toString(),
            titleColor = secondaryColor,
            valueColor = primaryColor
        )
    }
}

/**
 * This row uses the same weighted two-item layout as the rows above. It reuses `isBlow`, the same
 * flag that drives the icon's `reverse` parameter.
 */
@Composable
private fun NaturalWindAndAirDirection(
    naturalWind: Boolean,
    isBlow: Boolean,
    secondaryColor: Color,
    primaryColor: Color,
) {
    Row(
        modifier = Modifier.wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.natural_wind_oneline),
            value = stringResource(if (naturalWind) R.string.on else R.string.off),
            titleColor = secondaryColor,
            valueColor = primaryColor
        )
        VerticalDivider(
            modifier = Modifier.height(48.dp),
            thickness = 3.dp,
            color = primaryColor
        )
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.air_direction_oneline),
            value = if (isBlow) "Blow" else "Vent",
            titleColor = secondaryColor,
            valueColor = primaryColor
        )
    }
}

@Composable
@PreviewLightDark
private fun Preview() {
    var on by remember { mutableStateOf(false) }
    WiseLampTheme() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FanStatsSection(
                power = on,
                speed = 40,
                rpm = 1432,
                naturalWind = true,
                isBlow = false,
                onClick = { on = !on }
            )
        }
    }
}
