/*
 * Saves the FCM token to the "adr_service" preferences. Only when push is enabled and an access
 * token is stored does it send the token to the server, on a new thread. The result is logged and
 * then passed to the optional completion callback on that same thread.
 */
package kevin.le.smartlamp.adr

import android.content.Context
import android.util.Log

object AdrFcmRegistration {
    private const val TAG = "ADR-FCM"

    fun registerIfSignedIn(
        context: Context,
        fcmToken: String,
        completion: ((Result<Unit>) -> Unit)? = null
    ) {
        val preferences = context.getSharedPreferences("adr_service", Context.MODE_PRIVATE)
        // The token is saved before the checks below, so the newest token is kept even when
        // registration is skipped.
        preferences.edit().putString("fcm_token", fcmToken).apply()
        val baseUrl = preferences.getString("base_url", ADR_DEFAULT_BASE_URL) ?: ADR_DEFAULT_BASE_URL
        val pushEnabled = preferences.getBoolean("push_enabled", false)
        val accessToken = preferences.getString("access_token", null)

        // Returns without calling completion, so callers get no callback when push is off or no
        // access token is stored.
        if (!pushEnabled || accessToken == null) {
            return
        }

        Thread {
            val result = runCatching {
                AdrApiClient().registerPushToken(
                    baseUrl,
                    accessToken,
                    fcmToken
                )
            }
            if (result.isSuccess) {
                Log.i(TAG, "FCM token registered with ADR Cloud")
            }
            result.exceptionOrNull()?.let { error ->
                Log.w(TAG, "Unable to register FCM token with ADR Cloud", error)
            }
            completion?.invoke(result)
        }.start()
    }
}
