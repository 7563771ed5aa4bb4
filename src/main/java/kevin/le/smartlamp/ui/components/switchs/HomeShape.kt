/*
 * Supplies a Compose outline for a fixed vector path by parsing SVG-style path data and scaling it
 * uniformly so that 54 path units span the width being shaped. The height, layout direction and
 * density passed in never change the result.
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

class HomeShape: Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The path string is parsed again on every createOutline call.
        val path = PathParser().parsePathString(
            "M9 42.75V22.5C9 21.7875 9.15938 21.1125 9.47812 20.475C9.79687 19.8375 10.2375 19.3125 10.8 18.9L24.3 8.775C25.0875 8.175 25.9875 7.875 27 7.875C28.0125 7.875 28.9125 8.175 29.7 8.775L43.2 18.9C43.7625 19.3125 44.2031 19.8375 44.5219 20.475C44.8406 21.1125 45 21.7875 45 22.5V42.75C45 43.9875 44.5594 45.0469 43.6781 45.9281C42.7969 46.8094 41.7375 47.25 40.5 47.25H33.75C33.1125 47.25 32.5781 47.0344 32.1469 46.6031C31.7156 46.1719 31.5 45.6375 31.5 45V33.75C31.5 33.1125 31.2844 32.5781 30.8531 32.1469C30.4219 31.7156 29.8875 31.5 29.25 31.5H24.75C24.1125 31.5 23.5781 31.7156 23.1469 32.1469C22.7156 32.5781 22.5 33.1125 22.5 33.75V45C22.5 45.6375 22.2844 46.1719 21.8531 46.6031C21.4219 47.0344 20.8875 47.25 20.25 47.25H13.5C12.2625 47.25 11.2031 46.8094 10.3219 45.9281C9.44062 45.0469 9 43.9875 9 42.75Z"
        ).toPath()
        // Only the width sets the factor, so a non-square size keeps the path's proportions; e.g.
        // a 108 px width gives scale 2, putting the path point at x=27 at 54 px.
        val scale = size.width / 54f
        val matrix = Matrix()
        matrix.reset()
        matrix.scale(scale, scale)
        // A Generic outline is handled as an arbitrary path rather than as a rectangle or rounded
        // rectangle.
        return Outline.Generic(Path().apply {
            addPath(path)
            transform(matrix)
        })
    }

}
