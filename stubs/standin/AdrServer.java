package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ADR energy-services cloud (the vendor's demand-response server, which can't be
 * had here). It serves the REST API that kevin.le.smartlamp.adr.AdrApiClient calls, over plain
 * HTTP on 127.0.0.1 at an ephemeral port, for one household: its user, linked devices,
 * enrollments and demand-response events. It does the work itself: one-time codes made per
 * challenge (read with {@link #codeTextedTo}, as the user reads the SMS), access tokens, push
 * tokens, and device claims. A claim is confirmed once the device has received the claim's
 * confirmation command over Bluetooth: a real device reports that over its own link to the cloud;
 * here the server reads it from the device stand-ins it {@link #hears}.
 */
public final class AdrServer implements AutoCloseable {
    public static final class LinkedDevice {
        public final String id;
        public final String name;
        public final String model;
        public final String bluetoothAddress;

        LinkedDevice(String id, String name, String model, String bluetoothAddress) {
            this.id = id;
            this.name = name;
            this.model = model;
            this.bluetoothAddress = bluetoothAddress;
        }
    }

    private static final class Claim {
        final String id = UUID.randomUUID().toString();
        final String deviceUuid = UUID.randomUUID().toString();
        final String bluetoothAddress;
        final String name;
        final String model;
        final String confirmation;
        String state = "pending";

        Claim(String bluetoothAddress, String name, String model, String confirmation) {
            this.bluetoothAddress = bluetoothAddress;
            this.name = name;
            this.model = model;
            this.confirmation = confirmation;
        }
    }

    public final String userName;
    public final String phone;
    public final String baseUrl;
    /** The household's linked devices by id, in linking order. */
    public final Map<String, LinkedDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Registered push tokens. */
    public final Set<String> pushTokens = ConcurrentHashMap.newKeySet();
    /** Access tokens of open sessions. */
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> enrollments = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> lastCode = new ConcurrentHashMap<>();
    private final Map<String, Claim> claims = new ConcurrentHashMap<>();
    private final Map<String, SimulatedDevice> heard = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final HttpServer http;

    public AdrServer(String userName, String phone) throws IOException {
        this.userName = userName;
        this.phone = phone;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** The code of the last challenge for that phone: what the user reads in the SMS. */
    public String codeTextedTo(String phone) {
        return lastCode.get(phone);
    }

    /** The device reports to this cloud (what it received over Bluetooth). */
    public void hears(SimulatedDevice device) {
        heard.put(device.mac, device);
    }

    /** A device already linked to the household. */
    public synchronized LinkedDevice link(String name, String model, String bluetoothAddress) {
        LinkedDevice device = new LinkedDevice(UUID.randomUUID().toString(), name, model, bluetoothAddress);
        devices.put(device.id, device);
        return device;
    }

    public synchronized void enroll(String id, String electricityAccount, String solutionId, String lifecycleState,
                                    String... deviceIds) {
        JsonObject enrollment = new JsonObject();
        enrollment.addProperty("id", id);
        enrollment.addProperty("electricityAccount", electricityAccount);
        enrollment.addProperty("solutionId", solutionId);
        enrollment.addProperty("lifecycleState", lifecycleState);
        enrollment.add("deviceIds", gson.toJsonTree(deviceIds));
        enrollments.add(enrollment);
    }

    /** A demand-response event over some linked devices, each in deviceState with its latest status. */
    public synchronized void event(String id, String planId, String startAt, String endAt, String state,
                                   String deviceState, String latestStatus, String... deviceIds) {
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("planId", planId);
        event.addProperty("startAt", startAt);
        event.addProperty("endAt", endAt);
        event.addProperty("state", state);
        event.add("deviceIds", gson.toJsonTree(deviceIds));
        event.addProperty("deviceState", deviceState);
        event.addProperty("latestStatus", latestStatus);
        events.add(event);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), exchange);
        } catch (Failure failure) {
            status = failure.status;
            reply = Map.of("error", failure.getMessage());
        } catch (RuntimeException malformed) {
            status = 400;
            reply = Map.of("error", "Bad request: " + malformed);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String method, String path, HttpExchange exchange) throws IOException {
        String[] parts = path.split("/");
        String last = URLDecoder.decode(parts[parts.length - 1], StandardCharsets.UTF_8);
        String route = method + " " + (parts.length == 3 && !path.startsWith("/auth") ? "/" + parts[1] + "/*" : path);
        switch (route) {
            case "POST /auth/otp":
                return challenge(body(exchange));
            case "POST /auth/otp/verify":
                return verify(body(exchange));
            case "POST /auth/logout":
                sessions.remove(signedIn(exchange));
                return Map.of();
        }
        signedIn(exchange);
        switch (route) {
            case "GET /dashboard":
                return dashboard();
            case "DELETE /devices/*":
                if (devices.remove(last) == null) throw new Failure(404, "No such device");
                return Map.of();
            case "POST /push-tokens":
                pushTokens.add(body(exchange).get("token").getAsString());
                return Map.of();
            case "DELETE /push-tokens/*":
                if (!pushTokens.remove(last)) throw new Failure(404, "Push token not registered");
                return Map.of();
            case "POST /claims":
                return claim(body(exchange));
            case "GET /claims/*":
                Claim claim = claims.get(last);
                if (claim == null) throw new Failure(404, "No such claim");
                return claimState(claim);
            default:
                throw new Failure(404, "Not found: " + method + " " + path);
        }
    }

    private Object challenge(JsonObject body) {
        String number = body.has("phone") ? body.get("phone").getAsString() : "";
        if (!number.equals(phone)) throw new Failure(404, "No account for " + number);
        String id = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        challenges.put(id, code);
        lastCode.put(number, code);
        return Map.of("id", id);
    }

    private Object verify(JsonObject body) {
        String code = challenges.get(body.get("challengeId").getAsString());
        if (code == null) throw new Failure(404, "Code expired, ask for a new one");
        if (!code.equals(body.get("code").getAsString())) throw new Failure(401, "Wrong code");
        challenges.remove(body.get("challengeId").getAsString());
        String token = UUID.randomUUID().toString();
        sessions.add(token);
        return Map.of("accessToken", token);
    }

    private synchronized Object dashboard() {
        List<Object> linked = new ArrayList<>();
        synchronized (devices) {
            for (LinkedDevice device : devices.values()) {
                linked.add(Map.of("id", device.id, "name", device.name, "model", device.model));
            }
        }
        List<Object> enrolled = new ArrayList<>();
        for (JsonObject enrollment : enrollments) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : List.of("id", "electricityAccount", "solutionId", "lifecycleState")) {
                item.put(key, enrollment.get(key).getAsString());
            }
            List<Object> members = new ArrayList<>();
            enrollment.getAsJsonArray("deviceIds").forEach(id -> {
                LinkedDevice device = devices.get(id.getAsString());
                if (device != null) members.add(Map.of("id", device.id, "name", device.name));
            });
            item.put("devices", members);
            enrolled.add(item);
        }
        List<Object> planned = new ArrayList<>();
        for (JsonObject event : events) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : List.of("id", "planId", "startAt", "endAt", "state")) {
                item.put(key, event.get(key).getAsString());
            }
            List<Object> members = new ArrayList<>();
            event.getAsJsonArray("deviceIds").forEach(id -> {
                LinkedDevice device = devices.get(id.getAsString());
                if (device != null) {
                    members.add(Map.of("id", device.id, "name", device.name,
                            "state", event.get("deviceState").getAsString(),
                            "latestStatus", event.get("latestStatus").getAsString()));
                }
            });
            item.put("devices", members);
            planned.add(item);
        }
        return Map.of("userName", userName, "devices", linked, "enrollments", enrolled, "events", planned);
    }

    private Object claim(JsonObject body) {
        String address = body.get("bluetoothAddress").getAsString();
        byte[] nonce = new byte[6];
        random.nextBytes(nonce);
        StringBuilder confirmation = new StringBuilder("ADR-claim ");
        for (byte b : nonce) confirmation.append(String.format("%02X", b));
        Claim claim = new Claim(address, body.get("name").getAsString(), body.get("model").getAsString(),
                confirmation.toString());
        claims.put(claim.id, claim);
        Map<String, Object> reply = new LinkedHashMap<>(claimState(claim));
        reply.put("bleConfirmation", claim.confirmation);
        return reply;
    }

    private synchronized Map<String, Object> claimState(Claim claim) {
        SimulatedDevice device = heard.get(claim.bluetoothAddress);
        if (claim.state.equals("pending") && device != null && device.received.contains(claim.confirmation)) {
            claim.state = "confirmed";
            devices.put(claim.deviceUuid, new LinkedDevice(claim.deviceUuid, claim.name, claim.model, claim.bluetoothAddress));
        }
        return Map.of("id", claim.id, "deviceUuid", claim.deviceUuid, "state", claim.state);
    }

    private String signedIn(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
        if (token == null || !sessions.contains(token)) throw new Failure(401, "Not signed in");
        return token;
    }

    private static JsonObject body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
