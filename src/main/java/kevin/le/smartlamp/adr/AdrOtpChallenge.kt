package kevin.le.smartlamp.adr

/**
 * An OTP challenge identified by [id], with an optional development OTP.
 */
data class AdrOtpChallenge(
    val id: String,
    val developmentOtp: String?
)
