/*
 * Draws a schedule bar's time range as a rounded-rectangle outline, mapping seconds of a day
 * linearly onto the bar's width. Compose calls createOutline with the bar size, which converts the
 * corner radius to pixels and then draws one rectangle when start comes before end, or two
 * rectangles when the range wraps past midnight.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Used to build / plot time range shape onto schedule bar time line.
 */
internal class TimeRangeShape(
    private val startSeconds: Int,
    private val endSeconds: Int,
    private val cornerRadius: Dp,
) : Shape {

    companion object {
        /**
         * Float, so the divisions below give fractions instead of truncating to zero.
         */
        private const val SECONDS_IN_DAY = 24 * 60 * 60F
    }

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val corner = with(density) { cornerRadius.toPx() }
        val rectPath = getRectPath(size, corner)
        return Outline.Generic(path = rectPath)
    }

    /**
     * Gets the time range rectangle which should be plot to canvas.
     */
    private fun getRectPath(
        size: Size,
        corner: Float
    ): Path {
        return if (isInSameDay()) {
            getInSamDayRectPath(size, corner)
        } else {
            getAcrossDaysRectPath(size, corner)
        }
    }

    /**
     * Equal start and end count as across days, so the two rectangles together span the whole bar.
     */
    private fun isInSameDay(): Boolean {
        return startSeconds < endSeconds
    }

    private fun getInSamDayRectPath(size: Size, corner: Float): Path {
        val progressFraction = (endSeconds - startSeconds) / SECONDS_IN_DAY
        // Example: 21600 to 64800 on a 240px bar gives beginX 60 and a width of 120, so the
        // rectangle spans 60 to 180.
        val beginX = (startSeconds / SECONDS_IN_DAY) * size.width
        val endX = progressFraction * size.width
        return getRoundRectPath(beginX, endX, size.height, corner)
    }

    /**
     * Example: 79200 to 7200 on a 240px bar gives a first rectangle from 0 to 20 and a second from
     * 220 to 240.
     */
    private fun getAcrossDaysRectPath(size: Size, corner: Float): Path {
        val startRight = (endSeconds / SECONDS_IN_DAY) * size.width
        val startRect = getRoundRectPath(0F, startRight, size.height, corner)

        val endLeft = (startSeconds / SECONDS_IN_DAY) * size.width
        val endRight = (1F - startSeconds / SECONDS_IN_DAY) * size.width
        val endRect = getRoundRectPath(endLeft, endRight, size.height, corner)

        // Both rectangles are joined into one path, so the outline stays a single Generic outline.
        return startRect + endRect
    }

    private fun getRoundRectPath(
        beginX: Float,
        endX: Float,
        height: Float,
        corner: Float,
    ): Path {
        val cr = CornerRadius(corner)
        // endX is added to beginX, so callers pass a width here, not a right edge.
        val roundRect = RoundRect(
            left = beginX,
            top = 0F,
            right = beginX + endX,
            bottom = height,
            cr, cr, cr, cr,
        )
        val path = Path()
        path.addRoundRect(roundRect, direction = Path.Direction.Clockwise)
        return path
    }
}
