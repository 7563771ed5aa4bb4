/*
 * Listener told when a private key is required and when attempts run out.
 */
package kevin.le.smartlamp.model.managers.device

interface IPrivateKeyCallback {
	fun onPrivateKeyRequired()
	fun onPrivateKeyAttemptsExceeded()
}
