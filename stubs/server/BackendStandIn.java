/*
 * Stand-in for the app's backend REST server, which can't be had. A small in-memory HTTP server
 * (the JDK's com.sun.net.httpserver) that answers the endpoints the app calls with what it
 * computes from the requests: login sessions, one-time codes sent to phone numbers, users
 * (created and signed in by a verified number, each sign-in with a token that users/me/ accepts).
 * Point the app at it with -Dbravatix.api.base=http://127.0.0.1:<port>/ .
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStandIn {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Login sessions by id: the number they are for and whether it was verified. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Codes sent, by request id. */
    private final Map<String, JsonObject> otpRequests = new ConcurrentHashMap<>();
    /** The last text message sent to each number. */
    private final Map<String, String> messages = new ConcurrentHashMap<>();
    /** Users by auth token. */
    private final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    /** Users by phone number. */
    private final Map<String, JsonObject> usersByNumber = new ConcurrentHashMap<>();
    /** Notices posted to a card, by id. */
    private final Map<String, JsonObject> notices = new ConcurrentHashMap<>();

    private HttpServer server;

    /** Starts on the given port of 127.0.0.1 (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The base URL the app's API clients take. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last text message the server sent to a number (the one-time code), or null. */
    public String lastMessageTo(String number) {
        return messages.get(number);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        int port = standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject body = readBody(exchange, exchange.getRequestHeaders().getFirst("Content-Type"));
        String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject answer;
        int code = 200;
        String route = method + " " + path;
        switch (route) {
            case "POST /login_session/":
                answer = loginSession(body);
                break;
            case "POST /otp/generate/":
                answer = generateOtp(body);
                break;
            case "POST /otp/verify/":
                answer = verifyOtp(body);
                break;
            case "POST /otp/verify_by_phone/":
                answer = verifyByPhone(body, token);
                break;
            case "POST /register_and_login/":
                answer = registerAndLogin(body);
                break;
            case "GET /users/me/":
                answer = me(token);
                break;
            case "POST /release_token/":
                answer = releaseToken(token);
                break;
            case "GET /identities/":
                answer = identities(token);
                break;
            case "POST /users/search/":
                answer = searchUser(body, token);
                break;
            case "GET /account/info/":
                answer = accountInfo(token);
                break;
            case "POST /user_settings/":
                answer = keep(token, "settings", body);
                break;
            case "POST /fcm_token/":
                answer = keep(token, "fcm", body);
                break;
            case "GET /verified_ids/":
                answer = verifiedIds(token, null);
                break;
            case "POST /verified_ids/":
                answer = verifiedIds(token, body);
                break;
            case "GET /health/":
                answer = status("success", "ok");
                break;
            default:
                if (method.equals("GET") && path.matches("/notices/[^/]+/")) {
                    answer = notice(token, path.split("/")[2]);
                    break;
                }
                if (method.equals("POST") && path.endsWith("/notices/")) {
                    answer = postNotice(token, body);
                    break;
                }
                if (method.equals("GET") && path.matches("/(users|identities)/[^/]+/")) {
                    answer = cards(token, path.split("/")[2]);
                    break;
                }
                answer = error("not_found", "No endpoint " + route);
                code = 404;
        }
        if (answer.has("http_status")) {
            code = answer.remove("http_status").getAsInt();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject loginSession(JsonObject request) {
        if (str(request, "consumer_key") == null) {
            return unauthorized("consumer_key missing");
        }
        String sessionId = str(request, "session_id");
        JsonObject session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            sessionId = UUID.randomUUID().toString();
            session = new JsonObject();
            sessions.put(sessionId, session);
        }
        String number = str(request, "number");
        if (number != null) {
            session.addProperty("number", number);
        }
        session.addProperty("purpose", str(request, "purpose"));
        JsonObject answer = status("success", null);
        answer.addProperty("session_id", sessionId);
        JsonArray services = new JsonArray();
        services.add("intouch");
        answer.add("auth_services", services);
        String[] country = country(number);
        answer.addProperty("country_code", country[0]);
        answer.addProperty("country_dial_code", country[1]);
        answer.addProperty("show_captcha", false);
        return answer;
    }

    private JsonObject generateOtp(JsonObject request) {
        String number = str(request, "number");
        JsonObject session = sessions.get(String.valueOf(str(request, "session_id")));
        if (number == null) {
            return error("101", "Phone number missing");
        }
        if (session == null) {
            return error("100", "Unknown session");
        }
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        String requestId = UUID.randomUUID().toString();
        JsonObject otpRequest = new JsonObject();
        otpRequest.addProperty("number", number);
        otpRequest.addProperty("otp", otp);
        otpRequest.addProperty("session_id", str(request, "session_id"));
        otpRequests.put(requestId, otpRequest);
        messages.put(number, otp);
        JsonObject answer = status("success", "Code sent to " + number);
        answer.addProperty("number", number);
        answer.addProperty("request_id", requestId);
        answer.addProperty("session_id", str(request, "session_id"));
        return answer;
    }

    private JsonObject verifyOtp(JsonObject request) {
        JsonObject otpRequest = otpRequests.get(String.valueOf(str(request, "request_id")));
        if (otpRequest == null) {
            return error("102", "Unknown request");
        }
        String number = str(otpRequest, "number");
        if (!number.equals(str(request, "number")) || !str(otpRequest, "otp").equals(str(request, "otp"))) {
            return error("invalid_otp", "The code does not match");
        }
        otpRequests.remove(str(request, "request_id"));
        String sessionId = str(otpRequest, "session_id");
        JsonObject session = sessions.get(sessionId);
        if (session != null) {
            session.addProperty("number", number);
            session.addProperty("verified", true);
        }
        JsonObject answer = status("success", "Number verified");
        answer.addProperty("number", number);
        answer.addProperty("session_id", sessionId);
        return answer;
    }

    /**
     * With a signed-in user's token: adds the number verified in the session to that user. Without
     * one: signs in the user who has the verified number (a new token for this device), or answers
     * 404 when no user has it yet (the app then offers to register).
     */
    private JsonObject verifyByPhone(JsonObject request, String token) {
        String number = str(request, "number");
        if (!verifiedInSession(request)) {
            return notVerified();
        }
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user != null) {
            JsonArray numbers = user.getAsJsonArray("verified_ids");
            if (!numbers.contains(new com.google.gson.JsonPrimitive(number))) {
                numbers.add(number);
            }
            usersByNumber.put(number, user);
            return authAnswer(user, token, request);
        }
        user = usersByNumber.get(number);
        if (user == null) {
            JsonObject answer = error("no_account", "No account has the number " + number);
            answer.addProperty("http_status", 404);
            return answer;
        }
        return authAnswer(user, newToken(user), request);
    }

    /** Creates the user of the number verified in the session (or signs in the one that has it). */
    private JsonObject registerAndLogin(JsonObject request) {
        String number = str(request, "number");
        if (!verifiedInSession(request)) {
            return notVerified();
        }
        JsonObject user = usersByNumber.get(number);
        if (user == null) {
            user = new JsonObject();
            JsonObject icontact = new JsonObject();
            icontact.addProperty("mci", "m" + hex(8));
            icontact.addProperty("iid", number.replaceAll("[^0-9]", ""));
            icontact.addProperty("user_iuid", hex(12));
            icontact.addProperty("user_iuid_key", hex(4));
            icontact.addProperty("type", "user");
            JsonObject name = new JsonObject();
            String fullName = str(request, "name");
            if (fullName != null && !fullName.trim().isEmpty()) {
                String[] parts = fullName.trim().split("\\s+", 2);
                name.addProperty("given", parts[0]);
                if (parts.length > 1) {
                    name.addProperty("family", parts[1]);
                }
            }
            icontact.add("name", name);
            user.add("icontact", icontact);
            JsonArray numbers = new JsonArray();
            numbers.add(number);
            user.add("verified_ids", numbers);
            if (request.has("emails")) {
                user.add("emails", request.get("emails"));
            }
            user.addProperty("date_joined", System.currentTimeMillis() / 1000);
            usersByNumber.put(number, user);
        }
        return authAnswer(user, newToken(user), request);
    }

    /** Finds a user by user_iuid or by a phone number; "icontact" is absent when none matches. */
    private JsonObject searchUser(JsonObject request, String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        String userIuid = str(request, "user_iuid");
        String number = str(request, "number") != null ? str(request, "number") : str(request, "phone");
        JsonObject found = number == null ? null : usersByNumber.get(number);
        for (JsonObject user : usersByNumber.values()) {
            if (found == null && userIuid != null && userIuid.equals(str(user.getAsJsonObject("icontact"), "user_iuid"))) {
                found = user;
            }
        }
        JsonObject answer = status("success", null);
        if (found != null) {
            answer.add("icontact", found.get("icontact"));
        }
        return answer;
    }

    /** The cards of a user (by mci) or identity: none are stored here, so the list is empty. */
    private JsonObject cards(String token, String id) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonObject answer = status("success", null);
        answer.addProperty("ver", "1");
        answer.add("results", new JsonArray());
        return answer;
    }

    /** The user's plan: every account here is on the free plan (nothing is ever paid). */
    private JsonObject accountInfo(String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("account_type", "free");
        plan.addProperty("account_type_name", "Free");
        JsonObject answer = status("success", null);
        answer.add("account_status", plan);
        return answer;
    }

    /** Keeps what the app reports about the signed-in user (settings, push token) under key. */
    private JsonObject keep(String token, String key, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        user.add(key, request);
        return status("success", null);
    }

    /** A notice posted to a card endpoint: kept under a new id, answered as stored. */
    private JsonObject postNotice(String token, JsonObject notice) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        String id = str(notice, "id") != null ? str(notice, "id") : hex(12);
        notice.addProperty("id", id);
        notice.addProperty("time_created", System.currentTimeMillis());
        notice.add("by_user_iuid", user.getAsJsonObject("icontact").get("user_iuid"));
        notices.put(id, notice);
        return notice;
    }

    /** One notice as posted, with the reactions it can take (none offered here). */
    private JsonObject notice(String token, String id) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonObject notice = notices.get(id);
        if (notice == null) {
            JsonObject answer = error("not_found", "No notice " + id);
            answer.addProperty("http_status", 404);
            return answer;
        }
        JsonObject answer = status("success", null);
        answer.add("data", notice);
        answer.add("supported_reaction", new JsonArray());
        return answer;
    }

    /** Signing out: the token is no longer accepted. */
    private JsonObject releaseToken(String token) {
        if (token == null || usersByToken.remove(token) == null) {
            return unauthorized("Not signed in");
        }
        return status("success", "Signed out");
    }

    /** The user's identities (profiles shown to others); a new user has none yet. */
    private JsonObject identities(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("identities")) {
            user.add("identities", new JsonArray());
        }
        JsonObject answer = status("success", null);
        answer.add("results", user.get("identities"));
        return answer;
    }

    private JsonObject verifiedIds(String token, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (request != null && request.has("verified_ids")) {
            user.add("verified_ids", request.getAsJsonArray("verified_ids"));
        }
        JsonObject answer = status("success", null);
        answer.add("verified_ids", user.get("verified_ids"));
        return answer;
    }

    private JsonObject me(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonObject answer = new JsonObject();
        answer.add("device", user.get("device"));
        answer.add("icontact", user.get("icontact"));
        return answer;
    }

    // helpers

    /** Whether the request's session verified the request's number. */
    private boolean verifiedInSession(JsonObject request) {
        String number = str(request, "number");
        JsonObject session = sessions.get(String.valueOf(str(request, "session_id")));
        return number != null && session != null && session.has("verified") && number.equals(str(session, "number"));
    }

    private static JsonObject notVerified() {
        JsonObject answer = error("not_verified", "The number was not verified in this session");
        answer.addProperty("http_status", 403);
        return answer;
    }

    /** A new token of the user for the device that signs in; users/me/ then accepts it. */
    private String newToken(JsonObject user) {
        String token = hex(20);
        usersByToken.put(token, user);
        return token;
    }

    /** What the app stores on sign-in: the token and the user's own contact; the device gets an iuid. */
    private static JsonObject authAnswer(JsonObject user, String token, JsonObject request) {
        JsonObject device = new JsonObject();
        device.addProperty("iuid", hex(12));
        JsonObject sent = request.has("device") && request.get("device").isJsonObject() ? request.getAsJsonObject("device") : null;
        device.addProperty("name", sent == null ? null : str(sent, "model"));
        user.add("device", device);
        JsonObject answer = status("success", null);
        answer.addProperty("token", token);
        answer.add("icontact", user.get("icontact"));
        answer.addProperty("number", str(request, "number"));
        answer.addProperty("session_id", str(request, "session_id"));
        answer.addProperty("consumer_key", str(request, "consumer_key"));
        answer.addProperty("date_joined", user.get("date_joined") == null ? 0 : user.get("date_joined").getAsLong());
        answer.addProperty("new_device", true);
        return answer;
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder text = new StringBuilder();
        for (byte b : random) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** A dial code from the number's prefix; numbers without one count as from the US. */
    private static String[] country(String number) {
        Map<String, String> codes = new LinkedHashMap<>();
        codes.put("+91", "IN");
        codes.put("+44", "GB");
        codes.put("+49", "DE");
        codes.put("+1", "US");
        if (number != null) {
            for (Map.Entry<String, String> entry : codes.entrySet()) {
                if (number.startsWith(entry.getKey())) {
                    return new String[]{entry.getValue(), entry.getKey()};
                }
            }
        }
        return new String[]{"US", "+1"};
    }

    private static String token(String authorization) {
        if (authorization == null) {
            return null;
        }
        int space = authorization.indexOf(' ');
        return space < 0 ? authorization : authorization.substring(space + 1);
    }

    /** The request's JSON; of a multipart request, its "json" part. */
    private static JsonObject readBody(HttpExchange exchange, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8.name());
        if (contentType != null && contentType.startsWith("multipart/") && contentType.contains("boundary=")) {
            text = jsonPart(text, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        }
        text = text.trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String jsonPart(String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"json\"")) {
                return part.substring(headersEnd + 4);
            }
        }
        return "";
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    private static JsonObject error(String errorCode, String message) {
        JsonObject answer = status("error", message);
        answer.addProperty("error_code", errorCode);
        return answer;
    }

    private static JsonObject unauthorized(String message) {
        JsonObject answer = error("unauthorized", message);
        answer.addProperty("http_status", 401);
        return answer;
    }
}
