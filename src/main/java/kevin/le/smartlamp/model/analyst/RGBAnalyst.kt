/*
 * Extracts an RGB colour from a response and forwards it as three 0..1 floats, returning every
 * other field unhandled and in its original order.
 */
package kevin.le.smartlamp.model.analyst

class RGBAnalyst(private val callback: RGBAnalystCallback) : ResponseAnalyst() {
    override fun analysisResponse(response: String): Array<String> {
        val fields = super.analysisResponse(response)
        val otherFields = ArrayList<String>()

        for (field in fields!!) {
            try {
                if (HandleCommand.COLOR.isHandle(field)) {
                    val colorStr = HandleCommand.COLOR.getValue(field)
                    // Empty pieces are removed, so repeated spaces between the numbers are
                    // tolerated.
                    val colorValues = colorStr!!.split(" ").filter { it.isNotEmpty() }

                    if (colorValues.size == 3) {
                        // Decimal components become fractions of 255, e.g. "255 128 0" gives 1.0,
                        // about 0.502 and 0.0; a non-numeric piece throws NumberFormatException,
                        // and the field is returned.
                        val r = colorValues[0].toInt() / 255.0f
                        val g = colorValues[1].toInt() / 255.0f
                        val b = colorValues[2].toInt() / 255.0f

                        callback.onColorReceived(r, g, b)
                    } else {
                        // This is not a NumberFormatException, so it is not caught below and
                        // propagates out of analysisResponse.
                        throw IllegalArgumentException("Invalid color string format")
                    }
                } else {
                    otherFields.add(field!!)
                }
            } catch (e: NumberFormatException) {
                otherFields.add(field!!)
            }
        }

        return otherFields.toTypedArray()
    }
}
