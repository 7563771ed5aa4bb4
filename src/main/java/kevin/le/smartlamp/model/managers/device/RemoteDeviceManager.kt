/*
 * Manages one device over MQTT. connect subscribes to the device's publish topic, registers a
 * listener and sends a "connected" handshake, and a 10-second timeout disconnects unless a reply
 * cancels it. Replies must first carry a "Private_Key:" line that matches the stored key or a key
 * the user submitted; until then only the handshake can be sent. A mismatch fails the connection
 * and asks IPrivateKeyCallback listeners for a key, and at three recorded candidate failures the
 * device is deleted. Outgoing data goes through a locked queue that one coroutine drains,
 * publishing one command every 100 ms.
 */
package kevin.le.smartlamp.model.managers.device

import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList

import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.mqtt.MQTTConnectionListener
import kevin.le.smartlamp.model.mqtt.MQTTState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class RemoteDeviceManager(val device: Device) : IDeviceManager, IPrivateKeyDeviceManager {

    private val scope: CoroutineScope
    private var currentStatus = DeviceStatus.DISCONNECTED
    private val callbacks = CopyOnWriteArrayList<IDeviceCallback>()
    /**
     * commandQueue and isProcessing are read and written together under this queue's lock, so at
     * most one drain coroutine runs.
     */
    private val commandQueue: Queue<String> = LinkedList()
    @Volatile
    private var isProcessing = false

    @Volatile
    private var isPrivateKeyVerified = false
    @Volatile
    private var candidatePrivateKey: Int? = null
    @Volatile
    private var awaitingUserPrivateKey = false
    /**
     * The running connect timeout; cancelling it is how a reply or a failure stops the 10-second
     * disconnect.
     */
    private var connectJob: Job? = null

    private val connectionListener = object : MQTTConnectionListener {
        override fun onStateChanged(state: MQTTState) {
            if (state == MQTTState.DISCONNECTED) {
                disconnect()
            }
        }

        override fun onMessageReceived(topic: String, text: String) {
            if (device.mQTTSubscriptionSettings?.publishTopic == topic) {
                if (!isPrivateKeyVerified) {
                    if (awaitingUserPrivateKey) return

                    // A reply without a valid key line is ignored and leaves the timeout running.
                    val privateKey = parsePrivateKey(text) ?: return
                    val candidate = candidatePrivateKey
                    val expectedKey = candidate ?: device.privateKey

                    // Example: stored key 1234, no candidate, reply "Private_Key: 4321" gives
                    // FAILED and a key request with no failure recorded; a wrong candidate instead
                    // goes through recordPrivateKeyFailure.
                    if (privateKey != expectedKey) {
                        candidatePrivateKey = null
                        connectJob?.cancel()
                        notifyStatusChange(DeviceStatus.FAILED)
                        if (candidate == null) {
                            awaitingUserPrivateKey = true
                            callbacks.filterIsInstance<IPrivateKeyCallback>().forEach {
                                it.onPrivateKeyRequired()
                            }
                        } else {
                            val failureCount = DeviceDataManager().recordPrivateKeyFailure(device.mac)
                            device.privateKeyFailureCount = failureCount
                            // Once the count returned for this mac reaches 3, the saved device is
                            // deleted and no new key is requested.
                            if (failureCount >= 3) {
                                DeviceDataManager().deleteDevice(device.mac)
                                callbacks.filterIsInstance<IPrivateKeyCallback>().forEach {
                                    it.onPrivateKeyAttemptsExceeded()
                                }
                            } else {
                                awaitingUserPrivateKey = true
                                callbacks.filterIsInstance<IPrivateKeyCallback>().forEach {
                                    it.onPrivateKeyRequired()
                                }
                            }
                        }
                        return
                    }

                    // After a match the key is saved, the failure count returns to 0, and later
                    // replies skip this check until connect or disconnect resets the flag.
                    isPrivateKeyVerified = true
                    candidatePrivateKey = null
                    device.privateKey = privateKey
                    DeviceDataManager().updateDevicePrivateKey(device.mac, privateKey)
                    device.privateKeyFailureCount = 0
                    DeviceDataManager().resetPrivateKeyFailures(device.mac)
                }

                // The first verified reply finishes the connection, and its text still goes on to
                // callbacks.
                if (currentStatus != DeviceStatus.CONNECTED) {
                    connectJob?.cancel()
                    notifyStatusChange(DeviceStatus.CONNECTED)
                }
                notifyGetResponse(text)
            }
        }
    }

    init {
        // SupervisorJob keeps one failed drain coroutine from cancelling the scope for later ones.
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    override fun connect() {
        val publishTopic = device.mQTTSubscriptionSettings?.publishTopic
        // Calls made while CONNECTING or CONNECTED, or with no publish topic, do nothing.
        if (publishTopic != null && currentStatus == DeviceStatus.DISCONNECTED) {
            isPrivateKeyVerified = false
            candidatePrivateKey = null
            awaitingUserPrivateKey = false
            notifyStatusChange(DeviceStatus.CONNECTING)
            startConnectTimeout()
            APP.getInstance().mqttManager.addConnectionListener(connectionListener)
            APP.getInstance().mqttManager.subscribe(publishTopic)
            // "connected" is the only data accepted before verification, and bypass stops the 200
            // ms throttle from dropping it.
            sendData("connected", true)
        }
    }

    override fun disconnect() {
        connectJob?.cancel()
        device.mQTTSubscriptionSettings?.publishTopic?.let {
            APP.getInstance().mqttManager.unsubscribe(it)
        }
        // Status is not checked here, so repeated calls notify DISCONNECTED each time.
        notifyStatusChange(DeviceStatus.DISCONNECTED)
        isPrivateKeyVerified = false
        candidatePrivateKey = null
        awaitingUserPrivateKey = false
        APP.getInstance().mqttManager.removeConnectionListener(connectionListener)
    }

    private var preSendTime = 0L

    override fun sendData(data: String) {
        sendData(data, false)
    }

    override fun sendData(data: String, bypass: Boolean) {
        // Before verification, every other send is dropped without notice.
        if (!isPrivateKeyVerified && data != "connected") {
            return
        }

        val currentTime = System.currentTimeMillis()
        // Example: a send at 1000 ms is accepted, a normal send at 1150 is dropped, and one at
        // 1200 is accepted. Bypass sends also move preSendTime.
        if (currentTime - preSendTime < 200 && !bypass) return
        preSendTime = currentTime
        synchronized(commandQueue) {
            commandQueue.offer(data)
        }
        startProcessingIfNeeded()
    }

    override fun submitPrivateKey(privateKey: Int) {
        // An out-of-range key is ignored without any callback; this is the same range
        // parsePrivateKey accepts.
        if (privateKey !in 0..65535) return
        candidatePrivateKey = privateKey
        awaitingUserPrivateKey = false
        notifyStatusChange(DeviceStatus.CONNECTING)
        // The mismatch cancelled the first timeout, so the retried handshake gets its own.
        startConnectTimeout()
        sendData("connected", true)
    }

    private fun startConnectTimeout() {
        connectJob = CoroutineScope(Dispatchers.Default).launch {
            // Suspends until the job is cancelled by a device response; disconnects after 10 s otherwise
            val executed = withTimeoutOrNull(10000L) {
                // Nothing ever resumes this continuation, so only cancellation or the timeout ends
                // it.
                suspendCancellableCoroutine<Unit> { continuation ->
                    continuation.invokeOnCancellation { }
                }
            }
            // Null means the 10 s passed; a cancel from a reply ends the coroutine before this
            // line.
            if (executed == null) disconnect()
        }
    }

    override fun destroy() {
        // Callbacks are cleared first, so the DISCONNECTED notice from disconnect reaches nobody.
        callbacks.clear()
        disconnect()
    }

    override fun updateDeviceData(device: Device) {
        TODO("Not yet implemented")
    }

    override fun getDeviceData(): Device {
        return device
    }

    override fun getCurrentStatus(): DeviceStatus {
        return currentStatus
    }

    override fun addCallback(callback: IDeviceCallback) {
        // Removing before adding keeps a callback from being registered twice.
        removeCallback(callback)
        callbacks.add(callback)
    }

    override fun removeCallback(callback: IDeviceCallback) {
        callbacks.remove(callback)
    }

    override fun notifyStatusChange(state: DeviceStatus) {
        // This runs on the caller's thread, which may be the MQTT listener or the timeout
        // coroutine.
        currentStatus = state
        callbacks.forEach { callback ->
            callback.onStatusChange(state)
        }
    }

    override fun notifyGetResponse(response: String) {
        callbacks.forEach { callback ->
            callback.onDataChange(response)
        }
    }

    /**
     * Example: "ok\r\nPrivate_Key: 42" gives 42, and "Private_Key:70000" gives null. Only the
     * first line with the prefix counts.
     */
    private fun parsePrivateKey(response: String): Int? {
        return response
            .replace('\r', '\n')
            .lineSequence()
            .map { it.trim() }
            .firstOrNull { it.startsWith("Private_Key:") }
            ?.substringAfter("Private_Key:")
            ?.trim()
            ?.toIntOrNull()
            ?.takeIf { it in 0..65535 }
    }

    private fun startProcessingIfNeeded() {
        // also returns the old flag after setting it true, so only the caller that finds it false
        // launches the loop.
        if (synchronized(commandQueue) { !isProcessing.also { isProcessing = true } }) {
            scope.launch {
                while (true) {
                    val command = synchronized(commandQueue) {
                        // The flag is cleared under the same lock as the empty poll, so a
                        // concurrent offer is either taken by this loop or starts a new one.
                        commandQueue.poll() ?: run { isProcessing = false; null }
                    } ?: break
                    val mqtt = APP.getInstance().mqttManager
                    // Commands taken off the queue while MQTT is disconnected are discarded.
                    if (mqtt.isConnected()) {
                        // Commands go out on subscribeTopic, with CRLF added, while replies are
                        // read from publishTopic.
                        val pubTopic = device.mQTTSubscriptionSettings?.subscribeTopic
                        if (pubTopic != null) {
                            mqtt.publish(command + "\r\n", pubTopic)
                        }
                    }
                    delay(100)
                }
            }
        }
    }
}
