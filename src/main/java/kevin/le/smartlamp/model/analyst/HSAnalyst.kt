/*
 * Turns color status into normalized hue, saturation and level for HSAnalystCallback. A combined
 * color piece is reported at once. Separate hue and saturation pieces are remembered across calls,
 * and a color is reported only after both have been seen at least once. Pieces that do not match
 * or fail to parse are returned unhandled.
 */
package kevin.le.smartlamp.model.analyst

class HSAnalyst(private val callback: HSAnalystCallback) : ResponseAnalyst(null) {
    private var latestHue: Float? = null
    private var latestSaturation: Float? = null

    override fun analysisResponse(response: String?): Array<String> {
        val splitedStr = super.analysisResponse(response)
        val unhandledStr = ArrayList<String>()
        for (s in splitedStr) {
            try {
                if (HandleCommand.HS_COLOR.isHandle(s)) {
                    val value = HandleCommand.HS_COLOR.getValue(s)
                    val parts = value!!.split(" ").filter { it.isNotEmpty() }
                    // A line with too few values is thrown as a NumberFormatException, so the catch
                    // below takes it and the line is returned unhandled.
                    if (parts.size < 2) {
                        throw NumberFormatException("Invalid color string format")
                    }
                    // Worked example: the values 127 254 50 give hue 0.5, saturation 1.0 and level
                    // 0.5. Without a third value, or if it is not a number, level falls back to 1.
                    // All results are clamped to 0..1.
                    val hue = parts[0].toFloat()
                    val saturation = parts[1].toFloat()
                    val level = parts.getOrNull(2)?.toFloatOrNull() ?: LEVEL_MAX
                    callback.onHSColorReceived(
                        (hue / HS_MAX).coerceIn(0f, 1f),
                        (saturation / HS_MAX).coerceIn(0f, 1f),
                        (level / LEVEL_MAX).coerceIn(0f, 1f)
                    )
                } else if (HandleCommand.HUE.isHandle(s)) {
                    // A separate hue is hex, so 7F gives 127; non-hex text throws and leaves the
                    // piece unhandled.
                    latestHue = HandleCommand.HUE.getValue(s).trim().toInt(16).toFloat()
                    emitLatestHSColor()
                } else if (HandleCommand.SATURATION.isHandle(s)) {
                    latestSaturation = HandleCommand.SATURATION.getValue(s).trim().toInt(16).toFloat()
                    emitLatestHSColor()
                } else {
                    unhandledStr.add(s)
                }
            } catch (_: NumberFormatException) {
                unhandledStr.add(s)
            }
        }
        return unhandledStr.toTypedArray()
    }

    /**
     * Level is fixed at 1 here, since separate hue and saturation pieces carry no level.
     */
    private fun emitLatestHSColor() {
        val hue = latestHue ?: return
        val saturation = latestSaturation ?: return
        callback.onHSColorReceived(
            (hue / HS_MAX).coerceIn(0f, 1f),
            (saturation / HS_MAX).coerceIn(0f, 1f),
            1f
        )
    }

    private companion object {
        const val HS_MAX = 254f
        const val LEVEL_MAX = 100f
    }
}
