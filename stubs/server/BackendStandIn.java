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

    /** Every text message the server sent, in order: {number, text}. */
    private final java.util.List<String[]> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

    public java.util.List<String[]> messagesSent() {
        return sent;
    }

    private void sendText(String number, String text) {
        messages.put(number, text);
        sent.add(new String[]{number, text});
    }

    /** Every push the server sent through FCM, in order: {the number of the user whose app registered its token, the push's data as key=value&...}. */
    private final java.util.List<String[]> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();

    public java.util.List<String[]> pushesSent() {
        return pushes;
    }

    /** A push to the app of the user of mci, when it registered its FCM token. */
    private void push(String mci, String data) {
        usersByNumber.forEach((number, user) -> {
            if (user.has("fcm") && mci.equals(str(user.getAsJsonObject("icontact"), "mci"))) pushes.add(new String[]{number, data});
        });
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        int port = standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("POST") && path.equals("/jqm/requests/post/")) {   // the older app's notifications: a web page, its form posted
            requestsPage(exchange);
            return;
        }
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
                answer = body.has("input") ? userOfId(body, token) : searchUser(body, token);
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
            case "POST /register/":
                answer = registerById(body);
                break;
            case "POST /login/":
                answer = loginById(body);
                break;
            case "PUT /register/complete/":
                answer = completeRegistration(body, token);
                break;
            case "POST /iid/availability/":
                answer = idAvailability(body);
                break;
            case "POST /country_code/":
                answer = countryCode(body);
                break;
            case "GET /feed/latest/":
                answer = feed(token, query(exchange), "last_notification_time", false);
                break;
            case "GET /feed/by_time":
                answer = feed(token, query(exchange), "last_index", true);
                break;
            case "GET /notifications/":
            case "GET /notifications/pending/":
                answer = pendingRequests(token, query(exchange));
                break;
            case "GET /notifications/pending_count/":
                answer = pendingCount(token);
                break;
            case "POST /shares/accept/":
                answer = answerRequests(token, body, "accepted");
                break;
            case "POST /shares/decline/":
                answer = answerRequests(token, body, "declined");
                break;
            case "POST /connections/request/":
                answer = requestConnection(token, body);
                break;
            case "POST /contacts/sync_single/":
                answer = syncSingleContact(token, body);
                break;
            case "GET /contacts/by_status/deleted/":
                answer = contactsByStatus(token, true);
                break;
            case "POST /contacts/restore/":
                answer = restoreContacts(token, body);
                break;
            case "GET /authenticate/":
                answer = authenticateById(token);
                break;
            case "GET /contacts/share/":
                answer = sharedWith(token, "all");
                break;
            case "POST /contacts/share/":
                answer = share(token, "all", body);
                break;
            case "POST /contacts/":
                answer = body.has("_array") ? addContacts(token, body.getAsJsonArray("_array")) : uploadContacts(token, body);
                break;
            case "POST /contacts/upload/":   // the older app's upload: contacts in the same form
                answer = uploadOlderContacts(token, body);
                break;
            case "POST /contacts/mine/":   // the older contacts sync's download
                answer = myContacts(token, body);
                break;
            case "GET /contacts/":
                answer = downloadContacts(token, query(exchange));
                break;
            case "POST /contacts/table_data/":
                answer = backUpTables(token, body);
                break;
            case "GET /users/connected/":
                answer = connectedSince(token, Long.parseLong(query(exchange).getOrDefault("last_index", "0")));
                break;
            case "GET /app/update_check/":
                answer = updateCheck();
                break;
            case "GET /graph/connection_suggestions/":
                answer = connectionSuggestions(token);
                break;
            case "POST /contacts/shared/search/":
                answer = searchContacts(token, body);
                break;
            case "GET /users/search_by_phone/":
                answer = searchByPhone(token, query(exchange));
                break;
            case "POST /profiles/":
                answer = userProfile(token);
                break;
            case "PUT /users/me/profile/":
                answer = saveUserProfile(token, body);
                break;
            case "PUT /profile/":   // the older profile editor: {"key":"all"} reads, {"fields":[...]} changes
                answer = olderProfile(token, body);
                break;
            case "POST /users/find_matches/":
                answer = findMatches(token, body);
                break;
            case "POST /contacts/search/":   // the older contact book's "Search people" among the app's users
                answer = searchPeople(token, body);
                break;
            case "GET /account/contact_save_info/":
                answer = contactSaveInfo(token);
                break;
            case "POST /numbers/":
                answer = saveNumbers(token, body);
                break;
            case "GET /qr_code/":
                qrCode(exchange, query(exchange).get("data"));
                return;
            case "POST /extract/numbers_from_text/":
                answer = numbersFromText(token, body);
                break;
            case "POST /card_scans/":
                answer = saveCardScan(token, body);
                break;
            case "GET /card_scans/":
                answer = cardScans(token, query(exchange));
                break;
            case "POST /feedback/":
                answer = keep(token, "feedback", body);
                if ("success".equals(str(answer, "status"))) answer.addProperty("message", "Thank you, your feedback reached us.");   // the older feedback screen shows the server's word
                break;
            case "POST /upload_client_state/":
                answer = keep(token, "client_state", body);
                break;
            case "POST /upgrade_plans/":
                answer = upgradePlans(token);
                break;
            case "POST /location/upload/":
                answer = uploadLocations(token, body);
                break;
            case "GET /train_schedule/":
                answer = trainSchedule(query(exchange).get("train_no"));
                break;
            case "GET /pnr_status/":
                answer = pnrStatus(query(exchange).get("pnr"));
                break;
            case "POST /logs/":
                answer = keep(token, "logs", body);
                break;
            case "POST /groups/":
                answer = createGroup(token, body);
                break;
            case "GET /emergency/contacts/":
                answer = emergencyContacts(token);
                break;
            case "GET /moneyio/account/verify/":
                answer = paymentAccount(token);
                break;
            case "GET /health/":
                answer = status("success", "ok");
                break;
            default:
                if (path.matches("/(chats|chatroom)/[^/]+/(updates/)?")) {
                    answer = method.equals("POST") ? postChat(token, path.split("/")[2], body) : chats(token, path.split("/")[2]);
                    break;
                }
                if (method.equals("POST") && path.matches("/meetings/[^/]+/(reject|stop)/")) {
                    answer = endMeeting(token, path.split("/")[2], path.split("/")[3], body);
                    break;
                }
                if (method.equals("GET") && path.matches("/notices/[^/]+/")) {
                    answer = notice(token, path.split("/")[2]);
                    break;
                }
                if (method.equals("GET") && path.matches("/notices/[^/]+/stats/")) {
                    answer = noticeViewers(token, path.split("/")[2], query(exchange));
                    break;
                }
                if (method.equals("GET") && path.matches("/cards/[^/]+/notices/")) {
                    answer = noticeBoard(token, path.split("/")[2], query(exchange));
                    break;
                }
                if (method.equals("POST") && path.endsWith("/notices/")) {
                    answer = postNotice(token, body);
                    answer.addProperty("space_iuid", path.matches("/cards/[^/]+/notices/") ? path.split("/")[2] : null);
                    if (str(answer, "source_id") == null) answer.add("source_id", answer.get("space_iuid")); // the board it is on
                    JsonObject group = path.matches("/cards/n[^/]+/notices/") && answer.has("id") ? groups.get(path.split("/")[2].substring(1)) : null;
                    for (JsonElement member : group != null ? group.getAsJsonArray("members") : new JsonArray()) { // the feed tells the group's other members
                        JsonObject who = member.getAsJsonObject().getAsJsonObject("icontact");
                        if (str(who, "mci") != null && !who.get("mci").equals(answer.getAsJsonObject("by_user").get("mci"))) {
                            feedEntry(str(who, "mci"), answer.getAsJsonObject("by_user"), "posted a notice in " + str(group.getAsJsonObject("icontact").getAsJsonObject("name"), "given"), "notice", str(answer, "id"));
                        }
                    }
                    break;
                }
                if (method.equals("GET") && path.matches("/profiles/[^/]+/share_link/")) {
                    answer = profileShareLink(token, path.split("/")[2]);
                    break;
                }
                if (method.equals("PUT") && path.matches("/identities/[^/]+/")) {
                    answer = updateIdentity(token, path.split("/")[2], body);
                    break;
                }
                if (method.equals("GET") && path.equals("/users/my_bizcard_space/")) {
                    answer = userContact(token, bizcardSpace(token));
                    break;
                }
                if (method.equals("GET") && path.matches("/(users|identities)/[^/]+/?")) {
                    answer = path.startsWith("/users/") ? userContact(token, path.split("/")[2]) : cards(token, path.split("/")[2]);
                    break;
                }
                if (path.matches("/(contacts|tags)/[^/]+/share/")) {
                    String shared = path.split("/")[1] + "/" + path.split("/")[2];
                    answer = method.equals("POST") ? share(token, shared, body) : sharedWith(token, shared);
                    break;
                }
                if (method.equals("PUT") && path.matches("/users/[^/]+/username/")) {
                    answer = changeUsername(token, path.split("/")[2], body);
                    break;
                }
                if (method.equals("PUT") && path.matches("/register/[^/]+/")) {
                    answer = submitRegistration(path.split("/")[2], body);
                    break;
                }
                if (method.equals("POST") && path.matches("/contacts/[^/]+/update_form_link/")) {
                    answer = updateFormLink(token, path.split("/")[2], body);
                    break;
                }
                if (path.matches("/moneyio/contacts/[^/]+/([^/]+/requests|transactions)/")) {
                    answer = paymentRequests(token, path.split("/")[3], path.endsWith("/requests/") ? path.split("/")[4] : null, body);
                    break;
                }
                if (path.matches("/moneyio/account/[^/]+/[^/]+/bank_details/")) {
                    answer = bankDetails(token, path.split("/")[3] + "/" + path.split("/")[4], method.equals("POST") ? body : null);
                    break;
                }
                if (method.equals("GET") && path.matches("/profile/photo/[^/]+(/128)?")) {
                    profilePhoto(exchange, profilePhotos.get(path.split("/")[3]), path.endsWith("/128") ? 128 : 0);
                    return;
                }
                if (method.equals("GET") && path.matches("/documents/[^/]+/(file|hd)/")) {
                    documentFile(exchange, documents.get(path.split("/")[2]), path.endsWith("/hd/"));
                    return;
                }
                if (path.startsWith("/documents/")) {
                    answer = documents(token, method, path, body);
                    break;
                }
                if (method.equals("DELETE") && path.matches("/api/v1/documents/with_icontact/[^/]+/")) {
                    answer = deleteCardDocuments(token, path.split("/")[5], body);
                    break;
                }
                if (method.equals("POST") && path.matches("/location/sharing/([^/]+/)?(start|stop)/")) {
                    answer = shareLocation(token, path.split("/").length > 4 ? path.split("/")[3] : null, path.endsWith("/start/"));
                    break;
                }
                if (method.equals("GET") && path.matches("/location/shared_with/[^/]+/")) {
                    answer = locationsSharedWith(token, path.split("/")[3]);
                    break;
                }
                if (method.equals("GET") && path.matches("/location/pins/with/[^/]+/")) {
                    answer = locationsSharedWith(token, null); // no pins are kept: an empty page
                    break;
                }
                if (path.matches("/groups/[^/]+/permissions/")) {
                    answer = groupPermissions(token, path.split("/")[2], method.equals("PUT") ? body : null);
                    break;
                }
                answer = error("not_found", "No endpoint " + route);
                code = 404;
        }
        if (answer.has("http_status")) {
            code = answer.remove("http_status").getAsInt();
        }
        byte[] bytes = (answer.has("bare_answer") ? answer.get("bare_answer") : answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Users of the older sign-up by their chosen id (lower case), each with its password. */
    private final Map<String, JsonObject> usersById = new ConcurrentHashMap<>();

    /** The older sign-up: a new user under a free id and a password of 6 or more; refusals name the field. */
    private JsonObject registerById(JsonObject request) {
        String id = str(request, "iid");
        String password = str(request, "password");
        JsonObject answer = error("invalid", "Registration failed");
        if (id == null || id.trim().isEmpty() || id.contains("@")) {
            answer.addProperty("error_iid", "Please choose a username without '@'");
        } else if (usersById.containsKey(id.toLowerCase(java.util.Locale.ROOT))) {
            answer.addProperty("error_iid", "The username " + id + " is taken");
        }
        if (password == null || password.length() < 6) {
            answer.addProperty("error_password", "Use longer password (More than 6)");
        }
        if (answer.has("error_iid") || answer.has("error_password")) {
            return answer;
        }
        JsonObject user = new JsonObject();
        JsonObject icontact = new JsonObject();
        icontact.addProperty("mci", "m" + hex(8));
        icontact.addProperty("iid", id);
        icontact.addProperty("user_iuid", hex(12));
        icontact.addProperty("user_iuid_key", hex(4));
        icontact.addProperty("type", "user");
        icontact.add("name", new JsonObject());
        user.add("icontact", icontact);
        user.add("verified_ids", new JsonArray());
        user.addProperty("password", password);
        user.addProperty("date_joined", System.currentTimeMillis() / 1000);
        applyProfile(user, request);
        if (usersById.putIfAbsent(id.toLowerCase(java.util.Locale.ROOT), user) != null) {
            answer.addProperty("error_iid", "The username " + id + " is taken");
            return answer;
        }
        JsonObject created = status("success", "Account created");
        created.addProperty("iid", id);
        return created;
    }

    /** Signs in by id and password (a new token); a wrong pair is refused with 401. */
    private JsonObject loginById(JsonObject request) {
        String id = str(request, "username");
        JsonObject user = id == null ? null : usersById.get(id.toLowerCase(java.util.Locale.ROOT));
        if (user == null || !str(user, "password").equals(str(request, "password"))) {
            return unauthorized("Incorrect username or password");
        }
        JsonObject icontact = user.getAsJsonObject("icontact");
        JsonObject answer = status("success", null);
        answer.addProperty("token", newToken(user));
        answer.addProperty("mci", str(icontact, "mci"));
        answer.addProperty("mci_display", str(icontact, "iid"));
        answer.addProperty("iid_display", str(icontact, "iid"));
        answer.addProperty("iid_display_num", str(icontact, "mci"));
        answer.addProperty("profile", olderProfileOf(user).toString());
        return answer;
    }

    /**
     * The older profile editor's call. A request without "fields" reads the profile; each field of
     * {"fields":[{"key","id","data"}]} changes the user's e-mail, phone, address, website or social
     * id of that uid: "data" {"delete":1}, or an edit whose address, number, streets-to-zip, url or
     * network_id is empty, removes it; one with only "trust_min" sets who sees it; a field whose id
     * is no uid (the avatar's type) is new. The answer carries the profile as a JSON string, as the
     * login's does.
     */
    private JsonObject olderProfile(String token, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonObject avatar = olderProfileOf(user).getAsJsonArray("avatars").get(0).getAsJsonObject();
        JsonArray fields = request != null && request.has("fields") ? request.getAsJsonArray("fields") : new JsonArray();
        for (JsonElement element : fields) {
            JsonObject field = element.getAsJsonObject();
            String key = str(field, "key");
            JsonObject data = field.has("data") ? field.getAsJsonObject("data") : new JsonObject();
            if ("photo".equals(key)) {   // the picture sent as base64 "data": kept, and named by the avatar's image_url
                if (str(data, "data") != null) {
                    String id = hex(8);
                    profilePhotos.put(id, java.util.Base64.getMimeDecoder().decode(str(data, "data")));
                    avatar.addProperty("image_url", baseUrl() + "profile/photo/" + id);
                }
                continue;
            }
            if (!java.util.Arrays.asList("email", "phone", "address", "website", "social").contains(key)) {
                continue;
            }
            if (!avatar.has(key)) {
                avatar.add(key, new JsonArray());
            }
            JsonArray list = avatar.getAsJsonArray(key);
            JsonObject kept = null;
            for (JsonElement entry : list) {
                if (String.valueOf(str(field, "id")).equals(str(entry.getAsJsonObject(), "uid"))) {
                    kept = entry.getAsJsonObject();
                }
            }
            String valueKey = "email".equals(key) ? "address" : "phone".equals(key) ? "number" : "website".equals(key) ? "url" : "network_id";
            String value = str(data, valueKey);
            if ("address".equals(key)) {   // an address is its streets, city, state, country and zip
                value = "";
                for (String part : new String[]{"street1", "street2", "city", "state", "country", "zip"}) {
                    value += data.has(part) ? str(data, part) : "";
                }
                value = value.isEmpty() ? null : value;
            }
            boolean edited = data.keySet().stream().anyMatch(part -> !part.equals("trust_min"));
            if (data.has("delete") || (edited && (value == null || value.trim().isEmpty()))) {
                if (kept != null) {
                    list.remove(kept);
                }
                continue;
            }
            if (kept == null) {
                if (value == null) {
                    continue;
                }
                kept = new JsonObject();
                kept.addProperty("uid", key.charAt(0) + hex(4));
                kept.addProperty("trust_min", "0");
                list.add(kept);
            }
            if (!"email".equals(key) && !"phone".equals(key) && edited) {   // the edit sends the whole entry: what it leaves out is cleared
                kept.keySet().removeIf(part -> !part.equals("uid") && !part.equals("trust_min"));
            }
            for (String part : "email".equals(key) || "phone".equals(key) ? new String[]{valueKey, "label", "trust_min"} : data.keySet().toArray(new String[0])) {
                if (data.has(part)) {
                    kept.addProperty(part, str(data, part));
                }
            }
            if ("phone".equals(key) && data.has("type")) {
                kept.addProperty("type", str(data, "type"));
            }
            if ("phone".equals(key) && value != null) {   // typed with its own "+code", or after the picked "+code Country"
                String typed = value.trim();
                String code = typed.startsWith("+") ? callingCode(typed) : String.valueOf(str(data, "country_code")).split(" ")[0].replaceAll("[^0-9]", "");
                String digits = typed.replaceAll("[^0-9]", "");
                kept.addProperty("country_code", code);
                kept.addProperty("number", typed.startsWith("+") ? digits.substring(code.length()) : digits);
            }
        }
        JsonObject profile = olderProfileOf(user);
        if (fields.size() > 0) {
            user.add("older_avatar", avatar);
            profile = olderProfileOf(user);
        }
        JsonObject answer = status("success", fields.size() > 0 ? "Your profile is saved" : null);
        answer.addProperty("profile", profile.toString());
        return answer;
    }

    /** The pictures the older profile editor saved, by the id in their address. */
    private final Map<String, byte[]> profilePhotos = new ConcurrentHashMap<>();

    /** A saved profile picture as a PNG, at the address its profile names; fit 128: scaled to fit 128 px (a smaller one as it came). */
    private static void profilePhoto(HttpExchange exchange, byte[] bytes, int fit) throws IOException {
        java.awt.image.BufferedImage picture = bytes == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        double scale = fit > 0 ? Math.min(1.0, (double) fit / Math.max(picture.getWidth(), picture.getHeight())) : 1.0;
        java.awt.image.BufferedImage scaled = new java.awt.image.BufferedImage(Math.max(1, (int) (picture.getWidth() * scale)), Math.max(1, (int) (picture.getHeight() * scale)), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        scaled.createGraphics().drawImage(picture, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(scaled, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /**
     * The user's profile as the older app reads it: mci, iid_display, the name and one "personal"
     * avatar with its e-mails and phones (and the addresses, websites and social ids saved);
     * until the user saves one, the avatar holds what the sign-up gave (its e-mail and number).
     */
    private static JsonObject olderProfileOf(JsonObject user) {
        JsonObject icontact = user.getAsJsonObject("icontact");
        JsonObject profile = new JsonObject();
        profile.addProperty("mci", str(icontact, "mci"));
        profile.addProperty("iid_display", str(icontact, "iid"));
        profile.addProperty("type", "user");
        JsonObject name = icontact.getAsJsonObject("name").deepCopy();
        for (String part : new String[]{"given", "family"}) {
            if (!name.has(part)) {
                name.addProperty(part, "");
            }
        }
        profile.add("name", name);
        JsonObject avatar = user.has("older_avatar") ? user.getAsJsonObject("older_avatar").deepCopy() : null;
        if (avatar == null) {
            avatar = new JsonObject();
            avatar.addProperty("type", "personal");
            avatar.addProperty("avatar_label", "Personal");
            JsonArray emails = new JsonArray();
            JsonArray phones = new JsonArray();
            for (JsonElement address : user.has("emails") ? user.getAsJsonArray("emails") : new JsonArray()) {
                JsonObject email = new JsonObject();
                email.addProperty("uid", "e" + emails.size());
                email.addProperty("address", address.getAsString());
                email.addProperty("label", "home");
                email.addProperty("trust_min", "0");
                emails.add(email);
            }
            if (str(user, "phone") != null) {
                JsonObject phone = new JsonObject();
                phone.addProperty("uid", "p0");
                String number = str(user, "phone");
                if (number.startsWith("+")) {
                    phone.addProperty("country_code", callingCode(number));
                    number = number.substring(1 + callingCode(number).length());
                }
                phone.addProperty("number", number);
                phone.addProperty("type", "mobile");
                phone.addProperty("label", "mobile");
                phone.addProperty("trust_min", "0");
                phones.add(phone);
            }
            avatar.add("email", emails);
            avatar.add("phone", phones);
        }
        JsonArray avatars = new JsonArray();
        avatars.add(avatar);
        profile.add("avatars", avatars);
        return profile;
    }

    /** The country calling code an international number starts with: 1 and 7 alone, the two-digit codes of E.164, else three digits. */
    private static String callingCode(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("1") || digits.startsWith("7")) {
            return digits.substring(0, Math.min(1, digits.length()));
        }
        String two = digits.substring(0, Math.min(2, digits.length()));
        boolean twoDigits = " 20 27 30 31 32 33 34 36 39 40 41 43 44 45 46 47 48 49 51 52 53 54 55 56 57 58 60 61 62 63 64 65 66 81 82 84 86 90 91 92 93 94 95 98 ".contains(" " + two + " ");
        return twoDigits ? two : digits.substring(0, Math.min(3, digits.length()));
    }

    /** The second sign-up page: the signed-in user's name, email and phone number. */
    private JsonObject completeRegistration(JsonObject request, String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        String fullName = str(request, "name");
        if (fullName == null || fullName.trim().isEmpty()) {
            JsonObject answer = error("invalid", "Registration failed");
            answer.addProperty("error_name", "Please enter your name");
            return answer;
        }
        applyProfile(user, request);
        return status("success", "Profile saved");
    }

    /** Keeps the name, email and phone number (with its country code) that a sign-up form sent. */
    private static void applyProfile(JsonObject user, JsonObject request) {
        String fullName = str(request, "name");
        if (fullName != null && !fullName.trim().isEmpty()) {
            String[] parts = fullName.trim().split("\\s+", 2);
            JsonObject name = new JsonObject();
            name.addProperty("given", parts[0]);
            if (parts.length > 1) {
                name.addProperty("family", parts[1]);
            }
            user.getAsJsonObject("icontact").add("name", name);
        }
        if (str(request, "email") != null && !str(request, "email").isEmpty()) {
            JsonArray emails = new JsonArray();
            emails.add(str(request, "email"));
            user.add("emails", emails);
        }
        String number = str(request, "phone_number");
        if (number != null && !number.isEmpty()) {
            String code = str(request, "phone_country_code");
            user.addProperty("phone", number.startsWith("+") || code == null ? number : code + number);
        }
    }

    /** The sign-in screen's call: id and password as basic auth; the user's own contact as "profile". */
    private JsonObject authenticateById(String basic) {
        String pair = "";
        try {
            pair = new String(java.util.Base64.getDecoder().decode(String.valueOf(basic)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not basic auth: refused below
        }
        JsonObject request = new JsonObject();
        request.addProperty("username", pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : null);
        request.addProperty("password", pair.substring(pair.indexOf(':') + 1));
        JsonObject answer = loginById(request);
        if (answer.has("token")) {
            JsonObject icontact = usersByToken.get(str(answer, "token")).getAsJsonObject("icontact");
            JsonObject name = icontact.getAsJsonObject("name");
            answer.add("profile", icontact);
            answer.addProperty("iid", str(icontact, "iid"));
            answer.addProperty("name", ((name.has("given") ? str(name, "given") : "") + " "
                    + (name.has("family") ? str(name, "family") : "")).trim());
        }
        return answer;
    }

    /** The profile page of a signed-up account, named by its id (the device's account name). */
    private JsonObject submitRegistration(String id, JsonObject request) {
        JsonObject user = usersById.get(id.toLowerCase(java.util.Locale.ROOT));
        for (JsonObject other : usersByNumber.values()) {
            if (user == null && id.equals(str(other.getAsJsonObject("icontact"), "iid"))) {
                user = other;
            }
        }
        if (user == null) {
            JsonObject answer = error("no_account", "No account " + id);
            answer.addProperty("http_status", 404);
            return answer;
        }
        applyProfile(user, request);
        return status("success", "Profile saved");
    }

    /** Whether an id is still free for the older sign-up. */
    private JsonObject idAvailability(JsonObject request) {
        String id = String.valueOf(str(request, "iid"));
        boolean available = !usersById.containsKey(id.toLowerCase(java.util.Locale.ROOT));
        JsonObject answer = status("success", available ? null : "The username " + id + " is taken");
        answer.addProperty("iid", id);
        answer.addProperty("available", available);
        return answer;
    }

    /** The guessed country of the caller, from a number in the request (none: the default). */
    private JsonObject countryCode(JsonObject request) {
        String[] country = country(str(request, "number"));
        JsonObject answer = status("success", null);
        answer.addProperty("iso_code", country[0]);
        answer.addProperty("dial_code", country[1]);
        answer.addProperty("name", new java.util.Locale("", country[0]).getDisplayCountry(java.util.Locale.ENGLISH));
        return answer;
    }

    /** Activity feed entries (notifications as the app parses them), each for the user of its "to" mci. */
    private final java.util.List<JsonObject> feedEntries = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Requests (shares, connection requests) by uid, each with its "status": pending, accepted or declined. */
    private final Map<String, JsonObject> requests = new ConcurrentHashMap<>();

    /** Seeding: a user who has the (verified) number, signed in on a device; returns its token. */
    public String signedInUser(String number) {
        String sessionId = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("number", number);
        session.addProperty("verified", true);
        sessions.put(sessionId, session);
        JsonObject request = new JsonObject();
        request.addProperty("number", number);
        request.addProperty("session_id", sessionId);
        return str(registerAndLogin(request), "token");
    }

    /**
     * The feed entry the server makes for the user of mci "to" when another person's action tells
     * them of something (a share, a notice in their group, a connection): an "information" from
     * that person ("Dana shared their contacts with you"), kept for that user alone.
     */
    private void feedEntry(String to, JsonObject by, String what, String subType, String topic) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "information");
        entry.addProperty("sub_type", subType);
        entry.addProperty("uid", "n" + hex(8));
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("message", (by.has("name") ? str(by.getAsJsonObject("name"), "given") : str(by, "iid")) + " " + what);
        entry.add("sender", by.deepCopy());
        if (topic != null) entry.add("topic", JsonParser.parseString("{\"iuid\":\"" + topic + "\"}"));
        entry.add("extra_data", new JsonObject());
        entry.addProperty("to", to);
        feedEntries.add(entry);
    }

    /** Seeding: a request waiting for the user's answer (a notification with "uid" and "type"). */
    public void addRequest(JsonObject notification) {
        notification.addProperty("status", "pending");
        requests.put(str(notification, "uid"), notification);
    }

    /** A request as held now (its "status" tells whether it was answered), or null. */
    public JsonObject request(String uid) {
        return requests.get(uid);
    }

    /**
     * A page of the feed, newest first: without a cursor (-1) from the newest entry; "latest" pages
     * (older false) hold the entries newer than the cursor, the others those older than it.
     */
    private JsonObject feed(String token, Map<String, String> query, String cursorKey, boolean older) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        long cursor = Long.parseLong(query.getOrDefault(cursorKey, "-1"));
        int count = Integer.parseInt(query.getOrDefault("count", "50"));
        String mci = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
        java.util.List<JsonObject> matching = new java.util.ArrayList<>();
        for (JsonObject entry : feedEntries) {
            long time = entry.get("time").getAsLong();
            if (mci.equals(str(entry, "to")) && (cursor < 0 || (older ? time < cursor : time > cursor))) {   // the user's own
                matching.add(entry);
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray results = new JsonArray();
        for (JsonObject entry : matching.subList(0, Math.min(count, matching.size()))) {
            results.add(entry);
        }
        JsonObject answer = status("success", null);
        answer.addProperty("order", "desc");
        answer.add("results", results);
        if (results.size() > 0) {
            answer.addProperty("last_index_time", results.get(0).getAsJsonObject().get("time").getAsLong());
            answer.addProperty("last_index", results.get(results.size() - 1).getAsJsonObject().get("time").getAsLong());
        }
        answer.addProperty("last_page", matching.size() <= count);
        return answer;
    }

    /** The requests still waiting for an answer, newest first (older than last_index_time when given). */
    private JsonObject pendingRequests(String token, Map<String, String> query) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        long before = Long.parseLong(query.getOrDefault("last_index_time", String.valueOf(Long.MAX_VALUE)));
        String mci = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
        java.util.List<JsonObject> pending = new java.util.ArrayList<>();
        for (JsonObject request : requests.values()) {
            if (request.has("to") && !str(request, "to").equals(mci)) {
                continue;   // another user's
            }
            if ("pending".equals(str(request, "status")) && request.get("time").getAsLong() < before) {
                pending.add(request);
            }
        }
        pending.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray results = new JsonArray();
        pending.forEach(results::add);
        JsonObject answer = status("success", null);
        answer.add("results", results);
        if (!pending.isEmpty()) {
            answer.addProperty("last_index_time", pending.get(pending.size() - 1).get("time").getAsLong());
        }
        answer.addProperty("last_page", true);
        return answer;
    }

    /**
     * The older app's notifications page (a web view posts auth_token=<token> as a form): a plain
     * HTML page listing the user's requests still waiting for an answer, newest first.
     */
    private void requestsPage(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("auth_token=")) token = java.net.URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8);
        }
        JsonObject answer = pendingRequests(token, new LinkedHashMap<>());
        int code = answer.has("http_status") ? answer.remove("http_status").getAsInt() : 200;
        StringBuilder page = new StringBuilder("<html><head><title>Requests</title></head><body><h1>Requests</h1>");
        if (code != 200) {
            page.append("<p>").append(str(answer, "message")).append("</p>");
        } else if (answer.getAsJsonArray("results").size() == 0) {
            page.append("<p>No pending requests</p>");
        } else {
            page.append("<ul>");
            for (JsonElement request : answer.getAsJsonArray("results")) {
                page.append("<li>").append(str(request.getAsJsonObject(), "message")).append("</li>");
            }
            page.append("</ul>");
        }
        byte[] bytes = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** How many requests still wait for an answer: a bare number, as the app reads it. */
    private JsonObject pendingCount(String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonObject answer = new JsonObject();
        String mci = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
        answer.addProperty("bare_answer", requests.values().stream().filter(request -> "pending".equals(str(request, "status"))
                && (!request.has("to") || str(request, "to").equals(mci))).count());   // another user's is theirs
        return answer;
    }

    /** Accepts or declines the requests whose uids the body lists under "ids". */
    private JsonObject answerRequests(String token, JsonObject body, String newStatus) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        int changed = 0;
        JsonArray ids = body.has("ids") ? body.getAsJsonArray("ids") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject request = requests.get(id.getAsString());
            if (request != null && "pending".equals(str(request, "status"))) {
                request.addProperty("status", newStatus);
                changed++;
            }
        }
        if (changed == 0) {
            JsonObject answer = error("not_found", "No pending request " + ids);
            answer.addProperty("http_status", 404);
            return answer;
        }
        return status("success", changed + " request(s) " + newStatus);
    }

    /**
     * A connection request to the user of "mci" (or "iid"): kept as a pending request for that user
     * (their notifications list it, type connection_request, the asking user as sender); answers the
     * asking user's connection to them (a request asked again is the one kept).
     */
    private JsonObject requestConnection(String token, JsonObject body) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonObject sender = user.getAsJsonObject("icontact");
        JsonObject to = null;
        for (JsonObject other : usersByNumber.values()) {
            JsonObject icontact = other.getAsJsonObject("icontact");
            if (str(body, "mci") != null ? str(body, "mci").equals(str(icontact, "mci")) : str(body, "iid") != null && str(body, "iid").equalsIgnoreCase(str(icontact, "iid"))) to = icontact;
        }
        if (to == null || to.equals(sender)) {
            JsonObject answer = error("not_found", "No user to connect with: " + body);
            answer.addProperty("http_status", 404);
            return answer;
        }
        if ("NUL".equals(str(connection(str(sender, "mci"), str(to, "mci")), "forward"))) {
            JsonObject request = new JsonObject();
            request.addProperty("uid", "r" + hex(8));
            request.addProperty("type", "connection_request");
            request.addProperty("time", System.currentTimeMillis());
            String name = sender.has("name") ? (str(sender.getAsJsonObject("name"), "given") + " " + String.valueOf(str(sender.getAsJsonObject("name"), "family"))).replace(" null", "") : str(sender, "iid");
            request.addProperty("message", str(body, "message") != null && !str(body, "message").isEmpty() ? str(body, "message") : name + " wants to connect with you");
            request.add("sender", sender);
            request.addProperty("to", str(to, "mci"));
            addRequest(request);
            feedEntry(str(to, "mci"), sender, "wants to connect with you", null, null);
        }
        JsonObject answer = status("success", "Connection requested");
        answer.add("connection_status", connection(str(sender, "mci"), str(to, "mci")));
        return answer;
    }

    /**
     * The connection of the user of mci to the user of otherMci, as the first sees it: CON both ways
     * once one shared with the other; their own pending request to the other forward REQ (reverse
     * CON: requested), the other's to them reverse REQ (forward CON: pending); else NUL.
     */
    private JsonObject connection(String mci, String otherMci) {
        if (shared(mci, otherMci) || shared(otherMci, mci)) {
            return connectionStatus("CON");
        }
        for (JsonObject request : requests.values()) {
            if ("connection_request".equals(str(request, "type")) && "pending".equals(str(request, "status"))) {
                String from = str(request.getAsJsonObject("sender"), "mci");
                if (mci.equals(from) && otherMci.equals(str(request, "to")) || otherMci.equals(from) && mci.equals(str(request, "to"))) {
                    JsonObject status = connectionStatus("CON");
                    status.addProperty(mci.equals(from) ? "forward" : "reverse", "REQ");
                    return status;
                }
            }
        }
        return connectionStatus("NUL");
    }

    /** The query parameters of the request (URL-decoded). */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                parameters.put(key, eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    /** The user's contacts as last sent (by icontact_id), or null when the token is unknown. */
    private JsonObject contactsOf(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return null;
        }
        if (!user.has("contacts")) {
            user.add("contacts", new JsonObject());
        }
        return user.getAsJsonObject("contacts");
    }

    /**
     * One contact saved or deleted on the phone ("data": the contact): kept under its icontact_id
     * (a new one when it has none); a deleted one keeps the time of its deletion. Answers the
     * contact as kept.
     */
    private JsonObject syncSingleContact(String token, JsonObject request) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonObject contact = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        String id = str(contact, "icontact_id") != null ? str(contact, "icontact_id") : "c" + hex(8);
        contact.addProperty("icontact_id", id);
        boolean deleted = contact.has("deleted") && contact.get("deleted").getAsBoolean();
        if (deleted && !contact.has("time_deleted")) {
            contact.addProperty("time_deleted", System.currentTimeMillis());
        }
        contact.addProperty("time_modified", System.currentTimeMillis());
        contacts.add(id, contact);
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        results.add(contact);
        answer.addProperty("count", 1);
        answer.add("results", results);
        return answer;
    }

    /** One page holding all of the user's contacts that are (or are not) deleted. */
    private JsonObject contactsByStatus(String token, boolean deleted) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
            JsonObject contact = entry.getValue().getAsJsonObject();
            if (deleted == (contact.has("deleted") && contact.get("deleted").getAsBoolean())) {
                results.add(contact);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", results.size());
        answer.addProperty("last_page", true);
        answer.addProperty("last_index", results.size());
        answer.addProperty("page", 1);
        answer.add("results", results);
        return answer;
    }

    /** Restores the contacts deleted in the last "days" days (all deleted ones when days is null). */
    private JsonObject restoreContacts(String token, JsonObject request) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        String days = str(request, "days");
        long since = days == null ? Long.MIN_VALUE : System.currentTimeMillis() - Long.parseLong(days) * 24 * 60 * 60 * 1000;
        int restored = 0;
        for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
            JsonObject contact = entry.getValue().getAsJsonObject();
            if (contact.has("time_deleted") && contact.get("time_deleted").getAsLong() >= since) {
                contact.addProperty("deleted", false);
                contact.remove("time_deleted");
                for (JsonElement avatar : contact.has("avatars") ? contact.getAsJsonArray("avatars") : new JsonArray()) {
                    avatar.getAsJsonObject().addProperty("deleted", false);   // with its raw contacts
                }
                contact.addProperty("server_version", nextContactsVersion(usersByToken.get(token)));   // the phone's next download brings it back
                restored++;
            }
        }
        JsonObject answer = status("success", restored + " contacts restored");
        answer.addProperty("restored", restored);
        return answer;
    }

    /** What each user shared ("all", "contacts/<id>", "tags/<uid>"; key "<mci> <what>"): with whom, by mci. */
    private final Map<String, Map<String, JsonObject>> shares = new ConcurrentHashMap<>();

    /**
     * Shares contacts with the users the body lists under "values" (each with the user's icontact or
     * mci, and a mode); an mci no user has refuses the whole request. The message is kept with each.
     */
    private JsonObject share(String token, String what, JsonObject body) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        Map<String, JsonObject> sharedWith = new LinkedHashMap<>();
        for (JsonElement element : body.has("values") ? body.getAsJsonArray("values") : new JsonArray()) {
            JsonObject value = element.getAsJsonObject();
            String mci = value.has("icontact") ? str(value.getAsJsonObject("icontact"), "mci") : str(value, "mci");
            String userIuid = value.has("icontact") ? str(value.getAsJsonObject("icontact"), "user_iuid") : null; // a saved contact of a user has no mci
            JsonObject with = null;
            for (JsonObject other : usersByNumber.values()) {
                if (mci != null && mci.equals(str(other.getAsJsonObject("icontact"), "mci"))
                        || mci == null && userIuid != null && userIuid.equals(str(other.getAsJsonObject("icontact"), "user_iuid"))) {
                    with = other;
                }
            }
            if (with != null) mci = str(with.getAsJsonObject("icontact"), "mci");
            if (with == null) {
                JsonObject answer = error("invalid", "No user has the mci " + mci);
                answer.addProperty("http_status", 400);
                return answer;
            }
            JsonObject entry = new JsonObject();
            entry.add("icontact", with.get("icontact"));
            entry.addProperty("mci", mci);
            entry.addProperty("mode", str(value, "mode"));
            entry.addProperty("message", str(body, "message"));
            sharedWith.put(mci, entry);
        }
        JsonObject contact = what.startsWith("contacts/") ? contactsOf(token).getAsJsonObject(what.substring(9)) : null;
        if (contact != null) {   // one of the user's contacts the server holds: a request to each user it is shared with
            for (String mci : sharedWith.keySet()) {
                JsonObject request = contactShareRequest(user.getAsJsonObject("icontact"), contact, mci, str(body, "message"));
                addRequest(request);
                push(mci, "cmd=notification&notify=true&data=" + request);   // the request, for the user to answer from its notification
            }
        }
        for (String mci : sharedWith.keySet()) {   // the feed tells each of the share
            feedEntry(mci, user.getAsJsonObject("icontact"), contact != null ? "shared a contact with you" : what.equals("all") ? "shared their contacts with you" : "shared a list with you", null, null);
        }
        String key = str(user.getAsJsonObject("icontact"), "mci") + " " + what;
        shares.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).putAll(sharedWith);
        JsonObject answer = status("success", "Shared with " + sharedWith.size());
        answer.addProperty("http_status", 201);
        return answer;
    }

    /**
     * The request a shared contact makes for the user it is shared with ("to": that user's mci):
     * the sharer as sender, the contact as extra_data, the sharer's message (else one naming both).
     */
    private JsonObject contactShareRequest(JsonObject sender, JsonObject contact, String to, String message) {
        JsonObject request = new JsonObject();
        request.addProperty("uid", "r" + hex(8));
        request.addProperty("type", "contact_share_contact");
        request.addProperty("time", System.currentTimeMillis());
        String name = sender.has("name") ? str(sender.getAsJsonObject("name"), "given") : str(sender, "iid");
        String shared = contact.has("name") ? (String.valueOf(str(contact.getAsJsonObject("name"), "given")) + " "
                + (contact.getAsJsonObject("name").has("family") ? str(contact.getAsJsonObject("name"), "family") : "")).trim() : "a contact";
        request.addProperty("message", message != null && !message.isEmpty() ? message : name + " shared " + shared + " with you");
        request.add("sender", sender);
        request.add("extra_data", contact.deepCopy());
        request.addProperty("to", to);
        return request;
    }

    /** Whom the user shared the contacts with, as shared (ShareWith entries). */
    private JsonObject sharedWith(String token, String what) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonArray results = new JsonArray();
        for (JsonObject entry : shares.getOrDefault(str(user.getAsJsonObject("icontact"), "mci") + " " + what, Map.of()).values()) {
            results.add(entry);
        }
        JsonObject answer = status("success", null);
        answer.add("results", results);
        answer.addProperty("count", results.size());
        return answer;
    }

    /**
     * One packet of the address-book upload ("contacts"): each contact is kept under its
     * icontact_id (a new one when it has none, its avatars get irawcontact_ids the same way) with
     * the user's next contacts version, so the download of a later version brings it back.
     */
    private JsonObject uploadContacts(String token, JsonObject packet) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonObject user = usersByToken.get(token);
        JsonArray sent = packet.has("contacts") && packet.get("contacts").isJsonArray() ? packet.getAsJsonArray("contacts") : new JsonArray();
        for (JsonElement element : sent) {
            JsonObject contact = element.getAsJsonObject();
            String id = str(contact, "icontact_id") != null ? str(contact, "icontact_id") : "c" + hex(8);
            contact.addProperty("icontact_id", id);
            if (contact.has("avatars") && contact.get("avatars").isJsonArray()) {
                for (JsonElement avatar : contact.getAsJsonArray("avatars")) {
                    if (avatar.isJsonObject() && str(avatar.getAsJsonObject(), "irawcontact_id") == null) {
                        avatar.getAsJsonObject().addProperty("irawcontact_id", "r" + hex(8));
                    }
                }
            }
            keepRawContactData(contacts.getAsJsonObject(id), contact);
            contact.addProperty("dirty", false);
            contact.addProperty("time_modified", System.currentTimeMillis());
            if (contact.has("deleted") && contact.get("deleted").getAsBoolean() && !contact.has("time_deleted")) {
                contact.addProperty("time_deleted", System.currentTimeMillis());
            }
            contact.addProperty("server_version", nextContactsVersion(user));
            contacts.add(id, contact);
        }
        JsonObject answer = status("success", sent.size() + " contacts saved");
        answer.addProperty("version", user.get("contacts_version").getAsInt());
        return answer;
    }

    /**
     * A raw contact ("avatars") sent deleted or unchanged (not dirty) comes with no data: it keeps
     * the name and the data lists the stored one holds, so a deleted contact can be restored whole.
     */
    private static void keepRawContactData(JsonObject stored, JsonObject contact) {
        if (stored == null || !stored.has("avatars") || !contact.has("avatars") || !contact.get("avatars").isJsonArray()) {
            return;
        }
        for (JsonElement element : contact.getAsJsonArray("avatars")) {
            JsonObject avatar = element.getAsJsonObject();
            if (!(avatar.has("deleted") && avatar.get("deleted").getAsBoolean()) && avatar.has("dirty") && avatar.get("dirty").getAsBoolean()) {
                continue;
            }
            for (JsonElement old : stored.getAsJsonArray("avatars")) {
                if (old.isJsonObject() && java.util.Objects.equals(str(old.getAsJsonObject(), "irawcontact_id"), str(avatar, "irawcontact_id"))) {
                    for (Map.Entry<String, JsonElement> field : old.getAsJsonObject().entrySet()) {
                        if (!avatar.has(field.getKey()) || avatar.get(field.getKey()).isJsonArray() && avatar.getAsJsonArray(field.getKey()).isEmpty()) {
                            avatar.add(field.getKey(), field.getValue().deepCopy());
                        }
                    }
                }
            }
        }
    }

    /** Every user, those signed in by number and those registered by id, each once. */
    private java.util.List<JsonObject> everyUser() {
        java.util.List<JsonObject> users = new java.util.ArrayList<>(usersByNumber.values());
        for (JsonObject user : usersById.values()) {
            if (users.stream().noneMatch(known -> known == user)) users.add(user);
        }
        return users;
    }

    /** Numbers as an avatar's "phone" list. */
    private static JsonArray phoneList(JsonArray numbers) {
        JsonArray phones = new JsonArray();
        for (JsonElement number : numbers) {
            JsonObject phone = new JsonObject();
            phone.add("number", number);
            phones.add(phone);
        }
        return phones;
    }

    /**
     * The older add-contact request, a list of {"iid", "confirm"}: each user of that id becomes a
     * contact of the caller (name, ids and verified number), kept as an upload keeps it.
     */
    private JsonObject addContacts(String token, JsonArray requests) {
        JsonArray found = new JsonArray();
        for (JsonElement request : requests) {
            String iid = request.isJsonObject() ? str(request.getAsJsonObject(), "iid") : null;
            for (JsonObject user : everyUser()) {
                JsonObject icontact = user.getAsJsonObject("icontact");
                if (iid != null && iid.equalsIgnoreCase(str(icontact, "iid"))) {
                    JsonObject avatar = new JsonObject();
                    avatar.add("name", icontact.get("name").deepCopy());
                    avatar.add("phone", phoneList(user.getAsJsonArray("verified_ids")));
                    JsonObject contact = new JsonObject();
                    contact.add("name", icontact.get("name").deepCopy());
                    contact.addProperty("iid", str(icontact, "iid"));
                    contact.addProperty("mci", str(icontact, "mci"));
                    JsonArray avatars = new JsonArray();
                    avatars.add(avatar);
                    contact.add("avatars", avatars);
                    found.add(contact);
                }
            }
        }
        if (found.size() == 0) {
            return error("not_found", "No user of that id");
        }
        JsonObject packet = new JsonObject();
        packet.add("contacts", found);
        return uploadContacts(token, packet);
    }

    private static synchronized int nextContactsVersion(JsonObject user) {
        int version = user.has("contacts_version") ? user.get("contacts_version").getAsInt() + 1 : 1;
        user.addProperty("contacts_version", version);
        return version;
    }

    /**
     * One packet of the address-book download: the user's contacts changed after the asked
     * version, oldest change first, at most page_size; "version" is that of the last one sent and
     * "remaining" counts the changed ones still to come.
     */
    private JsonObject downloadContacts(String token, Map<String, String> query) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonObject user = usersByToken.get(token);
        int since = Integer.parseInt(query.getOrDefault("version", "-1"));
        int pageSize = Integer.parseInt(query.getOrDefault("page_size", "50"));
        java.util.List<JsonObject> changed = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
            JsonObject contact = entry.getValue().getAsJsonObject();
            int version = contact.has("server_version") ? contact.get("server_version").getAsInt() : 0;
            if (version > since) {
                changed.add(contact);
            }
        }
        changed.sort((a, b) -> Integer.compare(versionOf(a), versionOf(b)));
        java.util.List<JsonObject> page = changed.subList(0, Math.min(pageSize, changed.size()));
        JsonArray results = new JsonArray();
        for (JsonObject contact : page) {
            results.add(contact);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("version", page.isEmpty() ? Math.max(since, user.has("contacts_version") ? user.get("contacts_version").getAsInt() : 0) : versionOf(page.get(page.size() - 1)));
        answer.addProperty("remaining", changed.size() - page.size());
        answer.addProperty("time", System.currentTimeMillis());
        answer.addProperty("session_id", query.get("session_id"));
        answer.add("contacts", results);
        return answer;
    }

    private static int versionOf(JsonObject contact) {
        return contact.has("server_version") ? contact.get("server_version").getAsInt() : 0;
    }

    /** The user's backup of the phone's contact tables: the rows last sent, by table and row id. */
    public JsonObject backupOf(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return null;
        }
        if (!user.has("backup")) {
            JsonObject backup = new JsonObject();
            for (String table : new String[]{"d_table", "r_table", "c_table"}) {
                backup.add(table, new JsonObject());
            }
            user.add("backup", backup);
        }
        return user.getAsJsonObject("backup");
    }

    /**
     * One packet of the older contact backup: the rows of the data ("d_table"), raw contacts
     * ("r_table") and contacts ("c_table") tables of the changed contacts, each kept under its
     * "_id" (a raw contact sent with "deleted" is kept as deleted).
     */
    private JsonObject backUpTables(String token, JsonObject packet) {
        JsonObject backup = backupOf(token);
        if (backup == null) {
            return unauthorized("Not signed in");
        }
        int rows = 0;
        for (String table : new String[]{"d_table", "r_table", "c_table"}) {
            if (packet.has(table) && packet.get(table).isJsonArray()) {
                for (JsonElement row : packet.getAsJsonArray(table)) {
                    if (row.isJsonObject() && str(row.getAsJsonObject(), "_id") != null) {
                        backup.getAsJsonObject(table).add(str(row.getAsJsonObject(), "_id"), row);
                        rows++;
                    }
                }
            }
        }
        JsonObject answer = status("success", rows + " rows backed up");
        answer.addProperty("packet_id", packet.has("packet_id") ? packet.get("packet_id").getAsInt() : 0);
        return answer;
    }

    /**
     * A link to a form where one of the user's contacts updates their own details; with send_email
     * or send_sms the server sends it to the contact's addresses or numbers (kept as the last
     * message to each). A contact the user never synced is 404; a channel the contact lacks is 400.
     */
    private JsonObject updateFormLink(String token, String contactId, JsonObject request) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        if (!contacts.has(contactId)) {
            JsonObject answer = error("not_found", "No contact " + contactId);
            answer.addProperty("http_status", 404);
            return answer;
        }
        String url = baseUrl() + "update_form/" + hex(8) + "/";
        JsonObject sentVia = new JsonObject();
        String[][] channels = {{"send_email", "email", "address"}, {"send_sms", "phone", "number"}};
        for (String[] channel : channels) {
            if (!request.has(channel[0]) || !request.get(channel[0]).getAsBoolean()) {
                continue;
            }
            java.util.List<String> to = new java.util.ArrayList<>();
            fieldValues(contacts.get(contactId), channel[1], channel[2], to);
            if (to.isEmpty()) {
                JsonObject answer = error("invalid", "The contact has no " + channel[1]);
                answer.addProperty("http_status", 400);
                return answer;
            }
            for (String address : to) {
                sendText(address, "Please update your details (" + request.get("request_for") + "): " + url);
            }
            sentVia.addProperty(channel[1], true);
        }
        JsonObject answer = status("success", null);
        answer.addProperty("url", url);
        answer.add("sent_via", sentVia);
        return answer;
    }

    /** The values of field in the objects of every list named list within a stored contact. */
    private static void fieldValues(JsonElement element, String list, String field, java.util.List<String> found) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                fieldValues(item, list, field, found);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals(list) && entry.getValue().isJsonArray()) {
                    for (JsonElement item : entry.getValue().getAsJsonArray()) {
                        if (item.isJsonObject() && str(item.getAsJsonObject(), field) != null) {
                            found.add(str(item.getAsJsonObject(), field));
                        }
                    }
                } else {
                    fieldValues(entry.getValue(), list, field, found);
                }
            }
        }
    }

    /**
     * The users the signed-in user is connected with: those it shared contacts with and those who
     * shared with it (shared_ic: the other user's card; my_ic: the user's own card where it shared),
     * and the users whose numbers its saved contacts hold (my_ic: the saved contact). People are of
     * type "person", as the app's user info cache reads them. One page holding all of them.
     */
    private JsonObject connectedUsers(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonObject mine = user.getAsJsonObject("icontact");
        Map<String, JsonObject> connected = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, JsonObject>> shared : shares.entrySet()) {
            String owner = shared.getKey().split(" ")[0];
            for (JsonObject entry : shared.getValue().values()) {
                boolean iShared = owner.equals(str(mine, "mci"));
                JsonObject other = iShared ? entry.getAsJsonObject("icontact") : null;
                for (JsonObject candidate : usersByNumber.values()) {
                    if (!iShared && owner.equals(str(candidate.getAsJsonObject("icontact"), "mci")) && str(mine, "mci").equals(str(entry, "mci"))) {
                        other = candidate.getAsJsonObject("icontact");
                    }
                }
                if (other != null) {
                    JsonObject result = connected.computeIfAbsent(str(other, "mci"), k -> new JsonObject());
                    result.add("shared_ic", other);
                    result.addProperty("type", "person");
                    result.add("connection_status", connectionStatus("CON"));
                    if (iShared) {
                        result.add("my_ic", mine);
                    }
                }
            }
        }
        // The user's saved contacts whose numbers belong to users: the saved card is my_ic.
        JsonObject contacts = contactsOf(token);
        for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
            JsonObject contact = entry.getValue().getAsJsonObject();
            JsonObject other = contact.has("deleted") && contact.get("deleted").getAsBoolean() ? null : userOfContact(contact);
            if (other != null && !other.getAsJsonObject("icontact").equals(mine)) {
                JsonObject myIc = contact.deepCopy();
                myIc.add("user_iuid", other.getAsJsonObject("icontact").get("user_iuid"));
                JsonObject result = connected.computeIfAbsent(str(other.getAsJsonObject("icontact"), "mci"), k -> new JsonObject());
                result.add("my_ic", myIc);
                result.addProperty("type", "person");
                if (!result.has("connection_status")) {
                    result.add("connection_status", connectionStatus("NUL"));
                }
            }
        }
        // The groups the user is a member of (the spaces).
        for (JsonObject group : groups.values()) {
            for (JsonElement member : group.getAsJsonArray("members")) {
                if (str(mine, "mci").equals(str(member.getAsJsonObject().getAsJsonObject("icontact"), "mci"))) {
                    JsonObject result = connected.computeIfAbsent(str(group.getAsJsonObject("icontact"), "mci"), k -> new JsonObject());
                    result.add("shared_ic", group.get("icontact"));
                    result.addProperty("type", "group");
                    result.add("connection_status", connectionStatus("CON"));
                }
            }
        }
        JsonArray results = new JsonArray();
        connected.values().forEach(results::add);
        JsonObject answer = status("success", null);
        answer.addProperty("count", results.size());
        answer.add("results", results);
        answer.addProperty("last_index", results.size());
        answer.addProperty("last_page", true);
        return answer;
    }

    /** Per user (mci), each connected entry's mci with the entry as last changed and when (ms, each change later than the last). */
    private final Map<String, Map<String, Object[]>> connectedChanges = new ConcurrentHashMap<>();
    private long lastChange;

    /**
     * The connected entries that changed after the time last_index (0: all), each with that time as
     * time_last_mod; last_index answers the newest, so the next call asks for later changes.
     */
    private synchronized JsonObject connectedSince(String token, long since) {
        JsonObject answer = connectedUsers(token);
        if (!answer.has("results")) {
            return answer;
        }
        Map<String, Object[]> changes = connectedChanges.computeIfAbsent(str(usersByToken.get(token).getAsJsonObject("icontact"), "mci"), k -> new ConcurrentHashMap<>());
        JsonArray results = new JsonArray();
        long newest = since;
        for (JsonElement entry : answer.getAsJsonArray("results")) {
            JsonObject ic = entry.getAsJsonObject().has("shared_ic") ? entry.getAsJsonObject().getAsJsonObject("shared_ic") : entry.getAsJsonObject().getAsJsonObject("my_ic");
            String key = ic.has("mci") ? str(ic, "mci") : str(ic, "user_iuid"); // a saved contact's card has no mci
            Object[] change = changes.get(key);
            if (change == null || !change[0].equals(entry)) {
                lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
                change = new Object[] {entry.deepCopy(), lastChange};
                changes.put(key, change);
            }
            if ((long) change[1] > since) {
                entry.getAsJsonObject().addProperty("time_last_mod", (long) change[1]);
                results.add(entry);
            }
            newest = Math.max(newest, (long) change[1]);
        }
        answer.addProperty("count", results.size());
        answer.add("results", results);
        answer.addProperty("last_index", newest);
        return answer;
    }

    /** The app's latest release, as published (none: the installed one is the latest). */
    private volatile JsonObject release;

    /** Publishes a release of the app: its version and whether updating is "recommended" or "required". */
    public void publishRelease(String version, String updateStatus) {
        JsonObject published = status("success", "Version " + version + " is out");
        published.addProperty("latest_app_version", version);
        published.addProperty("update_status", updateStatus);
        release = published;
    }

    private JsonObject updateCheck() {
        JsonObject published = release;
        return published != null ? published.deepCopy() : status("success", null);
    }

    /** A new username (the user's iid) for the signed-in user, unless another user has it. */
    private JsonObject changeUsername(String token, String mci, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null || !mci.equals(str(user.getAsJsonObject("icontact"), "mci"))) {
            return unauthorized("Not signed in as " + mci);
        }
        String username = String.valueOf(str(request, "username")).trim();
        if (java.util.stream.Stream.concat(usersByNumber.values().stream(), usersById.values().stream())
                .anyMatch(other -> other != user && username.equalsIgnoreCase(str(other.getAsJsonObject("icontact"), "iid")))) {
            JsonObject answer = error("taken", "The username " + username + " is taken");
            answer.addProperty("http_status", 400);
            return answer;
        }
        user.getAsJsonObject("icontact").addProperty("iid", username);
        return status("success", "Username saved");
    }

    /** A connection status with both directions the same (IContact.CONNECTION_*). */
    private static JsonObject connectionStatus(String both) {
        JsonObject status = new JsonObject();
        status.addProperty("forward", both);
        status.addProperty("reverse", both);
        return status;
    }

    /** The user one of whose numbers a saved contact holds (its avatars' phones), or null. */
    private JsonObject userOfContact(JsonObject contact) {
        for (JsonElement avatar : contact.has("avatars") ? contact.getAsJsonArray("avatars") : new JsonArray()) {
            for (JsonElement phone : avatar.getAsJsonObject().has("phone") ? avatar.getAsJsonObject().getAsJsonArray("phone") : new JsonArray()) {
                String digits = String.valueOf(str(phone.getAsJsonObject(), "number")).replaceAll("[^0-9]", "");
                for (Map.Entry<String, JsonObject> user : usersByNumber.entrySet()) {
                    String number = user.getKey().replaceAll("[^0-9]", "");
                    if (digits.length() >= 7 && (number.endsWith(digits) || digits.endsWith(number))) {
                        return user.getValue();
                    }
                }
            }
        }
        return null;
    }

    /** Seeding: a user of the number and full name, signed in; returns the token. */
    public String signedInUser(String number, String name) {
        String token = signedInUser(number);
        JsonObject request = new JsonObject();
        request.addProperty("name", name);
        applyProfile(usersByToken.get(token), request);
        return token;
    }

    /** People the user may know: the other users, less those it is connected with. */
    private JsonObject connectionSuggestions(String token) {
        JsonObject answer = connectedUsers(token);
        if (!answer.has("results")) {
            return answer;
        }
        java.util.Set<String> known = new java.util.HashSet<>();
        String mine = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
        known.add(mine);
        for (JsonElement connected : answer.getAsJsonArray("results")) {   // a saved contact who uses the app (my_ic alone) is no connection
            if (connected.getAsJsonObject().has("shared_ic")) {
                known.add(str(connected.getAsJsonObject().getAsJsonObject("shared_ic"), "mci"));
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject user : usersByNumber.values()) {
            if (!known.contains(str(user.getAsJsonObject("icontact"), "mci"))) {
                JsonObject icontact = user.getAsJsonObject("icontact").deepCopy();   // with the user's connection to them (a request may wait)
                icontact.add("connection_status", connection(mine, str(icontact, "mci")));
                results.add(icontact);
            }
        }
        answer.addProperty("count", results.size());
        answer.add("results", results);
        answer.addProperty("last_index", results.size());
        return answer;
    }

    /** The caller lookup: the users whose number is the one asked for (digits compared), in "results". */
    private JsonObject searchByPhone(String token, Map<String, String> query) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        String digits = String.valueOf(query.get("phone")).replaceAll("[^0-9]", "");
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonObject> user : usersByNumber.entrySet()) {
            if (!digits.isEmpty() && user.getKey().replaceAll("[^0-9]", "").equals(digits)) {
                results.add(user.getValue().get("icontact"));
            }
        }
        JsonObject answer = status("success", null);
        answer.addProperty("count", results.size());
        answer.add("results", results);
        return answer;
    }

    /** Who viewed a notice (other than its author), by notice id and viewer mci. */
    private final Map<String, Map<String, JsonObject>> noticeViewers = new ConcurrentHashMap<>();

    /** The stats of a notice: a page of the contacts who viewed it, count of them after last_index. */
    private JsonObject noticeViewers(String token, String id, Map<String, String> query) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        java.util.List<JsonObject> viewers = new java.util.ArrayList<>(noticeViewers.getOrDefault(id, Map.of()).values());
        int from = Math.min(viewers.size(), Math.max(0, Integer.parseInt(query.getOrDefault("last_index", "0"))));
        int to = Math.min(viewers.size(), from + Integer.parseInt(query.getOrDefault("count", "20")));
        JsonArray results = new JsonArray();
        viewers.subList(from, to).forEach(results::add);
        JsonObject answer = status("success", null);
        answer.add("results", results);
        answer.addProperty("count", results.size());
        answer.addProperty("total_count", viewers.size());
        answer.addProperty("total_views_count", viewers.size());
        answer.addProperty("last_index", to);
        answer.addProperty("last_page", to == viewers.size());
        return answer;
    }

    /** A page of a space's notice board, newest first: those created before "before" when given. */
    private JsonObject noticeBoard(String token, String spaceIuid, Map<String, String> query) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        long before = Long.parseLong(query.getOrDefault("before", String.valueOf(Long.MAX_VALUE)));
        java.util.List<JsonElement> posted = new java.util.ArrayList<>();
        spaceNotices(spaceIuid).forEach(posted::add);
        java.util.Collections.reverse(posted);
        JsonArray results = new JsonArray();
        for (JsonElement notice : posted) {
            if (notice.getAsJsonObject().get("time_created").getAsLong() < before && results.size() < 20) {
                results.add(withCounters(notice.getAsJsonObject()));
            }
        }
        JsonObject answer = status("success", null);
        answer.addProperty("count", results.size());
        answer.add("results", results);
        if (results.size() > 0) {
            answer.addProperty("last_time", results.get(results.size() - 1).getAsJsonObject().get("time_created").getAsLong());
        }
        answer.addProperty("last_page", results.size() < 20);
        return answer;
    }

    /** A notice as answered: with its counters (how many others viewed it). */
    private JsonObject withCounters(JsonObject notice) {
        JsonObject answered = notice.deepCopy();
        JsonObject counters = new JsonObject();
        counters.addProperty("viewed", noticeViewers.getOrDefault(str(notice, "id"), Map.of()).size());
        answered.add("counters", counters);
        return answered;
    }

    /** Seeding/checks: the notices posted to one space (card), oldest first. */
    public JsonArray spaceNotices(String spaceIuid) {
        JsonArray posted = new JsonArray();
        notices.values().stream().filter(n -> spaceIuid.equals(str(n, "space_iuid")))
                .sorted(java.util.Comparator.comparingLong(n -> n.get("time_created").getAsLong())).forEach(posted::add);
        return posted;
    }

    /**
     * The user's profiles (cards) with the elements they show. Until the user saves them: the
     * user's name as the one element, shown by the "all" profile, one "Personal" card and the
     * "Default" one that is shared back to a new contact.
     */
    private JsonObject userProfile(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("user_profile")) {
            JsonObject elements = new JsonObject();
            elements.add("name", user.getAsJsonObject("icontact").get("name"));
            JsonArray profiles = new JsonArray();
            for (String label : new String[]{"all", "Personal", "Default"}) {
                JsonObject profile = new JsonObject();
                profile.addProperty("uid", label.equals("all") ? "all" : hex(8));
                profile.addProperty("label", label);
                profile.addProperty("name", "name");
                profile.addProperty("valid", true);
                profiles.add(profile);
            }
            JsonObject kept = new JsonObject();
            kept.add("elements", elements);
            kept.add("profiles", profiles);
            kept.add("stats", new JsonObject());
            kept.addProperty("version", 1);
            user.add("user_profile", kept);
        }
        JsonObject answer = user.getAsJsonObject("user_profile").deepCopy();
        answer.addProperty("status", "success");
        return answer;
    }

    /** Keeps the user's profiles as sent (elements and profiles), as a new version. */
    private JsonObject saveUserProfile(String token, JsonObject request) {
        JsonObject answer = userProfile(token);
        if (!answer.has("version")) {
            return answer;
        }
        JsonObject kept = new JsonObject();
        kept.add("elements", request.has("elements") ? request.get("elements") : answer.get("elements"));
        kept.add("profiles", request.has("profiles") ? request.get("profiles") : answer.get("profiles"));
        kept.add("stats", answer.get("stats"));
        kept.addProperty("version", answer.get("version").getAsInt() + 1);
        usersByToken.get(token).add("user_profile", kept);
        return status("success", "Profile saved");
    }

    /** The in-app calls (meetings) by iuid, as their participants' answers left them. */
    private final Map<String, JsonObject> meetings = new ConcurrentHashMap<>();

    /** A meeting as held now ("status" rejected or stopped, "reason_code", "by" the user's mci), or null. */
    public JsonObject meeting(String iuid) {
        return meetings.get(iuid);
    }

    /** A participant rejects (with its reason code) or stops a call. */
    private JsonObject endMeeting(String token, String iuid, String action, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonObject meeting = meetings.computeIfAbsent(iuid, k -> new JsonObject());
        meeting.addProperty("status", action.equals("reject") ? "rejected" : "stopped");
        meeting.addProperty("reason_code", str(request, "reason_code"));
        meeting.addProperty("by", str(user.getAsJsonObject("icontact"), "mci"));
        return status("success", null);
    }

    /** The older match finder: of the quoted numbers in "phone_num_csv", those of users here, as {name, iid, mci}. */
    private JsonObject findMatches(String token, JsonObject request) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonArray matches = new JsonArray();
        java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("\"([^\"]*)\"").matcher(String.valueOf(str(request, "phone_num_csv")));
        while (quoted.find()) {
            String digits = quoted.group(1).replaceAll("[^0-9]", "");
            for (Map.Entry<String, JsonObject> user : usersByNumber.entrySet()) {
                if (!digits.isEmpty() && user.getKey().replaceAll("[^0-9]", "").equals(digits)) {
                    JsonObject icontact = user.getValue().getAsJsonObject("icontact");
                    JsonObject name = icontact.getAsJsonObject("name");
                    JsonObject match = new JsonObject();
                    match.addProperty("name", ((name.has("given") ? str(name, "given") : "") + " " + (name.has("family") ? str(name, "family") : "")).trim());
                    match.addProperty("iid", str(icontact, "iid"));
                    match.addProperty("mci", str(icontact, "mci"));
                    matches.add(match);
                }
            }
        }
        JsonObject answer = status("success", null);
        answer.add("match_contacts", matches);
        return answer;
    }

    /**
     * The app's users (other than the caller) whose name or verified number holds the typed text
     * ("text", case ignored), each as a user with its name, ids and a personal avatar of its
     * numbers; with the count and the text answered.
     */
    private JsonObject searchPeople(String token, JsonObject request) {
        JsonObject self = token == null ? null : usersByToken.get(token);
        if (self == null) {
            return unauthorized("Not signed in");
        }
        String text = String.valueOf(str(request, "text")).trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject user : everyUser()) {
            JsonObject icontact = user.getAsJsonObject("icontact");
            JsonObject name = icontact.getAsJsonObject("name");
            String fullName = ((name.has("given") ? str(name, "given") : "") + " " + (name.has("family") ? str(name, "family") : "")).trim();
            JsonArray phones = phoneList(user.getAsJsonArray("verified_ids"));
            boolean matches = !text.isEmpty() && fullName.toLowerCase().contains(text);
            for (JsonElement number : user.getAsJsonArray("verified_ids")) {
                matches |= !text.isEmpty() && number.getAsString().contains(text);
            }
            if (!matches || user == self) {
                continue;
            }
            JsonObject avatar = new JsonObject();
            avatar.addProperty("type", "personal");
            avatar.add("phone", phones);
            JsonArray avatars = new JsonArray();
            avatars.add(avatar);
            JsonObject one = new JsonObject();
            one.add("name", name.deepCopy());
            one.addProperty("mci", str(icontact, "mci"));
            one.addProperty("iid_display", str(icontact, "iid"));
            one.add("avatars", avatars);
            found.add(one);
        }
        JsonObject answer = status("success", null);
        answer.add("users", found);
        answer.addProperty("count", found.size());
        answer.addProperty("search_text", str(request, "text"));
        return answer;
    }

    /**
     * The older contacts sync's download. With full_sync the user's auto contacts: the app's users
     * whose numbers the user's kept contacts hold, those the user added by id (kept with their mci)
     * and those it is connected with, each as a user (mci, names, a personal avatar of its
     * numbers). Else the manual contacts the older app sent, each under the unique id it sent
     * (contact_id_1, which the phone keeps them under) with its version. "cbook_version" answers
     * the version of what is sent; asked with it, nothing is sent again.
     */
    private JsonObject myContacts(String token, JsonObject request) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonObject self = usersByToken.get(token);
        int since = request.has("version") ? Integer.parseInt(str(request, "version")) : -1;
        JsonArray users = new JsonArray();
        int version;
        if (request.has("full_sync") && request.get("full_sync").getAsBoolean()) {
            Map<String, JsonObject> auto = new java.util.TreeMap<>();
            java.util.List<String> mcis = new java.util.ArrayList<>();
            for (JsonElement result : connectedUsers(token).getAsJsonArray("results")) {
                if ("person".equals(str(result.getAsJsonObject(), "type")) && result.getAsJsonObject().has("shared_ic")) {
                    mcis.add(str(result.getAsJsonObject().getAsJsonObject("shared_ic"), "mci"));
                }
            }
            for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
                JsonObject contact = entry.getValue().getAsJsonObject();
                JsonObject user = contact.has("deleted") && contact.get("deleted").getAsBoolean() ? null : userOfContact(contact);
                if (user != null) {
                    auto.put(str(user.getAsJsonObject("icontact"), "mci"), user);
                }
                if (str(contact, "mci") != null && !(contact.has("deleted") && contact.get("deleted").getAsBoolean())) {
                    mcis.add(str(contact, "mci"));
                }
            }
            for (JsonObject user : everyUser()) {
                if (mcis.contains(str(user.getAsJsonObject("icontact"), "mci"))) {
                    auto.put(str(user.getAsJsonObject("icontact"), "mci"), user);
                }
            }
            auto.remove(str(self.getAsJsonObject("icontact"), "mci"));
            version = auto.keySet().hashCode() & Integer.MAX_VALUE;
            for (JsonObject user : version == since ? java.util.List.<JsonObject>of() : auto.values()) {
                JsonObject icontact = user.getAsJsonObject("icontact");
                JsonObject name = icontact.getAsJsonObject("name");
                JsonObject avatar = new JsonObject();
                avatar.addProperty("type", "personal");
                avatar.addProperty("avatar_label", "Personal");
                avatar.add("phone", phoneList(user.getAsJsonArray("verified_ids")));
                JsonObject one = new JsonObject();
                one.add("name", name.deepCopy());
                one.add("name_first", name.get("given"));
                one.add("name_last", name.get("family"));
                one.addProperty("mci", str(icontact, "mci"));
                one.addProperty("iid_display", str(icontact, "iid"));
                one.addProperty("connection_status", "CON");
                one.add("avatars", new JsonArray());
                one.getAsJsonArray("avatars").add(avatar);
                users.add(one);
            }
        } else {
            version = self.has("contacts_version") ? self.get("contacts_version").getAsInt() : 0;
            for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
                JsonObject contact = entry.getValue().getAsJsonObject();
                boolean deleted = contact.has("deleted") && contact.get("deleted").getAsBoolean();
                String unique = str(contact, "unique_version");
                if (!"manual".equals(str(contact, "origin")) || unique == null || !unique.matches("[1-9][0-9]{0,8}") || versionOf(contact) <= since || deleted && since < 0) {
                    continue;
                }
                JsonObject one = contact.deepCopy();
                one.addProperty("contact_id_1", Integer.parseInt(unique));
                one.addProperty("version", versionOf(contact));
                one.addProperty("connection_status", deleted ? "DELETED" : "CON");
                users.add(one);
            }
        }
        JsonObject answer = status("success", null);
        answer.addProperty("status_code", 200);
        answer.addProperty("cbook_version", version);
        answer.add("users", users);
        return answer;
    }

    /**
     * The older app's upload: contacts as the newer upload keeps them, "starred" (sent as a number)
     * as the server's boolean; a raw contact sent again is kept once, under the id it was kept with.
     */
    private JsonObject uploadOlderContacts(String token, JsonObject packet) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        for (JsonElement element : packet.has("contacts") ? packet.getAsJsonArray("contacts") : new JsonArray()) {
            JsonObject contact = element.getAsJsonObject();
            if (contact.has("starred") && contact.getAsJsonPrimitive("starred").isNumber()) {
                contact.addProperty("starred", contact.get("starred").getAsInt() != 0);
            }
            for (Map.Entry<String, JsonElement> kept : contacts.entrySet()) {
                if (sameRawContact(kept.getValue().getAsJsonObject(), contact)) {
                    contact.addProperty("icontact_id", kept.getKey());
                }
            }
            if ("auto".equals(str(contact, "origin"))) {
                contact.addProperty("mci", str(contact, "contact_id_1"));
            }
        }
        return uploadContacts(token, packet);
    }

    /**
     * Whether an older upload's contact is one kept before: an auto contact (its contact_id_1 is
     * the user's mci) the one of that mci; else the one of the same unique id (the phone keeps it
     * when it adopts a contact), or of the same raw contact id in the same account.
     */
    private static boolean sameRawContact(JsonObject kept, JsonObject sent) {
        if ("auto".equals(str(sent, "origin"))) {
            return java.util.Objects.equals(str(kept, "mci"), str(sent, "contact_id_1"));
        }
        String unique = str(sent, "unique_version");
        return unique != null && unique.matches("[1-9][0-9]*") && unique.equals(str(kept, "unique_version"))
                || str(sent, "raw_contact_id") != null && str(sent, "raw_contact_id").equals(str(kept, "raw_contact_id"))
                && java.util.Objects.equals(str(sent, "account_type"), str(kept, "account_type"));
    }

    /** Numbers a free account may save from its calls and scans; each saved number uses one. */
    private static final int FREE_SAVE_CREDITS = 10;

    /** The numbers a user saved (POST numbers/), each as {number, source, prefix}. */
    public JsonArray savedNumbers(String token) {
        JsonObject user = usersByToken.get(token);
        return user == null || !user.has("saved_numbers") ? new JsonArray() : user.getAsJsonArray("saved_numbers");
    }

    /** The save credits left: the free ones less the numbers saved. */
    private JsonObject contactSaveInfo(String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonObject answer = status("success", null);
        answer.addProperty("credits_balance", Math.max(0, FREE_SAVE_CREDITS - savedNumbers(token).size()));
        return answer;
    }

    /** Saves the request's numbers (with its source and prefix) for the user. */
    private JsonObject saveNumbers(String token, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonArray saved = savedNumbers(token);
        user.add("saved_numbers", saved);
        if (request.has("numbers")) {
            for (JsonElement number : request.getAsJsonArray("numbers")) {
                JsonObject entry = new JsonObject();
                entry.add("number", number);
                entry.addProperty("source", str(request, "source"));
                entry.addProperty("prefix", str(request, "prefix"));
                saved.add(entry);
            }
        }
        return status("success", "Numbers saved");
    }

    /** The chat messages of each chat room, in the order they were posted. */
    private final Map<String, JsonArray> chats = new ConcurrentHashMap<>();

    /** A chat message posted to a room: kept with its room, its sender and the times the server sets. */
    private JsonObject postChat(String token, String room, JsonObject message) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        long now = System.currentTimeMillis();
        message.addProperty("source_iuid", room);
        if (!message.has("ts_c")) {
            message.addProperty("ts_c", now);
        }
        message.addProperty("ts_cm", now);
        message.add("by_user", user.getAsJsonObject("icontact"));
        JsonObject payload = message.has("payload") ? message.getAsJsonObject("payload") : new JsonObject();
        if (payload.has("d_iuids")) { // the documents it names, as the server hands them out
            JsonArray docs = new JsonArray();
            for (JsonElement iuid : payload.getAsJsonArray("d_iuids")) if (documents.containsKey(iuid.getAsString())) docs.add(documents.get(iuid.getAsString()));
            payload.add("docs", docs);
        }
        JsonArray roomChats = chats.computeIfAbsent(room, r -> new JsonArray());
        synchronized (roomChats) {
            roomChats.add(message);
        }
        return message;
    }

    /** The messages of a room, oldest first, as one last page. */
    private JsonObject chats(String token, String room) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonArray roomChats = chats.getOrDefault(room, new JsonArray());
        JsonObject answer = new JsonObject();
        synchronized (roomChats) {
            answer.addProperty("count", roomChats.size());
            answer.add("results", roomChats.deepCopy());
        }
        answer.addProperty("last_page", true);
        return answer;
    }

    /** The QR code of data as a PNG (black modules on white, 4 pixels each). */
    private static void qrCode(HttpExchange exchange, String data) throws IOException {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(data, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4, margin = 4 * scale, size = matrix.getWidth() * scale + 2 * margin;
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int mx = (x - margin) / scale, my = (y - margin) / scale;
                    boolean dark = x >= margin && y >= margin && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                    image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } catch (com.google.zxing.WriterException | NullPointerException | IllegalArgumentException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /** Documents and folders by iuid, each under its parent_iuid; an uploaded file keeps its content. */
    private final Map<String, JsonObject> documents = new ConcurrentHashMap<>();

    /** The documents calls: POST documents/ (a folder, or a file with its json_data), a folder's
     * children, one document, its rename, delete and move_to a folder. */
    private JsonObject documents(String token, String method, String path, JsonObject body) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        String[] parts = path.split("/");
        JsonObject document = parts.length > 2 ? documents.get(parts[2]) : null;
        if (method.equals("POST") && parts.length == 2) {
            return postDocument(token, body);
        }
        if (method.equals("GET") && parts.length == 4 && parts[3].equals("children")) {
            JsonArray children = new JsonArray();
            documents.values().stream().filter(d -> parts[2].equals(str(d, "parent_iuid")))
                    .sorted((a, b) -> Long.compare(b.get("time_last_mod").getAsLong(), a.get("time_last_mod").getAsLong()))
                    .forEach(children::add);
            JsonObject answer = new JsonObject();
            answer.add("documents", children);
            answer.addProperty("last_index", children.size());
            answer.addProperty("last_page", true);
            return answer;
        }
        if (method.equals("POST") && parts.length == 4 && parts[2].equals("move_to")) {
            JsonArray results = new JsonArray();
            for (JsonElement iuid : body.has("iuids") ? body.getAsJsonArray("iuids") : new JsonArray()) {
                JsonObject moved = documents.get(iuid.getAsString());
                JsonObject result = new JsonObject();
                result.addProperty("iuid", iuid.getAsString());
                result.addProperty("status", moved == null ? "error" : "success");
                if (moved != null) {
                    moved.addProperty("parent_iuid", parts[3]);
                    result.add("doc", moved);
                }
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.addProperty("count", results.size());
            return answer;
        }
        if (document == null) {
            JsonObject answer = error("not_found", "No document " + path);
            answer.addProperty("http_status", 404);
            return answer;
        }
        if (method.equals("POST") && parts.length == 4 && parts[3].equals("rename")) {
            document.addProperty("name", str(body, "new_name"));
            document.addProperty("time_last_mod", System.currentTimeMillis());
            return document;
        }
        if (method.equals("POST") && parts.length == 5 && parts[3].equals("move_to")) {
            document.addProperty("parent_iuid", parts[4]);
            return document;
        }
        if (method.equals("DELETE") && parts.length == 3) {
            documents.remove(parts[2]);
            return status("success", "deleted");
        }
        return document;
    }

    /** A card's documents deleted together ({"documents": [iuids]}): each of the card's, with what a folder holds. */
    private JsonObject deleteCardDocuments(String token, String card, JsonObject body) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        java.util.ArrayDeque<String> gone = new java.util.ArrayDeque<>();
        for (JsonElement iuid : body != null && body.has("documents") ? body.getAsJsonArray("documents") : new JsonArray()) {
            if (documents.containsKey(iuid.getAsString()) && card.equals(str(documents.get(iuid.getAsString()), "attached_to_iuid"))) gone.add(iuid.getAsString());
        }
        while (!gone.isEmpty()) {
            String iuid = gone.poll();
            documents.remove(iuid);
            documents.values().stream().filter(d -> iuid.equals(str(d, "parent_iuid"))).forEach(d -> gone.add(str(d, "iuid")));
        }
        return status("success", "deleted");
    }

    /** A folder (a filename ending in "/" and no file) or an uploaded file, stored under the parent. */
    private JsonObject postDocument(String token, JsonObject body) {
        JsonObject file = body.has("_file") ? body.remove("_file").getAsJsonObject() : null;
        String filename = str(body, "filename");
        JsonObject document = new JsonObject();
        document.addProperty("iuid", str(body, "iuid") != null ? str(body, "iuid") : hex(12));
        document.addProperty("parent_iuid", str(body, "parent_iuid"));
        document.addProperty("attached_to_iuid", str(body, "attached_to_iuid"));
        if (file == null) {
            document.addProperty("name", filename == null ? "" : filename.replaceAll("/$", ""));
            document.addProperty("type", "folder");
        } else {
            String mimetype = str(file, "mimetype");
            document.addProperty("name", filename != null ? filename : str(file, "name"));
            document.addProperty("mimetype", mimetype);
            document.addProperty("type", mimetype != null && mimetype.startsWith("image/") ? "image" : mimetype != null && mimetype.startsWith("audio/") ? "audio"
                    : "application/vnd.bravatix.jcf+json".equals(mimetype) ? "contact" : "file");
            document.add("size", file.get("size"));
            document.add("content", file.get("content"));
            JsonObject orig = new JsonObject();
            orig.addProperty("url", baseUrl() + "documents/" + str(document, "iuid") + "/file/");
            document.add("orig", orig);
            if ("image".equals(str(document, "type"))) {
                JsonObject hd = new JsonObject();
                hd.addProperty("url", baseUrl() + "documents/" + str(document, "iuid") + "/hd/");
                document.add("hd", hd);
            }
        }
        document.addProperty("time_create", System.currentTimeMillis());
        document.addProperty("time_last_mod", System.currentTimeMillis());
        document.add("by_user_iuid", usersByToken.get(token).getAsJsonObject("icontact").get("user_iuid"));
        documents.put(str(document, "iuid"), document);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(document);
        answer.add("documents", list);
        return answer;
    }

    /**
     * An uploaded file's content, at the address its orig names (none for a folder or an unknown iuid);
     * hd: an image's hd form, the picture scaled to fit 1280 px (a smaller one as it came).
     */
    private static void documentFile(HttpExchange exchange, JsonObject document, boolean hd) throws IOException {
        if (document == null || !document.has("content")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = document.get("content").getAsString().getBytes(StandardCharsets.ISO_8859_1);
        String type = str(document, "mimetype") != null ? str(document, "mimetype") : "application/octet-stream";
        java.awt.image.BufferedImage picture = hd ? javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) : null;
        if (picture != null && Math.max(picture.getWidth(), picture.getHeight()) > 1280) {
            double scale = 1280.0 / Math.max(picture.getWidth(), picture.getHeight());
            java.awt.image.BufferedImage scaled = new java.awt.image.BufferedImage((int) (picture.getWidth() * scale), (int) (picture.getHeight() * scale), java.awt.image.BufferedImage.TYPE_INT_RGB);
            scaled.createGraphics().drawImage(picture, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(scaled, "jpg", out);
            bytes = out.toByteArray();
            type = "image/jpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stored documents of a folder (its children), for tests. */
    public java.util.List<JsonObject> documentsIn(String folderIuid) {
        return documents.values().stream().filter(d -> folderIuid.equals(str(d, "parent_iuid"))).collect(java.util.stream.Collectors.toList());
    }

    /** The phone numbers written in the request's text (7 to 15 digits, "+" kept), in order. */
    private JsonObject numbersFromText(String token, JsonObject request) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonArray numbers = new JsonArray();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\+?\\d[\\d ()./-]{5,}\\d").matcher(String.valueOf(str(request, "text")));
        while (matcher.find()) {
            String number = matcher.group().replaceAll("[^+0-9]", "");
            int digits = number.replace("+", "").length();
            if (digits >= 7 && digits <= 15) {
                numbers.add(number);
            }
        }
        JsonObject answer = status("success", null);
        answer.addProperty("session_id", str(request, "session_id"));
        answer.addProperty("count", numbers.size());
        answer.add("numbers", numbers);
        return answer;
    }

    /** Keeps a scanned business card (the "json" part; its image is the file part) for the user, with an id. */
    private JsonObject saveCardScan(String token, JsonObject card) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("card_scans")) {
            user.add("card_scans", new JsonArray());
        }
        JsonObject saved = card.deepCopy();
        JsonElement file = saved.remove("_file");
        saved.addProperty("id", UUID.randomUUID().toString());
        if (saved.has("transcribe") && saved.get("transcribe").getAsBoolean() && file != null) {
            transcribe(token, saved, str(file.getAsJsonObject(), "content").getBytes(StandardCharsets.ISO_8859_1));
        }
        user.getAsJsonArray("card_scans").add(saved);
        postCardScan(token, user, saved);
        return saved;
    }

    /**
     * The server reads a card it is asked to transcribe (its picture, with an OCR engine: Debian's
     * tesseract) and saves it as a contact of the user, which the phone's next sync brings: the
     * first line of letters alone is the name, the numbers read its phones; the card links it.
     */
    private void transcribe(String token, JsonObject card, byte[] picture) {
        String text;
        try {
            java.io.File image = java.io.File.createTempFile("card", ".img");
            java.nio.file.Files.write(image.toPath(), picture);
            Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            image.delete();
        } catch (IOException | InterruptedException e) {
            text = "";
        }
        String name = null;
        for (String line : text.split("\n")) {
            if (name == null && line.matches(".*\\p{L}.*") && !line.matches(".*\\d.*")) name = line.trim();
        }
        JsonObject transcription = new JsonObject();
        transcription.addProperty("status", name == null ? "none" : "success");
        card.add("transcription", transcription);
        if (name == null) {
            return;
        }
        JsonObject names = new JsonObject();   // "Carla Mendes": given Carla, family Mendes
        names.addProperty("given", name.replaceAll("\\s.*", ""));
        if (name.contains(" ")) names.addProperty("family", name.substring(name.indexOf(' ') + 1).trim());
        JsonObject read = new JsonObject();
        read.addProperty("text", text);
        JsonArray phones = new JsonArray();
        for (JsonElement number : numbersFromText(token, read).getAsJsonArray("numbers")) {
            JsonObject phone = new JsonObject();
            phone.add("number", number);
            phone.addProperty("label", "mobile");
            phones.add(phone);
        }
        JsonObject avatar = new JsonObject();
        avatar.addProperty("irawcontact_id", "r" + hex(8));
        avatar.add("name", names);
        avatar.add("phone", phones);
        JsonObject data = new JsonObject();
        data.add("name", names);
        data.add("avatars", new JsonArray());
        data.getAsJsonArray("avatars").add(avatar);
        data.addProperty("server_version", nextContactsVersion(usersByToken.get(token)));
        JsonObject save = new JsonObject();
        save.add("data", data);
        card.add("icontact", syncSingleContact(token, save).getAsJsonArray("results").get(0));
    }

    /**
     * The user's business-card space (users/my_bizcard_space/): a group of the user's own, made at
     * the first ask, whose notice board has the sub type "bizcard"; its mci.
     */
    private String bizcardSpace(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return "my_bizcard_space";
        }
        if (!user.has("bizcard_space")) {
            JsonObject request = new JsonObject();
            request.addProperty("name", "Business cards");
            String mci = str(createGroup(token, request), "mci");
            groups.get(mci).add("options", JsonParser.parseString("{\"sub_type\":\"bizcard\"}"));
            user.addProperty("bizcard_space", mci);
        }
        return str(user, "bizcard_space");
    }

    /** A scanned card is posted as a notice to the board it was sent to, else to the user's business-card space. */
    private void postCardScan(String token, JsonObject user, JsonObject scan) {
        String board = str(scan, "dest_iuid") != null ? str(scan, "dest_iuid") : "n" + bizcardSpace(token);
        JsonObject notice = new JsonObject();
        notice.addProperty("id", hex(12));
        notice.addProperty("source_id", board);
        notice.addProperty("space_iuid", board);
        notice.addProperty("header", "Business card");
        notice.addProperty("body", scan.has("note") && scan.get("note").isJsonObject() ? str(scan.getAsJsonObject("note"), "text") : null);
        notice.addProperty("time_created", System.currentTimeMillis());
        notice.add("by_user", user.get("icontact"));
        notice.add("by_user_iuid", user.getAsJsonObject("icontact").get("user_iuid"));
        notices.put(str(notice, "id"), notice);
    }

    /** One page ("page" from 0, "count" a page) of the user's scanned cards, newest first. */
    private JsonObject cardScans(String token, Map<String, String> query) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        JsonArray all = user.has("card_scans") ? user.getAsJsonArray("card_scans") : new JsonArray();
        int count = Integer.parseInt(query.getOrDefault("count", "20"));
        int from = Integer.parseInt(query.getOrDefault("page", "0")) * count;
        JsonArray results = new JsonArray();
        for (int i = all.size() - 1 - from; i >= 0 && results.size() < count; i--) {
            results.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", all.size());
        answer.add("results", results);
        return answer;
    }

    /** What the app last reported about the user of token under key (see keep), or null. */
    public JsonElement kept(String token, String key) {
        JsonObject user = usersByToken.get(token);
        return user == null ? null : user.get(key);
    }

    /** The plans above the user's own (free) plan, each with its Play Store product; the store prices them. */
    private JsonObject upgradePlans(String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonArray plans = new JsonArray();
        for (String name : new String[] {"Pro", "Business"}) {
            JsonObject android = new JsonObject();
            android.addProperty("sku", name.toLowerCase() + "_yearly");
            JsonObject plan = new JsonObject();
            plan.addProperty("id", name.toLowerCase());
            plan.addProperty("name", name);
            plan.addProperty("price", name.equals("Pro") ? "$10" : "$30");
            plan.add("android", android);
            plans.add(plan);
        }
        JsonArray features = new JsonArray();
        features.add("contacts");
        JsonObject catalogue = new JsonObject();
        catalogue.add("plans", plans);
        catalogue.add("features", features);
        JsonObject answer = status("success", null);
        answer.add("plans", catalogue);
        return answer;
    }

    /** The bank details of a user's payment account: a POST keeps them, a GET answers what was kept. */
    private JsonObject bankDetails(String token, String account, JsonObject details) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("bank_details")) {
            user.add("bank_details", new JsonObject());
        }
        JsonObject kept = user.getAsJsonObject("bank_details");
        if (details != null) {
            kept.add(account, details);
        }
        return kept.has(account) ? kept.getAsJsonObject(account) : new JsonObject();
    }

    /**
     * The payment requests the user made to a saved contact (icontact_id): a POST to the user's
     * payment account makes one (initiated, times in microseconds) and texts the contact's numbers
     * the request; otherwise the contact's requests, newest first.
     */
    private JsonObject paymentRequests(String token, String contactId, String accountId, JsonObject request) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonObject user = usersByToken.get(token);
        JsonObject account = user.getAsJsonObject("payment_account");
        if (!contacts.has(contactId) || accountId != null && (account == null || !accountId.equals(str(account, "account_id")))) {
            JsonObject answer = error("not_found", contacts.has(contactId) ? "No payment account " + accountId : "No contact " + contactId);
            answer.addProperty("http_status", 404);
            return answer;
        }
        if (!user.has("payment_requests")) {
            user.add("payment_requests", new JsonObject());
        }
        JsonObject kept = user.getAsJsonObject("payment_requests");
        if (!kept.has(contactId)) {
            kept.add(contactId, new JsonArray());
        }
        JsonArray requests = kept.getAsJsonArray(contactId);
        if (accountId == null) {
            JsonArray results = new JsonArray();
            for (int i = requests.size() - 1; i >= 0; i--) results.add(requests.get(i));
            JsonObject answer = status("success", null);
            answer.addProperty("count", results.size());
            answer.add("results", results);
            return answer;
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transaction_id", "t" + hex(8));
        transaction.add("amount", request.get("amount"));
        transaction.add("desc", request.get("desc"));
        transaction.addProperty("currency", "INR");
        transaction.add("documents", request.has("documents") ? request.get("documents") : new JsonArray());
        transaction.addProperty("status", "initiated");
        long now = System.currentTimeMillis() * 1000;
        transaction.addProperty("time_requested", now);
        transaction.addProperty("time_updated", now);
        java.util.List<String> numbers = new java.util.ArrayList<>();
        fieldValues(contacts.get(contactId), "phone", "number", numbers);
        JsonObject notifications = new JsonObject();
        notifications.add("sms", new JsonArray());
        for (String number : numbers) {
            sendText(number, String.valueOf(str(user.getAsJsonObject("icontact").getAsJsonObject("name"), "given")) + " asks you to pay INR " + request.get("amount") + " for " + str(request, "desc") + ": " + baseUrl() + "pay/" + str(transaction, "transaction_id") + "/");
            notifications.getAsJsonArray("sms").add(number);
        }
        transaction.add("notifications", notifications);
        requests.add(transaction);
        return transaction;
    }

    /** The user's emergency contacts: the contacts of the user's address book that are starred. */
    private JsonObject emergencyContacts(String token) {
        JsonObject contacts = contactsOf(token);
        if (contacts == null) {
            return unauthorized("Not signed in");
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : contacts.entrySet()) {
            JsonObject contact = entry.getValue().getAsJsonObject();
            if (contact.has("starred") && contact.get("starred").getAsBoolean()
                    && !(contact.has("deleted") && contact.get("deleted").getAsBoolean())) {
                results.add(contact);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("count", results.size());
        answer.addProperty("last_index", results.size());
        answer.addProperty("last_page", true);
        return answer;
    }

    /** The user's payment-gateway account, made on the first verification (no bank account yet). */
    private JsonObject paymentAccount(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("payment_account")) {
            JsonObject account = new JsonObject();
            account.addProperty("account_id", "pa" + hex(8));
            account.addProperty("gateway_account_type", "instamojo");
            account.addProperty("is_paid", false);
            user.add("payment_account", account);
        }
        JsonObject account = user.getAsJsonObject("payment_account");
        boolean bankDetails = user.has("bank_details") && user.getAsJsonObject("bank_details")
                .has("instamojo/" + str(account, "account_id"));
        account.addProperty("is_bank_account_available", bankDetails);
        account.addProperty("is_bank_account_verified", false);
        account.addProperty("are_documents_available", false);
        account.addProperty("are_documents_verified", false);
        return account;
    }

    /** Location fixes uploaded by the app's sharing service, added to the user's "locations" in order. */
    private JsonObject uploadLocations(String token, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("locations")) {
            user.add("locations", new JsonArray());
        }
        user.getAsJsonArray("locations").addAll(request.getAsJsonArray("locations"));
        return status("success", null);
    }

    /** A message the app published on its MQTT topic (pub/<mci>): live location fixes are kept as location/upload/ keeps them. */
    public void published(String topic, String json) {
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        if (!topic.startsWith("pub/") || !"live_location".equals(str(message, "type"))) return;
        for (Map.Entry<String, JsonObject> user : usersByToken.entrySet()) {
            if (topic.substring(4).equals(str(user.getValue().getAsJsonObject("icontact"), "mci"))) {
                uploadLocations(user.getKey(), message.getAsJsonObject("prms"));
                return;
            }
        }
    }

    /** Per user (mci): the users and groups (user_iuid) the user shares live location with. */
    private final Map<String, java.util.Set<String>> locationSharing = new ConcurrentHashMap<>();

    /** Starts or stops the user's live-location sharing with one user or group (all when withIuid is null). */
    private JsonObject shareLocation(String token, String withIuid, boolean start) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        java.util.Set<String> with = locationSharing.computeIfAbsent(str(user.getAsJsonObject("icontact"), "mci"), k -> ConcurrentHashMap.newKeySet());
        if (start) with.add(withIuid);
        else if (withIuid == null) with.clear();
        else with.remove(withIuid);
        return status("success", null);
    }

    /** The last uploaded fix of each user who shares live location with withIuid (a user or a group), as live locations of users. */
    private JsonObject locationsSharedWith(String token, String withIuid) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        JsonArray results = new JsonArray();
        for (JsonObject user : usersByNumber.values()) {
            JsonObject icontact = user.getAsJsonObject("icontact");
            JsonArray fixes = user.has("locations") ? user.getAsJsonArray("locations") : new JsonArray();
            if (withIuid == null || fixes.isEmpty() || !locationSharing.getOrDefault(str(icontact, "mci"), java.util.Set.of()).contains(withIuid)) continue;
            JsonObject location = fixes.get(fixes.size() - 1).getAsJsonObject().deepCopy();
            location.remove("sent");
            location.addProperty("_id", "loc" + str(icontact, "user_iuid"));
            location.addProperty("ot", "location");
            JsonObject entity = new JsonObject();
            entity.addProperty("iuid", str(icontact, "user_iuid"));
            entity.addProperty("type", "user");
            JsonObject name = icontact.has("name") ? icontact.getAsJsonObject("name") : new JsonObject();
            entity.addProperty("label", ((name.has("given") ? name.get("given").getAsString() : "") + " " + (name.has("family") ? name.get("family").getAsString() : "")).trim());
            JsonObject by = new JsonObject();
            by.addProperty("user_iuid", str(icontact, "user_iuid"));
            by.addProperty("iid", str(icontact, "iid"));
            entity.add("by_user", by);
            location.add("entity", entity);
            JsonObject ui = new JsonObject();
            ui.addProperty("type", "live");
            location.add("ui", ui);
            results.add(location);
        }
        JsonObject answer = status("success", null);
        answer.add("results", results);
        answer.addProperty("count", results.size());
        answer.addProperty("total_count", results.size());
        answer.addProperty("last_page", true);
        return answer;
    }

    /** Train timetables by train number: each halt as "code,name,arrival,departure,km". */
    private final Map<String, String[]> timetables = new ConcurrentHashMap<>(Map.of(
            "11077", new String[] {"PUNE,Pune Jn,-,16:15,0", "DD,Daund Jn,17:38,17:40,76", "ANG,Ahmednagar,19:10,19:15,160"}));

    /** A train's halts in order, with each halt's minutes from its arrival to its departure. */
    private JsonObject trainSchedule(String trainNo) {
        String[] halts = trainNo == null ? null : timetables.get(trainNo);
        if (halts == null) {
            JsonObject answer = error("not_found", "No train " + trainNo);
            answer.addProperty("http_status", 404);
            return answer;
        }
        JsonArray result = new JsonArray();
        for (int i = 0; i < halts.length; i++) {
            String[] halt = halts[i].split(",");
            JsonObject row = new JsonObject();
            row.addProperty("s_no", i + 1);
            row.addProperty("stn_code", halt[0]);
            row.addProperty("stn_name", halt[1]);
            row.addProperty("arrival_time", halt[2]);
            row.addProperty("dep_time", halt[3]);
            row.addProperty("halt_time_minutes", halt[2].equals("-") ? "-" : String.valueOf(minutes(halt[3]) - minutes(halt[2])));
            row.addProperty("distance", halt[4]);
            row.addProperty("day", "1");
            result.add(row);
        }
        JsonObject answer = status("success", null);
        answer.addProperty("count", result.size());
        answer.add("result", result);
        return answer;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /** Bookings by PNR: "train number,from code,to code,date (ddMMyyyy),class,passengers", each passenger "coach/berth" or "WL<n>" (waiting). */
    private final Map<String, String> bookings = new ConcurrentHashMap<>(Map.of(
            "4521378960", "11077,PUNE,ANG,12032017,SL,S4/32 S4/33",
            "4521378961", "11077,DD,ANG,12032017,3A,B1/5 WL4"));

    /** A booking's journey (stations named from its train's timetable) and each passenger's status. */
    private JsonObject pnrStatus(String pnr) {
        String booking = pnr == null ? null : bookings.get(pnr);
        if (booking == null) {
            JsonObject answer = error("not_found", "No booking with PNR " + pnr);
            answer.addProperty("http_status", 404);
            return answer;
        }
        String[] field = booking.split(",");
        Map<String, String> stations = new LinkedHashMap<>();
        String[] halts = timetables.get(field[0]);
        for (String halt : halts) {
            stations.put(halt.split(",")[0], halt.split(",")[1]);
        }
        JsonObject journey = new JsonObject();
        journey.addProperty("train_no", field[0]);
        journey.addProperty("train_name", halts[0].split(",")[1] + " - " + halts[halts.length - 1].split(",")[1]);
        journey.addProperty("boarding_date", field[3].substring(0, 2) + "-" + field[3].substring(2, 4) + "-" + field[3].substring(4));
        journey.addProperty("from", stations.get(field[1]));
        journey.addProperty("boarding_point", stations.get(field[1]));
        journey.addProperty("to", stations.get(field[2]));
        journey.addProperty("reserved_upto", stations.get(field[2]));
        journey.addProperty("class", field[4]);
        JsonArray passengers = new JsonArray();
        String[] seats = field[5].split(" ");
        for (int i = 0; i < seats.length; i++) {
            boolean waiting = seats[i].startsWith("WL");
            JsonObject status = new JsonObject();
            status.addProperty("quota", "GN");
            status.addProperty("waiting", waiting);
            if (waiting) {
                status.addProperty("wl_no", seats[i].substring(2));
                status.addProperty("wl_status", seats[i]);
            } else {
                status.addProperty("coach_no", seats[i].split("/")[0]);
                status.addProperty("berth_no", seats[i].split("/")[1]);
            }
            JsonObject passenger = new JsonObject();
            passenger.addProperty("s_no", String.valueOf(i + 1));
            passenger.add("booking_status", status);
            passenger.addProperty("current_status", waiting ? "WL " + seats[i].substring(2) : "CNF");
            passengers.add(passenger);
        }
        JsonObject result = new JsonObject();
        result.add("journey_details", journey);
        result.add("passenger_details", passengers);
        JsonObject answer = status("success", null);
        answer.add("result", result);
        return answer;
    }

    /** Groups (spaces) by mci: the group's contact ("icontact"), its preset and its members, each {icontact, role}. */
    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();

    /** A new group under a new mci with the name and preset sent; its creator is its admin, the contacts sent its members (a contact whose number is a user's as that user). */
    private JsonObject createGroup(String token, JsonObject request) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        String name = str(request, "name");
        if (name == null || name.trim().isEmpty()) {
            JsonObject answer = error("invalid", "Please enter a name for the group");
            answer.addProperty("http_status", 400);
            return answer;
        }
        JsonObject creator = user.getAsJsonObject("icontact");
        JsonObject icontact = new JsonObject();
        icontact.addProperty("mci", "g" + hex(8));
        icontact.addProperty("user_iuid", hex(12));
        icontact.addProperty("type", "group");
        JsonObject groupName = new JsonObject();
        groupName.addProperty("given", name.trim());
        icontact.add("name", groupName);
        icontact.addProperty("about_me", ""); // none given yet
        icontact.addProperty("owner_mci", str(creator, "mci"));
        JsonArray members = new JsonArray();
        members.add(member(creator, "admin"));
        for (JsonElement sent : request.has("members") ? request.getAsJsonArray("members") : new JsonArray()) {
            JsonObject contact = sent.getAsJsonObject().getAsJsonObject("icontact");
            if (contact != null) {
                JsonObject joined = userOfContact(contact); // a contact who uses the app joins as that user
                for (JsonObject other : usersByNumber.values()) { // as does a user's saved contact, which names the user by user_iuid
                    if (joined == null && str(contact, "user_iuid") != null && str(contact, "user_iuid").equals(str(other.getAsJsonObject("icontact"), "user_iuid"))) joined = other;
                }
                members.add(member(joined != null ? joined.getAsJsonObject("icontact") : contact, str(sent.getAsJsonObject(), "role") != null ? str(sent.getAsJsonObject(), "role") : "member"));
            }
        }
        JsonObject group = new JsonObject();
        group.add("icontact", icontact);
        group.addProperty("preset", str(request, "preset"));
        group.add("members", members);
        groups.put(str(icontact, "mci"), group);
        return icontact.deepCopy();
    }

    /** A group's permissions: what its admin set last (PUT), at first private with no member invites or requests. */
    private JsonObject groupPermissions(String token, String mci, JsonObject set) {
        JsonObject group = groups.get(mci);
        if (token == null || usersByToken.get(token) == null) return unauthorized("Not signed in");
        if (group == null) {
            JsonObject answer = error("not_found", "No group " + mci);
            answer.addProperty("http_status", 404);
            return answer;
        }
        if (set != null) group.add("permissions", set);
        return group.has("permissions") ? group.getAsJsonObject("permissions").deepCopy() : JsonParser.parseString(
                "{\"privacy_level\":\"private\",\"members_can_invite\":false,\"open_request\":false,\"moderation\":false}").getAsJsonObject();
    }

    /** A group member: the contact with its role (key and name). */
    private static JsonObject member(JsonObject icontact, String roleKey) {
        JsonObject role = new JsonObject();
        role.addProperty("key", roleKey);
        role.addProperty("name", roleKey.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + roleKey.substring(1));
        JsonObject member = new JsonObject();
        member.add("icontact", icontact);
        member.add("role", role);
        return member;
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
        sendText(number, otp);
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

    /**
     * The online search (a SearchInput: text, page and what to include): the users (include_users),
     * the contacts others shared with the user (include_shared) and the user itself (include_self)
     * whose name holds the text; one page.
     */
    private JsonObject searchContacts(String token, JsonObject input) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        String mine = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
        String text = String.valueOf(str(input, "text")).toLowerCase(java.util.Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonObject user : usersByNumber.values()) {
            JsonObject icontact = user.getAsJsonObject("icontact");
            boolean self = mine.equals(str(icontact, "mci"));
            if ((self ? flag(input, "include_self") : flag(input, "include_users")) && nameOf(icontact).contains(text)) {
                results.add(icontact);
            }
            String owner = str(icontact, "mci");
            if (!self && flag(input, "include_shared") && shared(owner, mine)) {
                for (Map.Entry<String, JsonElement> contact : user.has("contacts") ? user.getAsJsonObject("contacts").entrySet() : new JsonObject().entrySet()) {
                    if (nameOf(contact.getValue().getAsJsonObject()).contains(text)) results.add(contact.getValue());
                }
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("search_text", str(input, "text"));
        stats.addProperty("page", input.has("page") ? input.get("page").getAsInt() : 0);
        stats.addProperty("count", results.size());
        stats.addProperty("last_page", true);
        JsonObject answer = status("success", null);
        answer.add("stats", stats);
        answer.add("results", results);
        return answer;
    }

    private static boolean flag(JsonObject request, String key) {
        return request.has(key) && request.get(key).getAsBoolean();
    }

    /** A contact's name in lower case, its parts joined by spaces. */
    private static String nameOf(JsonObject icontact) {
        JsonObject name = icontact.has("name") && icontact.get("name").isJsonObject() ? icontact.getAsJsonObject("name") : new JsonObject();
        StringBuilder joined = new StringBuilder();
        for (String part : new String[] {"given", "middle", "family"}) {
            if (str(name, part) != null) joined.append(str(name, part)).append(' ');
        }
        return joined.toString().trim().toLowerCase(java.util.Locale.ROOT);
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
            // The id of a user's link: the user's iuid or the user's id (iid, of a username link).
            if (found == null && userIuid != null && (userIuid.equals(str(user.getAsJsonObject("icontact"), "user_iuid"))
                    || userIuid.equals(str(user.getAsJsonObject("icontact"), "iid")))) {
                found = user;
            }
        }
        JsonObject answer = status("success", null);
        if (found != null) {
            // With the searching user's connection to the one found.
            JsonObject icontact = found.getAsJsonObject("icontact").deepCopy();
            String viewer = str(usersByToken.get(token).getAsJsonObject("icontact"), "mci");
            icontact.add("connection_status", connection(viewer, str(icontact, "mci")));
            answer.add("icontact", icontact);
        }
        return answer;
    }

    /**
     * The search for a typed id ({"input": ...}: a username link's, an id added by hand): the user
     * whose id (iid, any case) or mci it is, as "contact_info" with the user's numbers; none, no contact_info.
     */
    private JsonObject userOfId(JsonObject request, String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return unauthorized("Not signed in");
        }
        String id = String.valueOf(str(request, "input")).trim();
        JsonObject answer = status("success", null);
        for (JsonObject user : everyUser()) {
            JsonObject icontact = user.getAsJsonObject("icontact");
            if (id.equalsIgnoreCase(str(icontact, "iid")) || id.equals(str(icontact, "mci"))) {
                JsonArray numbers = user.getAsJsonArray("verified_ids").deepCopy();
                if (str(user, "phone") != null && !numbers.contains(user.get("phone"))) numbers.add(user.get("phone"));
                JsonObject avatar = new JsonObject();
                avatar.add("phone", phoneList(numbers));
                JsonObject contact = icontact.deepCopy();
                contact.add("avatars", new JsonArray());
                contact.getAsJsonArray("avatars").add(avatar);
                answer.add("contact_info", contact);
            }
        }
        return answer;
    }

    /**
     * A user's or group's contact data (users/{mci or user_iuid}/): the contact with the viewer's
     * connection to it, its cards and its chat room. Two users are connected once one shared with
     * the other, a group with its members; a connection's chat room is the pair's, a group's its own.
     */
    private JsonObject userContact(String token, String id) {
        JsonObject answer = cards(token, id);
        if (!answer.has("results")) {
            return answer;
        }
        JsonObject viewer = usersByToken.get(token).getAsJsonObject("icontact");
        JsonObject contact = null;
        for (JsonObject user : usersByNumber.values()) {
            JsonObject icontact = user.getAsJsonObject("icontact");
            if (id.equals(str(icontact, "mci")) || id.equals(str(icontact, "user_iuid"))) contact = icontact;
        }
        for (JsonObject group : groups.values()) {
            JsonObject icontact = group.getAsJsonObject("icontact");
            if (id.equals(str(icontact, "mci")) || id.equals(str(icontact, "user_iuid"))) contact = icontact;
        }
        if (contact == null) {
            return answer;
        }
        boolean isGroup = "group".equals(str(contact, "type"));
        String room = isGroup ? "c" + str(contact, "mci")
                : "c" + java.util.stream.Stream.of(str(viewer, "mci"), str(contact, "mci")).sorted().collect(java.util.stream.Collectors.joining());
        boolean connected = isGroup ? groups.get(str(contact, "mci")).getAsJsonArray("members").toString().contains("\"" + str(viewer, "mci") + "\"")
                : shared(str(viewer, "mci"), str(contact, "mci")) || shared(str(contact, "mci"), str(viewer, "mci"));
        JsonObject data = contact.deepCopy();
        for (Map.Entry<String, JsonElement> saved : isGroup ? new JsonObject().entrySet() : contactsOf(token).entrySet()) {
            JsonObject savedUser = saved.getValue().getAsJsonObject().has("deleted") && saved.getValue().getAsJsonObject().get("deleted").getAsBoolean() ? null : userOfContact(saved.getValue().getAsJsonObject());
            if (savedUser != null && contact.equals(savedUser.getAsJsonObject("icontact"))) data.addProperty("icontact_id", saved.getKey()); // the viewer's own card of the person
        }
        JsonObject status = isGroup ? connectionStatus(connected ? "CON" : "NUL") : connection(str(viewer, "mci"), str(contact, "mci"));
        status.addProperty("iuid", room);
        data.add("connection_status", status);
        answer.add("data", data);
        JsonObject chatroom = new JsonObject();
        chatroom.addProperty("source_iuid", room);
        chatroom.addProperty("type", isGroup ? 4 : 3);
        if (connected) chatroom.add("permissions", JsonParser.parseString("[\"can_chat\"]")); // the viewer may write
        answer.add("chatroom", chatroom);
        JsonArray cards = new JsonArray();
        if (isGroup) {
            JsonObject notices = new JsonObject();
            notices.addProperty("api_endpoint", "cards/n" + str(contact, "mci") + "/notices/");
            if (groups.get(str(contact, "mci")).has("options")) notices.add("options", groups.get(str(contact, "mci")).get("options")); // the business-card space's board
            cards.add(card("com.bravatix.notices_display", "Notices", "n" + str(contact, "mci"), notices));
            if (connected) { // members may post
                cards.get(0).getAsJsonObject().add("permissions", JsonParser.parseString("[\"can_write\"]"));
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("api_endpoint", "chatroom/" + room + "/");
            chat.add("chatroom", chatroom);
            cards.add(card("com.bravatix.chatroom", "Group Chat", room, chat));
            JsonObject location = card("com.bravatix.location", "Location", "l" + str(contact, "mci"), new JsonObject()); // the members' live locations
            if (connected) location.add("permissions", JsonParser.parseString("[\"can_write\"]"));
            cards.add(location);
        } else {
            cards.add(card("com.bravatix.solochat", "Chat", room, new JsonObject()));
            cards.add(card("com.bravatix.payment", "Payments", null, new JsonObject())); // payment requests to the person
        }
        answer.add("cards", cards);
        return answer;
    }

    /** Whether the user of mci shared contacts with the user of otherMci. */
    private boolean shared(String mci, String otherMci) {
        for (Map.Entry<String, Map<String, JsonObject>> shared : shares.entrySet()) {
            if (shared.getKey().startsWith(mci + " ") && shared.getValue().containsKey(otherMci)) return true;
        }
        return false;
    }

    /** A card of a contact: its view, label and iuid, with its data. */
    private static JsonObject card(String viewId, String label, String iuid, JsonObject data) {
        JsonObject card = new JsonObject();
        card.addProperty("view_id", viewId);
        card.addProperty("label", label);
        card.addProperty("iuid", iuid);
        card.addProperty("version", "1.0.0");
        JsonObject cardData = new JsonObject();
        cardData.add("card_data", data);
        card.add("data", cardData);
        card.add("web_app", new JsonObject());
        return card;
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
        notice.add("by_user", user.get("icontact"));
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
        JsonObject viewer = usersByToken.get(token).getAsJsonObject("icontact");
        if (!viewer.get("user_iuid").equals(notice.get("by_user_iuid"))) {
            noticeViewers.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(str(viewer, "mci"), viewer);
        }
        JsonObject answer = status("success", null);
        answer.add("data", withCounters(notice));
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

    /** The user's identities (profiles shown to others); a new user has the default one (order 0), made from the user's own card, a person's profile (its QR code links to the username). */
    private JsonObject identities(String token) {
        JsonObject user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return unauthorized("Not signed in");
        }
        if (!user.has("identities")) {
            JsonObject identity = user.getAsJsonObject("icontact").deepCopy();
            identity.addProperty("iuid", str(identity, "user_iuid"));
            identity.addProperty("type", "person");
            identity.addProperty("order", 0);
            JsonArray identities = new JsonArray();
            identities.add(identity);
            user.add("identities", identities);
        }
        JsonObject answer = status("success", null);
        answer.add("results", user.get("identities"));
        return answer;
    }

    /** The public link of one of the user's profiles (cards), to share it with others. */
    private JsonObject profileShareLink(String token, String uid) {
        JsonObject profiles = userProfile(token);
        for (JsonElement profile : profiles.has("profiles") ? profiles.getAsJsonArray("profiles") : new JsonArray()) {
            if (uid.equals(str(profile.getAsJsonObject(), "uid"))) {
                JsonObject answer = status("success", null);
                answer.addProperty("url", baseUrl() + "p/" + uid + "/");
                return answer;
            }
        }
        JsonObject answer = error("not_found", "No profile " + uid);
        answer.addProperty("http_status", profiles.has("profiles") ? 404 : 401);
        return answer;
    }

    /** Keeps the fields an identity's edit sends (its "data") on the user's identity of that iuid; answers the identity. */
    private JsonObject updateIdentity(String token, String iuid, JsonObject request) {
        JsonObject listed = identities(token);
        if (!listed.has("results")) {
            return listed;
        }
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        for (JsonElement element : listed.getAsJsonArray("results")) {
            JsonObject identity = element.getAsJsonObject();
            if (iuid.equals(str(identity, "iuid"))) {
                for (Map.Entry<String, JsonElement> field : data.entrySet()) {
                    identity.add(field.getKey(), field.getValue());
                }
                return identity.deepCopy();
            }
        }
        JsonObject answer = error("not_found", "No identity " + iuid);
        answer.addProperty("http_status", 404);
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
        JsonObject file = null;
        if (contentType != null && contentType.startsWith("multipart/") && contentType.contains("boundary=")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            file = filePart(bytes.toString(StandardCharsets.ISO_8859_1.name()), boundary);   // the file's bytes, one char each
            text = jsonPart(text, boundary);
        }
        text = text.trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            JsonObject object = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            if (element.isJsonArray()) {
                object.add("_array", element);
            }
            if (file != null) {
                object.add("_file", file);
            }
            return object;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String jsonPart(String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).matches("(?s).*name=\"json(_data)?\".*")) {
                return part.substring(headersEnd + 4);
            }
        }
        return "";
    }

    /** The multipart's file part (one with a filename): its name, type, size and content. */
    private static JsonObject filePart(String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (name.find()) {
                java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)Content-Type: *([^\r\n;]+)").matcher(part.substring(0, headersEnd));
                String content = part.substring(headersEnd + 4).replaceAll("\r\n$", "");
                JsonObject file = new JsonObject();
                file.addProperty("name", new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                file.addProperty("mimetype", type.find() ? type.group(1) : null);
                file.addProperty("size", content.length());
                file.addProperty("content", content);
                return file;
            }
        }
        return null;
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
