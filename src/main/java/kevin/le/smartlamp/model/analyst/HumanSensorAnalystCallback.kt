/*
 * Receives presence, distance, calibration progress and device list entries; implementers must
 * override all five methods.
 */
package kevin.le.smartlamp.model.analyst

interface HumanSensorAnalystCallback {
    fun onDistanceChanged(distance: String)
    fun onStateChange(presence: Boolean)
    fun onCalibrationProgressChange(progress: String)
    fun onAroundDeviceReceived(index: Int, name: String)
    fun onControlDeviceReceived(index: Int, name: String, enabled: Boolean)
}
