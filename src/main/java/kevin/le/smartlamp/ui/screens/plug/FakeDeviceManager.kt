/*
 * Stands in for a device manager without a real connection. A background loop makes random
 * readings, and the power key command switches a local flag. Both send their text through
 * notifyGetResponse to the onDataChange of each registered callback. The loop starts when the
 * object is built and keeps sending until destroy() is called.
 */
package kevin.le.smartlamp.ui.screens.plug

import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class FakeDeviceManager : IDeviceManager {
    /**
     * A copy-on-write list lets notifyGetResponse loop over the callbacks while other threads add
     * or remove them, without a ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<IDeviceCallback>()

    private var job: Job? = null

    /**
     * This starts false, so the first power key press reports PowerOn.
     */
    private var isPowerOn: Boolean = false

    init {
        // Starts at construction and runs until destroy() cancels it. Every second it sends six
        // readings to each callback. Each reading is a label and a random value, e.g. "Voltage:"
        // with a value in [0, 220) followed by " V".
        job = GlobalScope.launch {
            // The loop runs as a child of job, so cancelling job in destroy() also stops it at its
            // next delay.
            launch {
                while (true) {
                    notifyGetResponse("AC Freq.:" + Math.random()*60 + " Hz")
                    notifyGetResponse("Voltage:" + Math.random()*220 + " V")
                    notifyGetResponse("Current:" + Math.random() + " A")
                    notifyGetResponse("Watt:" + Math.random()*100 + " W")
                    notifyGetResponse("Active Energy:" + Math.random() + " kWh")
                    notifyGetResponse("Cumulative Energy:" + Math.random()*100 + " kWh")
                    delay(1000)
                }
            }
        }
    }

    override fun connect() {
        TODO("Not yet implemented")
    }

    override fun disconnect() {
        TODO("Not yet implemented")
    }

    override fun sendData(data: String) {
        println(data)
        // Only the exact string "key 80" is acted on, and other data is only printed. Each press
        // reports the new state and then flips isPowerOn.
        if (data == "key 80") { // power button
            if (isPowerOn) {
                notifyGetResponse("PowerOff")
                isPowerOn = false
            }else{
                notifyGetResponse("PowerOn")
                isPowerOn = true
            }
        }
    }

    override fun sendData(data: String, bypass: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Setting job to null makes a second destroy() call do nothing.
     */
    override fun destroy() {
        job?.cancel()
        job = null
    }

    override fun updateDeviceData(device: Device) {
        TODO("Not yet implemented")
    }

    override fun getDeviceData(): Device {
        TODO("Not yet implemented")
    }

    override fun getCurrentStatus(): DeviceStatus {
        TODO("Not yet implemented")
    }

    /**
     * Removing the callback first keeps it from being registered twice, so it gets each response
     * only once.
     */
    override fun addCallback(callback: IDeviceCallback) {
        removeCallback(callback)
        callbacks.add(callback)
    }

    override fun removeCallback(callback: IDeviceCallback) {
        callbacks.remove(callback)
    }

    override fun notifyStatusChange(state: DeviceStatus) {
        TODO("Not yet implemented")
    }

    override fun notifyGetResponse(response: String) {
        callbacks.forEach { it.onDataChange(response) }
    }
}
