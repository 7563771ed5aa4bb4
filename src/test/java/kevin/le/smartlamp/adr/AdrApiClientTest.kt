/*
 * Runs AdrApiClient against a real HTTP server on the loopback interface, where each path answers
 * with a fixed status and body, and checks the message of the IOException each call raises. The
 * server starts when the test instance is built and stops after each test, so every test gets a
 * fresh port and its own contexts.
 */
package kevin.le.smartlamp.adr

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import kevin.le.smartlamp.Start
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A non-2xx status fails with the body's "error", else its "message", else the status. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class AdrApiClientTest {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply { start() }
    /**
     * Read after start, so the URL carries the port the server actually bound.
     */
    private val baseUrl = "http://127.0.0.1:${http.address.port}/"
    private val api = AdrApiClient()

    @After
    fun tearDown() = http.stop(0)

    private fun reply(path: String, status: Int, body: String) {
        http.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            // The declared length is the body's byte count, so the client reads exactly those
            // bytes.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /**
     * Fails the test unless the call throws IOException, then hands back that exception's message
     * for comparison.
     */
    private fun failure(call: () -> Unit): String = assertThrows(IOException::class.java) { call() }.message!!

    @Test
    fun anErrorStatusFailsWithTheServersErrorTextOrElseTheStatus() {
        // The body has both fields, so the error text is the one the client must prefer.
        reply("/auth/otp", 429, """{"error":"Too many codes, wait a minute","message":"ignored"}""")
        reply("/dashboard", 401, """{"message":"Session expired"}""")
        reply("/auth/logout", 502, "<html>Bad gateway</html>")

        assertEquals("Too many codes, wait a minute", failure { api.requestOtp(baseUrl, "+886900000000") })
        assertEquals("Session expired", failure { api.dashboard(baseUrl, "token") })
        // An HTML body yields neither field, leaving only the status code for the message.
        assertEquals("HTTP 502", failure { api.logout(baseUrl, "token") })
    }
}
