/*
 * Holds MQTT broker connection details; TLS is on unless useTLS is false.
 */
package kevin.le.smartlamp.model

data class MQTTSettings(
    val brokerURL: String,
    val port: Int,
    val username: String,
    val password: String,
    val clientId: String,
    val useTLS: Boolean = true  // 是否使用 SSL
)
