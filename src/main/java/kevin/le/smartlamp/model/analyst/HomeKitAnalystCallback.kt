/*
 * Receives pairing codes and fabric count; implementers must override all four methods.
 */
package kevin.le.smartlamp.model.analyst

interface HomeKitAnalystCallback {
    fun onQRcodeChange(qrcode: String)
    fun onSetupcodeChange(setupcode: String)
    fun onManualcodeChange(manualcode: String)
    fun onNumofGabricChange(numfabric: Int)
}
