/*
 * Builds a Compose outline from a fixed vector path, scaling it uniformly so that 96 path units
 * span the width it is given. Height, layout direction and density are ignored, so a size taller
 * or wider than square never stretches the path.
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

class MoonShape: Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = PathParser().parsePathString(
            "M48,84C37.933,84 29.417,80.517 22.45,73.55C15.483,66.583 12,58.067 12,48C12,38.8 15,30.817 21,24.05C27,17.283 34.667,13.333 44,12.2C44.867,12.067 45.633,12.183 46.3,12.55C46.967,12.917 47.5,13.4 47.9,14C48.3,14.6 48.517,15.3 48.55,16.1C48.583,16.9 48.333,17.667 47.8,18.4C46.667,20.133 45.817,21.967 45.25,23.9C44.683,25.833 44.4,27.867 44.4,30C44.4,36 46.5,41.1 50.7,45.3C54.9,49.5 60,51.6 66,51.6C68.067,51.6 70.117,51.3 72.15,50.7C74.183,50.1 76,49.267 77.6,48.2C78.333,47.733 79.083,47.517 79.85,47.55C80.617,47.583 81.3,47.767 81.9,48.1C82.567,48.433 83.083,48.933 83.45,49.6C83.817,50.267 83.933,51.067 83.8,52C82.867,61.2 78.95,68.833 72.05,74.9C65.15,80.967 57.133,84 48,84Z"
        ).toPath()
        // The scale comes from the width alone: a 48 px wide shape gives 0.5, so the path point
        // (48,84) lands at (24,42).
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
