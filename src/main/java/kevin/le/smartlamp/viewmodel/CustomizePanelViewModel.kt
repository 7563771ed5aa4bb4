/*
 * Keeps a six-slot copy of the lamp's panel buttons. Raw device data goes through a
 * PanelBlockResponseAnalyst, whose callbacks write a background hex string or an icon number into
 * the arrays and post a timestamp to the matching state LiveData, so observers reread the arrays
 * when the timestamp changes. sync, setColor and setIcon send text commands to the device and do
 * nothing once isConnected is false. finish, also run from onCleared, detaches the callback.
 */
package kevin.le.smartlamp.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.analyst.PanelBlockAnalystCallback
import kevin.le.smartlamp.model.analyst.PanelBlockResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomizePanelViewModel : ViewModel() {

    companion object {

        private const val TAG = "Customize Panel VM"

    }

    val isConnected = MutableLiveData(true)

    val blockBackground : Array<String> = arrayOf("","","","","","")
    /**
     * Holds a timestamp rather than data, so every received value changes it and notifies
     * observers even when the new hex equals the old one.
     */
    val blockBackgroundState = MutableLiveData(0L)

    val blockIcon : IntArray = intArrayOf(0,0,0,0,0,0)
    val blockIconState = MutableLiveData(0L)

    private var deviceManager : IDeviceManager? = APP.getInstance().deviceManager

    private val analystCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            isConnected.postValue(status == DeviceStatus.CONNECTED)
        }

        override fun onDataChange(data: String) {
            analyst.analysisResponse(data)
        }
    }

    private val analyst = PanelBlockResponseAnalyst(object : PanelBlockAnalystCallback{
        override fun onBackgroundReceived(index: Int, hex: String) {
            // The analyst reports slots numbered from 1, so slot 1 lands at array index 0 and only
            // slots 1 to 6 fit the arrays.
            blockBackground[index - 1] = hex
            blockBackgroundState.postValue(System.currentTimeMillis())
        }

        override fun onIconReceived(index: Int, iconIndex: Int) {
            blockIcon[index - 1] = iconIndex
            blockIconState.postValue(System.currentTimeMillis())
        }

        override fun onCurrentSelectedButtonReceived(index: Int) {
        }

        override fun onCurrentButtonColorReceived(color: Int) {
        }

        override fun onCurrentButtonLevelReceived(level: Int) {
        }

        override fun onAIEnabled(enabled: Boolean) {
        }
    })

    /**
     * Runs after analyst is built, so data can only reach analystCallback once analyst exists.
     */
    init {
        deviceManager?.addCallback(analystCallback)
    }

    fun sync() {
        if (isConnected.value == false) return
        deviceManager?.sendData("btnbg-r")
        // The icon read request goes out 210 ms after the background request, on an IO coroutine
        // rather than immediately.
        CoroutineScope(Dispatchers.IO).launch {
            delay(210L)
            deviceManager?.sendData("btnim-r")
        }
    }

    fun setColor(index : Int,hex : String) {
        if (isConnected.value == false) return
        // For example, index 3 with "#FF00AA" sends "btnbg-3:FF00AA".
        deviceManager?.sendData("btnbg-" + index + ":" + hex.replace("#", ""))
    }

    fun setIcon(index : Int, iconIndex : Int) {
        if (isConnected.value == false) return
        CoroutineScope(Dispatchers.IO).launch {
            delay(210L)
            deviceManager?.sendData("btnim-" + index + ":" + iconIndex)
        }
    }

    fun finish() {
        deviceManager?.removeCallback(analystCallback)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
        finish()
    }
}
