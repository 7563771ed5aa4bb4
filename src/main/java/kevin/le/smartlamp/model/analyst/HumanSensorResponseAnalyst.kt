/*
 * Decodes human-sensor items from a split response into HumanSensorAnalystCallback events and
 * returns the items that no branch handled. Device list and scan list entries are parsed by regex
 * from the whole item rather than through getValue.
 */
package kevin.le.smartlamp.model.analyst

class HumanSensorResponseAnalyst(
    private val callback: HumanSensorAnalystCallback
) : ResponseAnalyst() {
    override fun analysisResponse(response: String): Array<String> {
        val analysisDatas = super.analysisResponse(response)
        val others = mutableListOf<String>()

        for (data in analysisDatas) {
            try {
                when {
                    HandleCommand.HUMAN_SENSOR_TARGET.isHandle(data) -> {
                        val value = HandleCommand.HUMAN_SENSOR_TARGET.getValue(data)
                        // Presence is false whenever the value contains "-1" anywhere. For
                        // example, "-1" gives onStateChange(false) and then
                        // onDistanceChanged("-1"); state always fires before distance.
                        callback.onStateChange(!value.contains("-1"))
                        callback.onDistanceChanged(value)
                    }

                    HandleCommand.HUMAN_SENSOR_PROGRESS.isHandle(data) -> {
                        val value = HandleCommand.HUMAN_SENSOR_PROGRESS.getValue(data)
                        callback.onCalibrationProgressChange(value)
                    }

                    HandleCommand.HUMAN_SENSOR_DEVICE_LIST.isHandle(data) -> {
                        val regex = Regex("(\\d+)\\. Flag:(\\d+), Name: ([\\w\\d]+)")
                        // For example, "3. Flag:7, Name: Lamp01" gives id 3, flag "7" and name
                        // "Lamp01". An item that this command accepts but the pattern does not
                        // match is skipped by continue and is not returned in others.
                        val (id, stat, name) = regex.find(data)?.destructured ?: continue
                        // A flag of 7 marks the device as enabled
                        callback.onControlDeviceReceived(id.toInt(), name, stat == "7")
                    }

                    HandleCommand.HUMAN_SENSOR_SCAN_LIST.isHandle(data) -> {
                        val regex = Regex("(\\d+)\\.\\s*([a-zA-Z0-9]+)")
                        val (id, name) = regex.find(data)?.destructured ?: continue
                        // For example, "2. Desk01" gives index 2 and "Desk01"; an id too large for
                        // Int throws, and the item is returned through the catch.
                        callback.onAroundDeviceReceived(id.toInt(), name)
                    }

                    else -> others.add(data)
                }

            } catch (exception: NumberFormatException) {
                others.add(data)
            }
        }
        return others.toTypedArray()
    }
}
