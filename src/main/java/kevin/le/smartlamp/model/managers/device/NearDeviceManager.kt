/*
 * Drives one BLE device through a GATT helper. Connect and disconnect update a status that is
 * pushed to every registered callback. Incoming text is scanned for a private key before it is
 * forwarded. Outgoing strings pass a 200 ms throttle and then enter a queue that a coroutine
 * drains on the IO dispatcher. That coroutine writes one command at a time and waits for the write
 * callback to complete the shared writeAck, or for a timeout, before it moves on; isProcessing,
 * checked under the queue lock, stops a second drainer from starting while one runs.
 */
package kevin.le.smartlamp.model.managers.device

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.LinkedList
import java.util.Queue
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.ble.GATTHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * NearDeviceManager 是设备管理器的管理类之一，继承自 IDeviceManager 接口
 * 该类用于管理近距离设备（BLE 设备）操作
 *
 * @property context 应用程序的上下文，用于获取系统资源
 * @property bluetoothDevice 当前正在交互的蓝牙设备对象，用于连接和数据交互
 */
class NearDeviceManager(
    context: Context,
    private val bluetoothDevice: BluetoothDevice,
    val device: Device
) : IDeviceManager {

    /**
     * 用于与 BLE 设备进行通信的 GATT 辅助类
     * 负责实际的数据传输和监听状态变化
     */
    private val gattHelper = GATTHelper(context)

    /**
     * 设备当前连接状态
     * 使用 DeviceStatus 枚举类型表示设备的所有可能状态
     */
    private var currentStatus: DeviceStatus = DeviceStatus.DISCONNECTED

    /**
     * 用于存储和管理所有的回调对象
     * 当设备事件发生时，回调列表中的每个对象都将收到相应的通知
     */
    private val callbacks: MutableList<IDeviceCallback> = java.util.concurrent.CopyOnWriteArrayList()

    /**
     * 发送指令队列
     * 用于存储要发送给 BLE 设备的数据
     */
    private val commandQueue: Queue<String> = LinkedList()

    /**
     * 使用 IO 调度器和 SupervisorJob 来管理异步任务
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 标识命令队列是否正在处理队列中的命令
     */
    @Volatile
    private var isProcessing = false

    /**
     * 上一次发送命令的时间
     */
    private var preSendTime = 0L


    /**
     * Bridges GATT events into this manager: connection changes become status notifications, null
     * data is dropped, and each write confirmation releases the drainer waiting on writeAck.
     */
    private val gattHelperCallback: GATTHelper.Callback = object : GATTHelper.Callback {
        override fun connected() {
            notifyStatusChange(DeviceStatus.CONNECTED)
        }

        override fun disconnected() {
            notifyStatusChange(DeviceStatus.DISCONNECTED)
        }

        override fun onDataChange(data: String?) {
            data?.let { notifyGetResponse(it) }
        }

        override fun onDataWrite(data: String) {
            // 由 GATTHelper 回调，标识一条写入已完成，放行队列里的下一条
            writeAck?.complete(Unit)
        }
    }


    /**
     * 连接到设备
     */
    override fun connect() {
        // Only a DISCONNECTED manager starts a connection, so repeated calls while CONNECTING or
        // CONNECTED do nothing.
        if (currentStatus != DeviceStatus.DISCONNECTED) return
        notifyStatusChange(DeviceStatus.CONNECTING)
        // The callback is registered before connectDevice, so that events from this connection
        // attempt reach gattHelperCallback.
        gattHelper.setCallback(gattHelperCallback)
        gattHelper.connectDevice(bluetoothDevice)
    }

    /**
     * 断开设备连接
     */
    override fun disconnect() {
        gattHelper.disconnect()
        // Status becomes DISCONNECTED at once, without waiting for the helper's disconnected
        // event; if that event arrives, DISCONNECTED is notified again.
        notifyStatusChange(DeviceStatus.DISCONNECTED)
    }

    /**
     * 向设备发送数据
     *
     * @param data 需要发送的数据
     */
    override fun sendData(data: String) {
        sendData(data, false)
    }

    /**
     * 向设备发送数据
     *
     * @param data 需要发送的数据
     * @param bypass 是否绕过时间间隔检查
     */
    override fun sendData(data: String, bypass: Boolean) {
        val currentTime = System.currentTimeMillis()
        // A call within 200 ms of the last accepted send is dropped, not queued. For example,
        // sends at 1000 and 1150 ms keep only the first. A call with bypass set is always queued,
        // and it still restarts the 200 ms window.
        if (currentTime - preSendTime < 200 && !bypass) {
            return
        }
        preSendTime = currentTime

        // The queue is a plain LinkedList, so every access goes through its monitor, which the
        // drainer coroutine shares.
        synchronized(commandQueue) {
            commandQueue.offer(data)
        }
        startProcessingIfNeeded()
    }

    /**
     * 销毁设备管理器
     */
    override fun destroy() {
        // Callbacks are cleared first, so the DISCONNECTED notification from disconnect() below
        // reaches no one; cancelling the scope stops a drainer in the middle of its wait.
        callbacks.clear()
        scope.cancel()
        synchronized(commandQueue) { commandQueue.clear() }
        disconnect()
    }

    /**
     * 更新设备数据
     *
     * @param device 新的设备数据
     */
    override fun updateDeviceData(device: Device) {
        TODO("Not yet implemented")
    }

    /**
     * 获取设备数据
     *
     * @return 设备数据
     */
    override fun getDeviceData(): Device {
        return this.device
    }

    /**
     * 获取当前设备状态
     *
     * @return 设备当前状态
     */
    override fun getCurrentStatus(): DeviceStatus {
        return this.currentStatus
    }

    /**
     * 添加回调对象
     *
     * @param callback 回调对象
     */
    override fun addCallback(callback: IDeviceCallback) {
        // 先移除，以避免重复添加
        removeCallback(callback)
        callbacks.add(callback)
    }

    /**
     * 移除回调对象
     *
     * @param callback 回调对象
     */
    override fun removeCallback(callback: IDeviceCallback) {
        callbacks.remove(callback)
    }

    /**
     * 通知所有回调对象状态更改
     *
     * @param state 当前状态
     */
    override fun notifyStatusChange(state: DeviceStatus) {
        currentStatus = state
        // CopyOnWriteArrayList lets a callback add or remove callbacks while this loop is running.
        callbacks.forEach { it.onStatusChange(currentStatus) }
    }

    /**
     * 通知所有回调对象收到的响应
     *
     * @param response 响应内容
     */
    override fun notifyGetResponse(response: String) {
        // A parsed key is stored on the device and persisted, and the failure count is reset in
        // memory and in storage, all before callbacks see the raw response.
        parsePrivateKey(response)?.let { key ->
            device.privateKey = key
            // 持久化私钥
            DeviceDataManager().updateDevicePrivateKey(device.mac, key)
            // 成功获取私钥后重置失败计数
            device.privateKeyFailureCount = 0
            DeviceDataManager().resetPrivateKeyFailures(device.mac)
        }
        callbacks.forEach { it.onDataChange(response) }
    }

    /**
     * 从设备回显中找到以 `Private_Key:` 开头的行并解析出私钥。
     * 没有该行、无法解析或超出范围时返回 null。
     */
    private fun parsePrivateKey(response: String): Int? {
        // CR is turned into LF so CRLF or bare-CR lines split cleanly; e.g. "OK\r\nPrivate_Key:
        // 1234\r\n" yields the line "Private_Key: 1234", then 1234.
        val line = response.replace('\r', '\n').lineSequence()
            .map { it.trim() }
            .firstOrNull { it.startsWith("Private_Key:") } ?: return null
        // Non-numeric text and numbers beyond Int give null here; negatives and values over 65535
        // are rejected on the next line.
        val value = line.substringAfter("Private_Key:").trim().toIntOrNull() ?: return null
        // 限定私钥范围（0~65535）
        return if (value in 0..65535) value else null
    }

    /**
     * 当前正在等待写入完成的确认，由 GATT 的 onDataWrite 回调完成。
     * 队列逐条发送，每条等到确认（或超时）后再发下一条。
     */
    @Volatile
    private var writeAck: CompletableDeferred<Unit>? = null

    /**
     * Claims the single drainer slot under the queue lock; if a drainer is already running, the
     * new command waits in the queue for it.
     */
    private fun startProcessingIfNeeded() {
        synchronized(commandQueue) {
            if (isProcessing) {
                return
            }
            isProcessing = true
        }
        scope.launch {
            var nextCommand = synchronized(commandQueue) { commandQueue.poll() }
            while (nextCommand != null) {
                val ack = CompletableDeferred<Unit>()
                // writeAck is set before setData, so a confirmation that arrives quickly still
                // finds this deferred to complete.
                writeAck = ack
                gattHelper.setData("$nextCommand\r\n")
                // 等本条写入完成：上限 WRITE_TIMEOUT_MS，到时也往下走(绝不把队列卡死)
                withTimeoutOrNull(WRITE_TIMEOUT_MS) { ack.await() }
                // Cleared so that a confirmation arriving during the gap below completes nothing.
                writeAck = null
                // 每条命令之间留出固定间隔
                delay(GAP_AFTER_WRITE_MS)
                // Each command takes at most 2000 ms of waiting plus the 40 ms gap before the next
                // poll.
                nextCommand = synchronized(commandQueue) { commandQueue.poll() }
            }
            isProcessing = false
            // A command offered after the last poll, while isProcessing was still true, found the
            // slot taken; this recheck starts a drainer for it.
            if (synchronized(commandQueue) { commandQueue.isNotEmpty() }) startProcessingIfNeeded()
        }
    }

    companion object {
        // 等待本条写入确认的超时时间
        private const val WRITE_TIMEOUT_MS = 2000L
        // 本条写入完成后再等这么久才发下一条
        private const val GAP_AFTER_WRITE_MS = 40L
    }
}
