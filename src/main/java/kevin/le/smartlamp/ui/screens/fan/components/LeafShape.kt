/*
 * Produces a width-scaled outline from a single closed contour, built the same way as the fan
 * shape but with the width divided by 96 instead of 72.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class LeafShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The factor comes from the width only, so the height is ignored. At a 48-pixel width it
        // is 0.5, which moves the point 74,10 to 37,5.
        val scaleF = size.width / 96f

        val path = PathParser().parsePathString("M18.2 26.2C7.28003 37.12 7.28003 54.8 18.12 65.72C24 52.12 34.48 40.76 47.56 34C36.48 43.36 28.72 56.44 26 71.28C36.4 76.2 49.2 74.4 57.8 65.8C71.72 51.88 74 10 74 10C74 10 32.12 12.28 18.2 26.2Z").toPath()
        val scaleMatrix = Matrix()
        scaleMatrix.reset()
        scaleMatrix.scale(scaleF, scaleF)

        val scaledPath = Path()
        scaledPath.addPath(path)
        // The matrix is applied in place to the copy, and layoutDirection is not used.
        scaledPath.transform(scaleMatrix)

        return Outline.Generic(scaledPath)
    }
}
