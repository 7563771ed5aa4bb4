/*
 * Routes each split response item to a NetworkAnalystCallback method, using the first
 * HandleCommand whose isHandle accepts it, and returns the items left over. Most values are passed
 * on as raw strings. The time zone index and private key are turned into Ints through toIntOrNull,
 * so neither branch throws NumberFormatException, and their items are always consumed.
 */
package kevin.le.smartlamp.model.analyst

class NetworkResponseAnalyst(
    private val callback: NetworkAnalystCallback
) : ResponseAnalyst() {
    override fun analysisResponse(response: String): Array<String> {
        val analysisDatas = super.analysisResponse(response)
        val others = mutableListOf<String>()

        for (data in analysisDatas) {
            try {
                when {
                    HandleCommand.WIFI_SSID.isHandle(data) -> {
                        val value = HandleCommand.WIFI_SSID.getValue(data)
                        callback.onSSIDReceived(value)
                    }

                    HandleCommand.WIFI_PAW.isHandle(data) -> {
                        val value = HandleCommand.WIFI_PAW.getValue(data)
                        callback.onPasswordReceived(value)
                    }

                    HandleCommand.WIFI_STATUS.isHandle(data) -> {
                        val value = HandleCommand.WIFI_STATUS.getValue(data)
                        callback.onWiFiStatusReceived(value)
                    }

                    HandleCommand.VERSION.isHandle(data) -> {
                        val value = HandleCommand.VERSION.getValue(data)
                        callback.onVersionReceived(value)
                    }

                    HandleCommand.WIFISTAMAC.isHandle(data) -> {
                        val value = HandleCommand.WIFISTAMAC.getValue(data)
                        callback.onWifiStaMacReceived(value)
                    }

                    HandleCommand.TIMEZONEINDEX.isHandle(data) -> {
                        val value = HandleCommand.TIMEZONEINDEX.getValue(data)
                        // For example, " idx -3 " gives -3 and "none" gives -1. A number beyond
                        // Int range also gives -1, so callers cannot tell that case from a real
                        // -1.
                        val timezoneIndex = extractNumber(value.trim())
                        callback.onTimeZoneIndexReceived(timezoneIndex)
                    }

                    HandleCommand.PRIVATE_KEY.isHandle(data) -> {
                        // Keys outside the 16-bit unsigned range are ignored
                        val value = HandleCommand.PRIVATE_KEY.getValue(data)
                            .trim()
                            .toIntOrNull()
                            ?.takeIf { it in 0..65535 }
                        // A missing, non-numeric or out-of-range key consumes the item without any
                        // callback.
                        value?.let { privateKey ->
                            callback.onPrivateKeyReceived(privateKey)
                        }
                    }

                    else -> others.add(data)
                }

            } catch (exception: NumberFormatException) {
                others.add(data)
            }
        }
        return others.toTypedArray()
    }

    /**
     * Returns the first run of digits in text, with an optional minus sign, or -1 when there is
     * none or it overflows Int; a leading "+" is not part of the match.
     */
    private fun extractNumber(text: String): Int {
        return Regex("-?\\d+").find(text)?.value?.toIntOrNull() ?: -1
    }
}
