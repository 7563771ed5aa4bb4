/*
 * Receives a parsed colour as red, green and blue fractions.
 */
package kevin.le.smartlamp.model.analyst

interface RGBAnalystCallback {
    fun onColorReceived(r: Float, g: Float, b: Float)
}
