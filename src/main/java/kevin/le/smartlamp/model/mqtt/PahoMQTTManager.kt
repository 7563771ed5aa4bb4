/*
 * Wraps a Paho Android MQTT client behind IMQTTManager. initialize must run first: it builds
 * connect options, replaces any previous client and installs callbacks that turn client events
 * into MQTTState changes and message notifications. connect, disconnect and those callbacks all go
 * through notifyOnStateChanged, which records the state isConnected reads and fans it out to
 * listeners. Subscribe, unsubscribe and publish act on the latest client and do nothing before
 * initialize.
 */
package kevin.le.smartlamp.model.mqtt

import android.content.Context

import info.mqtt.android.service.MqttAndroidClient

import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class PahoMQTTManager : IMQTTManager {
    private var mqttClient: MqttAndroidClient? = null
    private var options: MqttConnectOptions? = null
    /**
     * Copy-on-write, so a listener may add or remove itself during a notification loop; each loop
     * iterates a snapshot.
     */
    private val listeners: MutableList<MQTTConnectionListener> = CopyOnWriteArrayList()
    /**
     * Last state passed to notifyOnStateChanged, not queried from the client.
     */
    private var currentStatus: MQTTState = MQTTState.DISCONNECTED
    fun initialize(
        context: Context,
        host: String,
        port: Int,
        clientID: String,
        username: String? = null,
        password: String? = null,
        useTLS: Boolean = true
    ) {
        options = MqttConnectOptions().apply {
            userName = username
            this.password = password?.toCharArray()
            // Because of auto-reconnect, connectionLost reports CONNECTING rather than
            // DISCONNECTED. A clean session keeps no subscriptions across connections.
            isAutomaticReconnect = true
            isCleanSession = true
            if (useTLS) {
                val sslContext = SSLContext.getInstance("TLSv1.2")
                // Null key managers, trust managers and random source make JSSE use its defaults,
                // so the broker certificate is checked against the platform trust store.
                sslContext.init(null, null, null)
                socketFactory = sslContext.socketFactory
                isHttpsHostnameVerificationEnabled = true
            }
        }
        // A repeated initialize tears down the old client first; errors there are only printed, so
        // setup continues.
        if (mqttClient != null) {
            try {
                mqttClient?.disconnect()
                mqttClient?.close()
            } catch (e: Exception) {
                println(e.message)
            }
            mqttClient = null
        }
        val protocol: String = if (useTLS) "ssl" else "tcp"
        mqttClient = MqttAndroidClient(
            context,
            "$protocol://$host:$port",
            clientID
        )
        mqttClient!!.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                println("MQTT Connection completed to $serverURI")
                // A first connect is already reported by connect()'s onSuccess, so only reconnects
                // notify here, avoiding a duplicate CONNECTED.
                if (reconnect) {
                    notifyOnStateChanged(MQTTState.CONNECTED)
                }
            }

            override fun connectionLost(cause: Throwable?) {
                println("MQTT Connection lost")
                notifyOnStateChanged(MQTTState.CONNECTING)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                topic?.let { notifyOnMessageReceived(it, message.toString()) }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {

            }
        })
    }

    override fun connect() {
        try {
            // If initialize has not run, the safe call skips connect and its arguments, so
            // options!! is not reached.
            notifyOnStateChanged(MQTTState.CONNECTING)
            mqttClient?.connect(options!!, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    println("MQTT Connected successfully")
                    notifyOnStateChanged(MQTTState.CONNECTED)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    println("MQTT Connection failed")
                    println(exception?.message)
                    notifyOnStateChanged(MQTTState.DISCONNECTED)
                }

            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    override fun disconnect() {
        mqttClient?.disconnect()
        notifyOnStateChanged(MQTTState.DISCONNECTED)
    }

    override fun subscribe(topic: String) {
        try {
            // QoS is fixed at 1; failures are printed, not rethrown.
            mqttClient?.subscribe(topic, 1)
        } catch (e: Exception) {
            println(e.message)
        }
    }

    override fun unsubscribe(topic: String) {
        try {
            mqttClient?.unsubscribe(topic)
        } catch (e: Exception) {
            println(e.message)
        }
    }

    override fun publish(message: String, topic: String) {
        mqttClient?.publish(topic, MqttMessage(message.toByteArray()))
    }

    override fun isConnected(): Boolean {
        // Turns false as soon as connectionLost reports CONNECTING.
        return currentStatus == MQTTState.CONNECTED
    }

    override fun addConnectionListener(listener: MQTTConnectionListener) {
        // Removing first keeps each listener registered once, so a repeated add does not double
        // notifications.
        removeConnectionListener(listener)
        listeners.add(listener)
    }

    override fun removeConnectionListener(listener: MQTTConnectionListener) {
        listeners.remove(listener)
    }

    private fun notifyOnStateChanged(state: MQTTState) {
        // Stored before notifying, so a listener calling isConnected inside onStateChanged sees
        // the new state.
        currentStatus = state
        for (listener in listeners) {
            listener.onStateChanged(state)
        }
    }

    private fun notifyOnMessageReceived(topic: String, text: String) {
        for (listener in listeners) {
            listener.onMessageReceived(topic, text)
        }
    }
}
