/*
 * Turns panel-related response items into PanelBlockAnalystCallback events and returns those it
 * does not consume. The raw "panel.light:" prefix is tested before any HandleCommand, so such
 * items always take the first branch. Numeric fields are parsed with toInt, and a parse failure
 * sends the whole item back through the catch.
 */
package kevin.le.smartlamp.model.analyst

class PanelBlockResponseAnalyst(
    private val callback: PanelBlockAnalystCallback
) : ResponseAnalyst() {
    override fun analysisResponse(response: String): Array<String> {
        val analysisDatas = super.analysisResponse(response)
        val others = mutableListOf<String>()

        for (data in analysisDatas) {
            try {
                when {
                    data.startsWith("panel.light:") -> {
                        // With limit 5, the fifth part keeps any further commas. For example,
                        // "a,ID1,b,T1,c,d" gives id "ID1" and topic "T1". With two to four parts
                        // the topic is null, and with fewer than two the item is dropped without
                        // being returned.
                        val datas = data.removePrefix("panel.light:").split(",", limit = 5)
                        if (datas.size >= 2) {
                            callback.onPanelPooledLightReceived(datas[1], if (datas.size >= 5) datas.getOrNull(3) else null)
                        }
                    }

                    HandleCommand.PANEL_BLOCK_BG.isHandle(data) -> {
                        val value = HandleCommand.PANEL_BLOCK_BG.getValue(data)
                        val datas = value.split(',')
                        // Only a two-part value such as "2,FF0000" is reported, as index 2 and hex
                        // "FF0000"; any other part count consumes the item silently.
                        if (datas.size == 2) {
                            callback.onBackgroundReceived(datas[0].toInt(), datas[1])
                        }
                    }

                    HandleCommand.PANEL_BLOCK_IM.isHandle(data) -> {
                        val value = HandleCommand.PANEL_BLOCK_IM.getValue(data)
                        val datas = value.split(',')
                        if (datas.size == 2) {
                            callback.onIconReceived(datas[0].toInt(), datas[1].toInt())
                        }
                    }

                    HandleCommand.PANEL_CURRENT_BUTTON.isHandle(data) -> {
                        val value = HandleCommand.PANEL_CURRENT_BUTTON.getValue(data)
                        callback.onCurrentSelectedButtonReceived(value.toInt())
                    }

                    HandleCommand.PANEL_CURRENT_BUTTON_LEVEL.isHandle(data) -> {
                        val value = HandleCommand.PANEL_CURRENT_BUTTON_LEVEL.getValue(data)
                        callback.onCurrentButtonLevelReceived(value.toInt())
                    }

                    HandleCommand.PANEL_CURRENT_BUTTON_COLOR.isHandle(data) -> {
                        val value = HandleCommand.PANEL_CURRENT_BUTTON_COLOR.getValue(data)
                        callback.onCurrentButtonColorReceived(value.toInt())
                    }

                    HandleCommand.PANEL_AI.isHandle(data) -> {
                        val value = HandleCommand.PANEL_AI.getValue(data)
                        // Any value containing "enable", such as "enabled", reports true;
                        // everything else reports false.
                        callback.onAIEnabled(value.contains("enable"))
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
