/*
 * Declares plug events: power state, full power mode, output level, electrical measurements passed
 * as strings, and recorded energy slots. Six methods have empty default bodies, so implementers
 * need only override the others.
 */
package kevin.le.smartlamp.model.analyst

interface PlugAnalystCallback {
    fun onPowerChange(isOn: Boolean)
    fun onPowerErrorChange(error: Int) {}
    fun onFullPowerModeChange(enabled: Boolean)
    fun onPowerOutputChange(value: Float)
    fun onVoltageChange(voltage: String)
    fun onCurrentChange(current: String)
    fun onWattChange(watt: String)
    fun onFrequencyChange(frequency: String)
    fun onEnergyActiveChange(energyActive: String)
    fun onEnergyCumulativeChange(energyCumulative: String)
    fun onMaxCurrentChange(current: Float) {}
    fun onMaxCurrentDurationChange(milliseconds: Int) {}
    fun onRecordedEnergyBegin(currentSlot: Int, completedSlotCount: ULong) {}
    fun onRecordedEnergy(slot: Int, energyWh: Float) {}
    fun onRecordedEnergyEnd() {}
}
