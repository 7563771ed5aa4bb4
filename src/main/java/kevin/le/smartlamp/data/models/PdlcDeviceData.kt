/*
 * Holds immutable PDLC state, so updates need copy(); defaults are transparency 100, power on and
 * a null channel.
 */
package kevin.le.smartlamp.data.models

data class PdlcDeviceData(
    val transparency: Int = 100,
    val isPowerOn: Boolean = true,
    val isPairingWindowOpen: Boolean = false,
    val espnowChannel: Int? = null
)
