/*
 * Splits a response with the base ResponseAnalyst, then routes each item that a HandleCommand
 * accepts to the matching HomeKitAnalystCallback method, and returns whatever no branch consumed.
 * Branches are tried in order, and the first whose isHandle accepts an item wins, so one item
 * fires at most one callback.
 */
package kevin.le.smartlamp.model.analyst

class HomeKitResponseAnalyst(
    private val callback: HomeKitAnalystCallback
) : ResponseAnalyst() {

    override fun analysisResponse(response: String): Array<String> {
        val items = super.analysisResponse(response)
        val unhandledItems = mutableListOf<String>()

        for (item in items) {
            try {
                when {
                    HandleCommand.HOME_KIT_QR.isHandle(item) -> {
                        val value = HandleCommand.HOME_KIT_QR.getValue(item)
                        callback.onQRcodeChange(value)
                    }

                    HandleCommand.HOME_KIT_CODE.isHandle(item) -> {
                        val value = HandleCommand.HOME_KIT_CODE.getValue(item)
                        callback.onSetupcodeChange(value)
                    }

                    HandleCommand.MANUAL_CODE.isHandle(item) -> {
                        val value = HandleCommand.MANUAL_CODE.getValue(item)
                        callback.onManualcodeChange(value)
                    }

                    HandleCommand.NUMBER_OF_FABRIC.isHandle(item) -> {
                        val value = HandleCommand.NUMBER_OF_FABRIC.getValue(item)
                        // A fabric count that does not parse as an Int, such as "two" or a number
                        // beyond Int range, throws here, and the item falls through to the catch
                        // as unhandled.
                        callback.onNumofGabricChange(value.toInt())
                    }

                    else -> {
                        unhandledItems.add(item)
                    }
                }
            } catch (e: NumberFormatException) {
                unhandledItems.add(item)
            }
        }

        // Unconsumed items keep their input order.
        return unhandledItems.toTypedArray()
    }
}
