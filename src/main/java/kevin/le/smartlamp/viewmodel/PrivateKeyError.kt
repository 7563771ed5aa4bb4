/*
 * Enumerates two error kinds, an invalid format and a timeout, that carry no data.
 */
package kevin.le.smartlamp.viewmodel

enum class PrivateKeyError {
    INVALID_FORMAT,
    TIMEOUT,
}
