/*
 * Turns each ADR Cloud endpoint into one blocking method that builds a JSON request, sends it
 * through the private call helper and maps the reply into the adr data classes. Nothing about the
 * server or the session is stored in the client. Every method takes the base URL, and the token
 * that verifyOtp returns has to be passed back in by the caller on each later request. requestOtp
 * comes first and yields the challenge id that verifyOtp exchanges, together with the code, for
 * that token. requestClaim returns a claim whose id claimState can look up again later.
 */
package kevin.le.smartlamp.adr

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kevin.le.smartlamp.BuildConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fixed at build time through BuildConfig; AdrApiClient itself never reads it, because every
 * method receives the base URL as a parameter.
 */
const val ADR_DEFAULT_BASE_URL = BuildConfig.ADR_API_BASE_URL

/**
 * Blocking JSON client for the ADR Cloud; call it off the main thread. Every call except the OTP
 * pair sends `Authorization: Bearer <access token>`. A non-2xx status throws an IOException whose
 * message is the body's "error" (or "message") text, else "HTTP <status>".
 *
 * - `POST /auth/otp` `{phone}` → `{id, developmentOtp?}`
 * - `POST /auth/otp/verify` `{challengeId, code}` → `{accessToken}`
 * - `GET /dashboard` → `{userName, devices: [{id, name, model?}], enrollments: [{id,
 *   electricityAccount, solutionId, lifecycleState, devices: [{id, name}]}], events: [{id, planId,
 *   startAt, endAt, state, devices: [{id, name, state, latestStatus?}]}]}`
 * - `DELETE /devices/{id}` unlinks a device
 * - `POST /push-tokens` `{token, platform: "android"}` registers an FCM token
 * - `DELETE /push-tokens/{token}` disables it
 * - `POST /auth/logout` ends the session
 * - `POST /claims` `{bluetoothAddress, name, model, subscribeTopic?, publishTopic?}` →
 *   `{id?, deviceUuid, state, bleConfirmation?}`
 * - `GET /claims/{id}` → the same claim object; only its state is used
 */
class AdrApiClient {

    /**
     * No token is sent because the caller has none yet. A reply without id throws JSONException,
     * while developmentOtp becomes null when it is missing or JSON null.
     */
    fun requestOtp(baseUrl: String, phone: String): AdrOtpChallenge {
        val json = call(baseUrl, "POST", "/auth/otp", null, JSONObject().put("phone", phone))
        return AdrOtpChallenge(json.getString("id"), json.nullableString("developmentOtp"))
    }

    /**
     * challengeId must be the id returned by requestOtp. A 2xx reply that lacks accessToken throws
     * JSONException rather than IOException.
     */
    fun verifyOtp(baseUrl: String, challengeId: String, code: String): String {
        val body = JSONObject().put("challengeId", challengeId).put("code", code)
        return call(baseUrl, "POST", "/auth/otp/verify", null, body).getString("accessToken")
    }

    fun dashboard(baseUrl: String, token: String): AdrDashboard {
        // Missing devices, enrollments or events keys give empty lists through list. Inside each
        // item, every field read with getString is required, and one missing field aborts the
        // whole parse. userName uses optString, so it is never null.
        val json = call(baseUrl, "GET", "/dashboard", token)
        return AdrDashboard(
            userName = json.optString("userName"),
            devices = json.list("devices") {
                // Only model may be missing or null here.
                AdrDevice(it.getString("id"), it.getString("name"), it.nullableString("model"))
            },
            enrollments = json.list("enrollments") { enrollment ->
                AdrEnrollment(
                    id = enrollment.getString("id"),
                    electricityAccount = enrollment.getString("electricityAccount"),
                    solutionId = enrollment.getString("solutionId"),
                    lifecycleState = enrollment.getString("lifecycleState"),
                    devices = enrollment.list("devices") {
                        AdrEnrollmentDevice(it.getString("id"), it.getString("name"))
                    }
                )
            },
            events = json.list("events") { event ->
                AdrEvent(
                    id = event.getString("id"),
                    planId = event.getString("planId"),
                    startAt = event.getString("startAt"),
                    endAt = event.getString("endAt"),
                    state = event.getString("state"),
                    devices = event.list("devices") {
                        // latestStatus is the only optional field of an event device.
                        AdrEventDevice(
                            it.getString("id"),
                            it.getString("name"),
                            it.getString("state"),
                            it.nullableString("latestStatus")
                        )
                    }
                )
            }
        )
    }

    fun unlinkDevice(baseUrl: String, token: String, deviceId: String) {
        // The id is percent-encoded so that a value containing '/' or spaces stays one path
        // segment. The reply body is ignored, and only a non-2xx status raises an error.
        call(baseUrl, "DELETE", "/devices/${encode(deviceId)}", token)
    }

    fun registerPushToken(baseUrl: String, token: String, fcmToken: String) {
        // The platform value is always android, and any 2xx reply counts as success.
        val body = JSONObject().put("token", fcmToken).put("platform", "android")
        call(baseUrl, "POST", "/push-tokens", token, body)
    }

    fun disablePushToken(baseUrl: String, token: String, fcmToken: String) {
        // The push token itself is the path segment, percent-encoded like device ids.
        call(baseUrl, "DELETE", "/push-tokens/${encode(fcmToken)}", token)
    }

    fun logout(baseUrl: String, token: String) {
        // There is no body, so no Content-Type is sent. Any 2xx reply ends the call.
        call(baseUrl, "POST", "/auth/logout", token)
    }

    fun requestClaim(baseUrl: String, token: String, device: AdrLocalDevice): AdrClaim {
        // Missing topics are sent as explicit JSON null. JSONObject.put with a Kotlin null would
        // remove the key instead, so JSONObject.NULL keeps both keys in the request.
        val body = JSONObject()
            .put("bluetoothAddress", device.bluetoothAddress)
            .put("name", device.name)
            .put("model", device.model)
            .put("subscribeTopic", device.subscribeTopic ?: JSONObject.NULL)
            .put("publishTopic", device.publishTopic ?: JSONObject.NULL)
        // id and bleConfirmation may be missing or null, while deviceUuid and state are required.
        val json = call(baseUrl, "POST", "/claims", token, body)
        return AdrClaim(
            json.nullableString("id"),
            json.getString("deviceUuid"),
            json.getString("state"),
            json.nullableString("bleConfirmation")
        )
    }

    /**
     * Only state is read, so the other fields of the claim are never checked.
     */
    fun claimState(baseUrl: String, token: String, claimId: String): String =
        call(baseUrl, "GET", "/claims/${encode(claimId)}", token).getString("state")

    /**
     * The single request path for every endpoint. It opens a new HttpURLConnection per call and
     * disconnects it in finally, whether the call returns or throws.
     */
    private fun call(
        baseUrl: String,
        method: String,
        path: String,
        token: String?,
        body: JSONObject? = null
    ): JSONObject {
        // trimEnd removes any trailing slashes, so a base ending in '/' or '//' joined with
        // '/dashboard' still has exactly one slash between them.
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Each limit is 15 seconds. A timeout surfaces from call as SocketTimeoutException,
            // which is an IOException.
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Accept", "application/json")
            // A null token means no Authorization header is sent, which is how the two OTP calls
            // go out.
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                // doOutput has to be set before the output stream is opened. Only calls with a
                // body set it, so GET and DELETE send no body.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // Kotlin's toByteArray encodes in UTF-8 by default, which matches the charset
                // declared above.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Reading responseCode sends the request, including any body already written, and
            // waits for the status line.
            val status = connection.responseCode
            // errorStream may be null when an error reply has no body; the safe call on the next
            // line then yields empty text.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A body that is not a JSON object, including an empty one, parses to null instead of
            // throwing. This lets a bodiless 204 succeed.
            val json = runCatching { JSONObject(text) }.getOrNull()
            if (status !in 200..299) {
                // Example: a 401 whose body is {"message":"expired"} has no error key, so the
                // IOException says expired. A 500 with an HTML body says HTTP 500.
                val error = json?.nullableString("error") ?: json?.nullableString("message")
                throw IOException(error ?: "HTTP $status")
            }
            // An empty or unparseable success body becomes an empty object. Callers that then read
            // a required key fail with JSONException, not IOException.
            return json ?: JSONObject()
        } finally {
            connection.disconnect()
        }
    }

    /**
     * URLEncoder writes form encoding, where a space becomes '+'. A literal '+' in the value is
     * already %2B, so replacing '+' only turns spaces into %20. For example, "a b" becomes
     * "a%20b".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun JSONObject.nullableString(name: String): String? =
        if (isNull(name)) null else getString(name)

    /**
     * A missing key, or a value that is not an array, gives an empty list. Each element must be a
     * JSON object, or getJSONObject throws. The list keeps the array's order.
     */
    private fun <T> JSONObject.list(name: String, item: (JSONObject) -> T): List<T> {
        val array = optJSONArray(name) ?: JSONArray()
        return (0 until array.length()).map { item(array.getJSONObject(it)) }
    }
}
