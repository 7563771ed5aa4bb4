/*
 * Renders a clickable rounded card that shows a schedule's start and end as a bar over a full-day
 * track, with a text label of the range below it. SchedulePanel reads the theme colours once and
 * picks the track and marker colours by dark mode. It then passes the schedule's seconds to
 * TimeRangeBarWithCurrentTimeLine and TimeRangeLabel. The bar composable keeps its own
 * current-time state, refreshed by a coroutine loop, and places a vertical marker with a custom
 * layout.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.theme.ScheduleBarTrack
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.utils.DateUtils
import kotlinx.coroutines.delay

/**
 * 日程面板：显示标题、加载指示、带当前时间线的时间段条及时间段标签，点击时触发振动反馈与回调。
 *
 * @param schedule 当前排程
 * @param isLoading 是否加载中
 * @param onClick 点击后动作
 */
@Composable
fun SchedulePanel(
    schedule: Schedule,
    isLoading: Boolean,
    onClick: () -> Unit = {},
) {
    val haptic = LocalHapticFeedback.current
    val isDark = isSystemInDarkTheme()
    val containerColor = MaterialTheme.colorScheme.onBackground
    val colorOnPrimary = MaterialTheme.colorScheme.onPrimary
    // Light mode uses the fixed ScheduleBarTrack colour instead of a colour from the scheme.
    val barTrackColor = if (isDark) MaterialTheme.colorScheme.surfaceVariant else ScheduleBarTrack
    // Modifier order matters here. Clip comes before background and clickable, so both the fill
    // and the ripple follow the rounded corners. Padding comes last, so the padded area is still
    // part of the touch target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(containerColor)
            .clickable {
                // The feedback fires before the callback on every tap.
                haptic.performHapticFeedback(
                    HapticFeedbackType.LongPress
                )
                onClick()
            }
            .padding(16.dp, 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The weight gives the title all the leftover width, which pushes the progress
            // indicator to the end of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.schedule),
                color = colorOnPrimary,
                style = MaterialTheme.typography.titleLarge
            )
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(30.dp),
                    strokeWidth = 3.dp,
                    color = colorOnPrimary
                )
            }
        }
        TimeRangeBarWithCurrentTimeLine(
            startSeconds = schedule.startSeconds,
            endSeconds = schedule.endSeconds,
            trackColor = barTrackColor,
            barColor = colorOnPrimary,
            isDark = isDark,
        )
        // Aligning to End inside the column puts the label under the end side of the bar.
        TimeRangeLabel(
            startSeconds = schedule.startSeconds,
            endSeconds = schedule.endSeconds,
            modifier = Modifier.align(Alignment.End)
        )
    }
}

/**
 * 时间段条，叠加每分钟刷新一次的当前时间竖线；仅当起止时间都不为负时显示竖线。
 *
 * @param startSeconds 起始时间（当日所经秒）
 * @param endSeconds 终止时间（当日所经秒）
 * @param trackColor 轨道底色
 * @param barColor 时间段颜色
 * @param isDark 是否为深色模式
 */
@Composable
private fun TimeRangeBarWithCurrentTimeLine(
    startSeconds: Int,
    endSeconds: Int,
    trackColor: Color,
    barColor: Color,
    isDark: Boolean,
) {
    // The state is seeded with the time at first composition, so the marker has a position on the
    // first frame, before the effect runs.
    var currentSeconds by remember { mutableIntStateOf(DateUtils.getCurrentSecondsInDay()) }
    // Because it is keyed on Unit, the loop starts once when this composable enters composition
    // and keeps running across recompositions. It is cancelled at its delay when the composable
    // leaves. Updates come every 60 seconds from that start, not on minute boundaries, so the
    // marker can trail the clock by up to a minute.
    LaunchedEffect(Unit) {
        while (true) {
            currentSeconds = DateUtils.getCurrentSecondsInDay()
            delay(60_000L)
        }
    }
    // In dark mode the marker and the bar's text use onSurface. In light mode they reuse barColor.
    val currentTimeLineColor = if (isDark) MaterialTheme.colorScheme.onSurface else barColor
    // The content alignment places the bar at the bottom centre. The marker overrides this with
    // TopStart, so its offset is counted from the start edge.
    Box(
        contentAlignment = Alignment.BottomCenter
    ) {
        TimeRangeBar(
            startSecond = startSeconds,
            endSecond = endSeconds,
            trackColor = trackColor,
            textColor = currentTimeLineColor,
        )
        // When either bound is negative, only the bar is drawn.
        if (startSeconds >= 0 && endSeconds >= 0) {
            CurrentTimeLine(
                modifier = Modifier
                    .height(60.dp)
                    .align(Alignment.TopStart)
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // The element reports the full maximum width and the fixed 60dp height as
                        // its size. The offset is therefore measured against the whole available
                        // width, not the line's own width.
                        val width = constraints.maxWidth
                        val height = constraints.maxHeight
                        // 按当日已过时间比例水平偏移竖线
                        val xOffset = (currentSeconds / 86400f * width).toInt()
                        // For example, at noon (43200 seconds) with a width of 300 px, xOffset =
                        // 43200 / 86400 × 300 = 150, the middle of the track. placeRelative
                        // mirrors this offset in right-to-left layouts.
                        layout(width, height) {
                            placeable.placeRelative(xOffset, 0)
                        }
                    })
        }
    }
}

@PreviewLightDark
@Composable
private fun Preview() {
    WiseLampTheme { }
}
