/*
 * Accepts a private key, given as an Int, from the caller.
 */
package kevin.le.smartlamp.model.managers.device

interface IPrivateKeyDeviceManager {
	fun submitPrivateKey(privateKey: Int)
}
