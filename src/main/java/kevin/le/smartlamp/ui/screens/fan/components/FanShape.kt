/*
 * Builds a fixed outline that Compose can use for clipping, backgrounds or borders. The vector
 * path data is parsed, copied into a new Path and scaled by one factor taken from the width, then
 * wrapped as a generic outline. Each call to createOutline rebuilds the path from the string, so
 * no state is kept between layouts.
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

class FanShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Both axes use this width-based factor, so the outline keeps its proportions and the
        // given height is ignored. For example, at a 144-pixel width the factor is 2, and a path
        // point at 36,36 lands at 72,72.
        val scaleF = size.width / 72f

        // The data holds two closed contours, each ending in Z, and both are kept in the outline.
        val path = PathParser().parsePathString("M31.8 66C29.25 66 27.3125 65.2375 25.9875 63.7125C24.6625 62.1875 24 60.45 24 58.5C24 57.2 24.2875 55.9375 24.8625 54.7125C25.4375 53.4875 26.325 52.475 27.525 51.675C28.625 50.975 29.5125 50.075 30.1875 48.975C30.8625 47.875 31.325 46.7 31.575 45.45L30.675 45C30.375 44.85 30.1 44.675 29.85 44.475L22.95 46.95C22.1 47.25 21.275 47.5 20.475 47.7C19.675 47.9 18.85 48 18 48C14.85 48 12.0625 46.625 9.6375 43.875C7.2125 41.125 6 37.1 6 31.8C6 29.25 6.7625 27.3125 8.2875 25.9875C9.8125 24.6625 11.525 24 13.425 24C14.725 24 16 24.2875 17.25 24.8625C18.5 25.4375 19.525 26.325 20.325 27.525C21.025 28.625 21.925 29.5125 23.025 30.1875C24.125 30.8625 25.3 31.325 26.55 31.575L27 30.675C27.15 30.375 27.325 30.1 27.525 29.85L25.05 22.95C24.75 22.1 24.5 21.275 24.3 20.475C24.1 19.675 24 18.875 24 18.075C24 14.875 25.375 12.0625 28.125 9.6375C30.875 7.2125 34.9 6 40.2 6C42.75 6 44.6875 6.7625 46.0125 8.2875C47.3375 9.8125 48 11.525 48 13.425C48 14.725 47.7125 16 47.1375 17.25C46.5625 18.5 45.675 19.525 44.475 20.325C43.375 21.025 42.4875 21.925 41.8125 23.025C41.1375 24.125 40.675 25.3 40.425 26.55L41.325 27C41.625 27.15 41.9 27.325 42.15 27.525L49.05 24.975C49.9 24.675 50.7125 24.4375 51.4875 24.2625C52.2625 24.0875 53.075 24 53.925 24C57.975 24 61 25.675 63 29.025C65 32.375 66 36.1 66 40.2C66 42.75 65.2 44.6875 63.6 46.0125C62 47.3375 60.225 48 58.275 48C57.025 48 55.8125 47.7125 54.6375 47.1375C53.4625 46.5625 52.475 45.675 51.675 44.475C50.975 43.375 50.075 42.4875 48.975 41.8125C47.875 41.1375 46.7 40.675 45.45 40.425L45 41.325C44.85 41.625 44.675 41.9 44.475 42.15L46.95 49.05C47.25 49.85 47.5 50.6125 47.7 51.3375C47.9 52.0625 48 52.825 48 53.625C48.05 56.875 46.7 59.75 43.95 62.25C41.2 64.75 37.15 66 31.8 66ZM36 40.5C37.25 40.5 38.3125 40.0625 39.1875 39.1875C40.0625 38.3125 40.5 37.25 40.5 36C40.5 34.75 40.0625 33.6875 39.1875 32.8125C38.3125 31.9375 37.25 31.5 36 31.5C34.75 31.5 33.6875 31.9375 32.8125 32.8125C31.9375 33.6875 31.5 34.75 31.5 36C31.5 37.25 31.9375 38.3125 32.8125 39.1875C33.6875 40.0625 34.75 40.5 36 40.5Z").toPath()
        val scaleMatrix = Matrix()
        // Resetting leaves the identity, so the scale below is the only transform applied.
        scaleMatrix.reset()
        scaleMatrix.scale(scaleF, scaleF)

        val scaledPath = Path()
        scaledPath.addPath(path)
        // The scale is applied in place to every point of the copy. layoutDirection and density
        // play no part, so the outline is the same in either layout direction.
        scaledPath.transform(scaleMatrix)

        return Outline.Generic(scaledPath)
    }
}
