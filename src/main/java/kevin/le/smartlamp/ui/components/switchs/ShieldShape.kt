/*
 * Produces a Compose outline from a fixed vector path, scaled uniformly by width so that 96 path
 * units map onto the shaped width; the height, layout direction and density are not consulted.
 */
package kevin.le.smartlamp.ui.components.switchs

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class ShieldShape: Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = PathParser().parsePathString(
            "M48 88C38.7333 85.6667 31.0833 80.35 25.05 72.05C19.0167 63.75 16 54.5333 16 44.4V20L48 8L80 20V44.4C80 54.5333 76.9833 63.75 70.95 72.05C64.9167 80.35 57.2667 85.6667 48 88Z"
        ).toPath()
        // E.g. a 192 px width gives scale 2, so the path point (48,8) lands at (96,16).
        val scale = size.width / 96f
        val matrix = Matrix()
        matrix.reset()
        matrix.scale(scale, scale)
        return Outline.Generic(Path().apply {
            addPath(path)
            transform(matrix)
        })
    }
}
