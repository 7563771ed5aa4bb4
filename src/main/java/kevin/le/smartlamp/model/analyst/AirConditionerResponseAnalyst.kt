/*
 * Parses air conditioner status text into typed callbacks. analysisResponse takes the pieces
 * produced by the base class split and tests each against the HandleCommand entries in a fixed
 * order; the first matching branch wins. It converts the value and calls the matching callback
 * method. Pieces that no branch claims, or that raise NumberFormatException, are collected and
 * returned so the caller can see what was left.
 */
package kevin.le.smartlamp.model.analyst

class AirConditionerResponseAnalyst(private val callback: AirConditionerAnalystCallback):
    ResponseAnalyst(null) {
    override fun analysisResponse(response: String): Array<String> {
        val splitedStr = super.analysisResponse(response)
        val unhandledStr = ArrayList<String>()
        for (s in splitedStr) {
            try {
                if (HandleCommand.ENVIRONMENT.isHandle(s)) {
                    val value = HandleCommand.ENVIRONMENT.getValue(s).trim().extractNumber
                    callback.onEnvironmentChange(value)
                } else if (HandleCommand.OUTSIDE.isHandle(s)) {
                    val value = HandleCommand.OUTSIDE.getValue(s).trim().extractNumber
                    callback.onOutsideChange(value)
                } else if (HandleCommand.TEMPERATURE.isHandle(s)) {
                    val value = HandleCommand.TEMPERATURE.getValue(s).trim().extractNumber
                    callback.onTemperatureChange(value)
                } else if (HandleCommand.OP_MODE.isHandle(s)) {
                    val value = HandleCommand.OP_MODE.getValue(s)
                    callback.onOpmodeChange(value)
                } else if (HandleCommand.WIND_LEVEL.isHandle(s)) {
                    val value = HandleCommand.WIND_LEVEL.getValue(s)
                    callback.onWindlevelChange(value)
                } else if (HandleCommand.LR_WIND.isHandle(s)) {
                    val value = HandleCommand.LR_WIND.getValue(s).trim()
                    // Switch fields count as on only when the trimmed value is exactly 1; any
                    // other text, including empty text, reports false.
                    callback.onLRwindChange(value == "1")
                } else if (HandleCommand.UD_WIND.isHandle(s)) {
                    val value = HandleCommand.UD_WIND.getValue(s).trim()
                    callback.onUDwindChange(value == "1")
                } else if (HandleCommand.SLEEP_MODE.isHandle(s)) {
                    val value = HandleCommand.SLEEP_MODE.getValue(s).trim()
                    callback.onSleepmodeChange(value == "1")
                } else if (HandleCommand.CLEAN_MODE.isHandle(s)) {
                    val value = HandleCommand.CLEAN_MODE.getValue(s).trim()
                    callback.onCleanmodeChange(value == "1")
                } else if (HandleCommand.SAVING_MODE.isHandle(s)) {
                    val value = HandleCommand.SAVING_MODE.getValue(s).trim()
                    callback.onSavingmodeChange(value == "1")
                } else if (HandleCommand.POWER.isHandle(s)) {
                    val value = HandleCommand.POWER.getValue(s)
                    // Unlike the switch fields, no trim is applied here before comparing with On.
                    callback.onPowerChange(value == "On")
                } else if (HandleCommand.TURN_ON_TIMER.isHandle(s)) {
                    val value = HandleCommand.TURN_ON_TIMER.getValue(s).trim().extractNumber
                    callback.onTurnOnTimerChange(value)
                } else if (HandleCommand.TURN_OFF_TIMER.isHandle(s)) {
                    val value = HandleCommand.TURN_OFF_TIMER.getValue(s).trim().extractNumber
                    callback.onTurnOffTimerChange(value)
                } else if (HandleCommand.BRAND.isHandle(s)) {
                    val value = HandleCommand.BRAND.getValue(s)
                    callback.onBrandChange(value)
                } else if (HandleCommand.MODEL.isHandle(s)) {
                    val value = HandleCommand.MODEL.getValue(s)
                    callback.onModelChange(value)
                } else {
                    unhandledStr.add(s)
                }
            } catch (_: NumberFormatException) {
                // A failing piece is kept as unhandled rather than stopping the loop, so later
                // pieces are still parsed.
                unhandledStr.add(s)
            }
        }
        // Unhandled pieces keep their input order.
        return unhandledStr.toTypedArray()
    }

    /**
     * Takes the first optionally negative run of digits anywhere in the text: 26C gives 26 and -5
     * gives -5. Text with no digits, or a run too long for Int, gives -1, so a real reading of -1
     * looks the same as a failure.
     */
    private val String.extractNumber: Int
        get() {
        return Regex("-?\\d+").find(this)?.value?.toIntOrNull() ?: -1
    }
}
