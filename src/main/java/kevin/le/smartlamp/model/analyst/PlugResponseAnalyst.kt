/*
 * Sorts the fields of a smart-plug response into typed callback events and returns whatever it
 * does not recognise. Each field from the base analyst is tested against the branches in order,
 * and only the first match fires. Unmatched fields, and fields whose number parsing throws
 * NumberFormatException, are collected in order into the returned array so a later analyst can try
 * them. Recorded energy arrives as a REC_BEGIN, REC..., REC_END sequence, which the callback must
 * assemble itself because this class keeps no state between calls.
 */
package kevin.le.smartlamp.model.analyst

class PlugResponseAnalyst(private val callback: PlugAnalystCallback) : ResponseAnalyst() {
    override fun analysisResponse(response: String): Array<String> {
        val fields = super.analysisResponse(response)
        val otherFields = ArrayList<String>()

        // The array itself is asserted non-null, and its entries are typed nullable, hence the
        // field!! uses below.
        for (field in fields!!) {
            try {
                if (HandleCommand.PLUG_AC_FREQ.isHandle(field)) {
                    val freq = HandleCommand.PLUG_AC_FREQ.getValue(field)
                    callback.onFrequencyChange(freq!!)
                } else if (field!!.startsWith("Max_current:") || field.startsWith("Max_Current:")) {
                    val maxCurrent = field.substringAfter(':').trim().toFloatOrNull()
                    if (maxCurrent != null) {
                        callback.onMaxCurrentChange(maxCurrent)
                    }
                } else if (field.startsWith("Max_duration:")) {
                    val maxCurrentDuration = field.substringAfter(':').trim().toIntOrNull()
                    // Durations outside 0..65535 are discarded, so "Max_duration: 70000" fires
                    // nothing.
                    if (maxCurrentDuration != null && maxCurrentDuration in 0..65535) {
                        callback.onMaxCurrentDurationChange(maxCurrentDuration)
                    }
                } else if (field.startsWith("power_error:")) {
                    // The error code is hexadecimal: "power_error: 1A" reports 26.
                    val powerError = field.substringAfter(':').trim().toIntOrNull(16)
                    if (powerError != null) {
                        callback.onPowerErrorChange(powerError)
                    }
                } else if (HandleCommand.PLUG_CURRENT.isHandle(field)) {
                    val current = HandleCommand.PLUG_CURRENT.getValue(field)
                    callback.onCurrentChange(current!!)
                } else if (HandleCommand.PLUG_VOLTAGE.isHandle(field)) {
                    val voltage = HandleCommand.PLUG_VOLTAGE.getValue(field)
                    callback.onVoltageChange(voltage!!)
                } else if (HandleCommand.PLUG_WATT.isHandle(field)) {
                    val watt = HandleCommand.PLUG_WATT.getValue(field)
                    callback.onWattChange(watt!!)
                } else if (HandleCommand.PLUG_CUMULATIVE_ENERGY.isHandle(field)) {
                    val energy = HandleCommand.PLUG_CUMULATIVE_ENERGY.getValue(field)
                    callback.onEnergyCumulativeChange(energy!!)
                } else if (HandleCommand.PLUG_ACTIVE_ENERGY.isHandle(field)) {
                    val energy = HandleCommand.PLUG_ACTIVE_ENERGY.getValue(field)
                    callback.onEnergyActiveChange(energy!!)
                } else if (HandleCommand.POWER.isHandle(field)) {
                    val powerState = HandleCommand.POWER.getValue(field)
                    // Any value other than exactly "On" is reported as off.
                    callback.onPowerChange(powerState == "On")
                } else if (HandleCommand.PLUG_FULL_POWER_MODE.isHandle(field)) {
                    val mode = HandleCommand.PLUG_FULL_POWER_MODE.getValue(field)
                    // Full power mode is reported active only when the value is "0".
                    callback.onFullPowerModeChange(mode == "0")
                } else if (HandleCommand.BRIGHTNESS.isHandle(field)) {
                    val brightnessHex = HandleCommand.BRIGHTNESS.getValue(field)
                    // Hex 00..FF is scaled to a 0..1 fraction, e.g. "80" gives 128/255 ≈ 0.502;
                    // non-hex text throws NumberFormatException, and the field is returned
                    // unhandled.
                    val brightness = (brightnessHex!!.toInt(16)).toFloat() / 255.toFloat()
                    callback.onPowerOutputChange(brightness)
                } else if (field.startsWith("REC_BEGIN,")) {
                    // Expects exactly REC_BEGIN,segment,duration, e.g. "REC_BEGIN,3,3600" gives
                    // segment 3 and duration 3600; any other shape is dropped, not returned.
                    val recSegmentArr = field.split(',')
                    if (recSegmentArr.size == 3) {
                        val segment = recSegmentArr[1].toIntOrNull()
                        val duration = recSegmentArr[2].toULongOrNull()
                        if (segment != null && duration != null) {
                            callback.onRecordedEnergyBegin(segment, duration)
                        }
                    }
                } else if (field.startsWith("REC,")) {
                    // Each entry is REC,index,energy such as "REC,0,1.25", giving index 0 and
                    // energy 1.25; malformed entries are dropped.
                    val recArr = field.split(',')
                    if (recArr.size == 3) {
                        val index = recArr[1].toIntOrNull()
                        val energy = recArr[2].toFloatOrNull()
                        if (index != null && energy != null) {
                            callback.onRecordedEnergy(index, energy)
                        }
                    }
                } else if (field == "REC_END") {
                    callback.onRecordedEnergyEnd()
                } else {
                    otherFields.add(field)
                }
            } catch (e: NumberFormatException) {
                otherFields.add(field!!)
            }
        }

        return otherFields.toTypedArray()
    }
}
