package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.ScheduleBarGradient
import kevin.le.smartlamp.ui.theme.ScheduleBarTrack

/**
 * Một thanh hiển thị khoảng thời gian dạng timeline phẳng.
 *
 *Quy ước tính toán:
 * - Xem đoạn timeline là một không gian tuyến tính từ điểm bắt đầu (#0) đến kết thúc (#86400)
 * - Tỉ lệ = thời gian / ngày, ở thời điểm bắt đầu là 0.0, ở cuối ngày là 1.0.
 *
 * Khi endSecond < startSecond: vẽ hai đoạn bo góc riêng biệt.
 * - Đoạn đầu : 0 -> endSecond
 * - Đoạn cuối : startSecond -> 86400 (liền nhau về phía cuối timeline)
 *
 * Cách đảo ngược (xác định thời gian -> pixel): x = (thời_điểm_trong_ngày / 86400) * chiều_rộng
 *
 * Tham số màu:
 * - [brush]          : Nếu không-null được dùng cho thanh
 * - Nếu [brush] null : dùng gradient từ màu chính của MaterialTheme
 */
@Composable
fun TimeRangeBar(
    startSecond: Int,
    endSecond: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    brush: Brush? = ScheduleBarGradient,
    barHeight: Dp = 8.dp,
    cornerRadius: Dp = 4.dp,
    trackColor: Color = ScheduleBarTrack,
    backgroundColor: Color = MaterialTheme.colorScheme.onPrimary,
    textColor: Color = backgroundColor
) {
    // Kiểm tra không có lịch
    if (startSecond < 0 || startSecond >= 86401 || endSecond < 0 || endSecond >= 86401) {
        // Either bound outside 0..86400 (86400 is allowed) counts as no schedule; this 50dp box
        // replaces the bar and ignores barHeight.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(trackColor),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.no_schedule_today),
                color = textColor,
                fontWeight = FontWeight.Bold
            )
        }
        return
    }
    val barColor = MaterialTheme.colorScheme.primary
    // Khi tắt thì làm mờ màu thanh
    val effectiveColor = when {
        // The dimmed color only reaches the bar when brush is null, since it only feeds the
        // fallback gradient.
        !enabled -> barColor.copy(alpha = 0.5f)
        else -> barColor
    }

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
    ) {
        val w = size.width
        val h = size.height
        val r = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx())

        // These hold seconds, not pixels; timeToX converts them below.
        val startX = startSecond.toFloat().coerceIn(0f, 86400f)
        val endX = endSecond.toFloat().coerceIn(0f, 86400f)

        // Chuyển thời gian sang vị trí pixel một chiều trên timeline
        fun timeToX(seconds: Float): Float =
            w * (seconds / 86400f)

        // 1) Nền (track)
        // draw full rounded rect first (background)
        val fullRounded = Path().apply { addRoundRect(RoundRect(0f, 0f, w, h, r)) }
        // Clipping to the rounded path gives the track its rounded corners.
        clipPath(fullRounded, clipOp = ClipOp.Intersect) {
            drawRect(trackColor, Offset.Zero, Size(w, h))
        }

        // 2) Thanh đậm được vẽ dựa trên vị trí X thực
        val gradient = brush ?: Brush.horizontalGradient(
            listOf(effectiveColor.copy(alpha = 0.9f), effectiveColor)
        )
        // Inside this function startX and endX are pixels. minWidth keeps a zero-length range
        // visible, e.g. start = end = 3600 still draws a 1px bar at w/24.
        fun drawRoundedBar(minWidth: Float, startX: Float, endX: Float) {
            val barW = (endX - startX).coerceAtLeast(minWidth)
            val barPath = Path().apply {
                addRoundRect(
                    RoundRect(
                        left = startX, top = 0f,
                        right = startX + barW, bottom = h,
                        cornerRadius = r
                    )
                )
            }
            // The rectangle is clipped to the bar path so each bar gets its own rounded ends.
            clipPath(barPath, clipOp = ClipOp.Intersect) {
                drawRect(
                    brush = gradient,
                    topLeft = Offset(startX, 0f),
                    size = Size(barW, h)
                )
            }
        }
        // Equal start and end take this branch and draw a 1px mark, not a full day.
        if (endX >= startX) {
            val s = timeToX(startX)
            val e = timeToX(endX)
            drawRoundedBar(1f, s, e)
        } else {
            // Overnight range wraps into two bars. With width 240px, start 79200 and end 21600
            // give 0..60px and 220..240px.
            val splitEnd = timeToX(endX)
            drawRoundedBar(1f, 0f, splitEnd)
            val finalStart = timeToX(startX)
            drawRoundedBar(1f, finalStart, w)
        }
    }
}
