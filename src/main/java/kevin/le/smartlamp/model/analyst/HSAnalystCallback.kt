/*
 * Receives a color with hue, saturation and level each clamped to 0..1 by HSAnalyst.
 */
package kevin.le.smartlamp.model.analyst

interface HSAnalystCallback {
    fun onHSColorReceived(hue: Float, saturation: Float, level: Float)
}
