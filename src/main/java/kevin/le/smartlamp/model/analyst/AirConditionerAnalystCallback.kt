/*
 * Receives parsed air conditioner state from AirConditionerResponseAnalyst, one method per
 * reported field. Numeric fields arrive as -1 when no usable digits were found, and switch fields
 * arrive as booleans.
 */
package kevin.le.smartlamp.model.analyst

interface AirConditionerAnalystCallback {
    fun onTemperatureChange(temperature: Int)
    fun onEnvironmentChange(temperature: Int)
    fun onOutsideChange(outside: Int)
    fun onOpmodeChange(op_mode: String)
    fun onWindlevelChange(windlevel: String)
    fun onLRwindChange(lrwind: Boolean)
    fun onUDwindChange(udwind: Boolean)
    fun onSleepmodeChange(sleepmode: Boolean)
    fun onCleanmodeChange(cleanmode: Boolean)
    fun onSavingmodeChange(savingmode: Boolean)
    fun onPowerChange(isOn: Boolean)
    fun onTurnOnTimerChange(turnontimer: Int)
    fun onTurnOffTimerChange(turnofftimer: Int)
    fun onBrandChange(brand: String)
    fun onModelChange(model: String)
}
