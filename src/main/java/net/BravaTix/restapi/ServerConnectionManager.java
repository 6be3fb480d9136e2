package net.BravaTix.restapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravatix.utils.AppLogger;
import com.eltavik.calllogscanner.ServerResponse;
import com.eltavik.contact.Contact;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.network.ApiClientFactory;

/**
 * The older screens' synchronous client of the backend (callers run it off the main thread).
 * Each call posts a JSON body and copies the answer's fields into the caller's output map; a 401
 * answer throws AuthenticationException where the caller handles one. The last contacts answer
 * also leaves the sync state (flush flag, server message, pending requests, short-term PIN ...)
 * for the getters below.
 */
public class ServerConnectionManager {

    private static final int TIMEOUT_MILLIS = 30_000;

    private final String appVersion;
    private final Context context;

    private boolean contactsToBeFlushed;
    private String[] serverMessageLines = {"", "", ""};
    private int totalPendingReqs;
    private boolean showNotification;
    private String shortTermPin;
    private String messageUrl;
    private int lastCBookVersion;

    public ServerConnectionManager(String appVersion, Context context) {
        this.appVersion = appVersion;
        this.context = context;
    }

    public String getDomain() {
        return ApiClientFactory.domainName;
    }

    /** The base URL of the server, ending in "/", to which the web pages' paths are appended. */
    public String getDomainWithPort() {
        return ApiClientFactory.getBaseUrl();
    }

    public void fetchDomain(String token, JSONObject input, Map output) throws IOException, JSONException {
        putAll(request("POST", "domain/", token, appVersion, input), output);
    }

    /** 0 when the user signed in, else the server's error code (or the HTTP status). */
    public int authenticate(String username, String password, JSONObject input, Map output)
            throws AuthenticationException, IOException, JSONException {
        input.put("username", username);
        input.put("password", password);
        JSONObject answer = checked(request("POST", "login/", null, appVersion, input));
        putAll(answer, output);
        return isSuccess(answer) ? 0 : answer.optInt("error_code", answer.optInt("http_status", 1));
    }

    public void resetPassword(JSONObject input, Map output) throws IOException, JSONException {
        putAll(request("POST", "reset_password/", null, appVersion, input), output);
    }

    public void registerUser(Map data) throws AuthenticationException, IOException, JSONException {
        putAll(checked(request("POST", "register/", null, appVersion, new JSONObject(data))), data);
    }

    public boolean completeRegistration(String token, Map data, Map output)
            throws AuthenticationException, IOException, JSONException {
        JSONObject answer = checked(request("PUT", "register/complete/", token, appVersion, new JSONObject(data)));
        putAll(answer, data);
        putAll(answer, output);
        return isSuccess(answer);
    }

    public void checkIdAvailability(String id, Map output) throws AuthenticationException, IOException, JSONException {
        JSONObject input = new JSONObject();
        input.put("iid", id);
        putAll(checked(request("POST", "iid/availability/", null, appVersion, input)), output);
    }

    /** Fetches the user's contacts into users and keeps the sync state of the answer. */
    public boolean retrieveMyContacts(String token, JSONObject input, boolean fullSync, List<Contact> users, Map output)
            throws AuthenticationException, IOException, JSONException {
        input.put("full_sync", fullSync);
        JSONObject answer = checked(request("POST", "contacts/mine/", token, appVersion, input));
        putAll(answer, output);
        readContacts(answer, users, fullSync);
        contactsToBeFlushed = answer.optBoolean("flush_contacts", false);
        JSONArray lines = answer.optJSONArray("message_lines");
        serverMessageLines = new String[]{"", "", ""};
        for (int i = 0; lines != null && i < Math.min(3, lines.length()); i++) {
            serverMessageLines[i] = lines.optString(i, "");
        }
        totalPendingReqs = answer.optInt("pending_requests", 0);
        showNotification = answer.optBoolean("show_notification", false);
        shortTermPin = answer.optString("st_pin", null);
        messageUrl = answer.optString("message_url", null);
        lastCBookVersion = answer.optInt("cbook_version", 0);
        return isSuccess(answer);
    }

    public boolean areContactsToBeFlushed() {
        return contactsToBeFlushed;
    }

    public String[] getServerMessageLines() {
        return serverMessageLines;
    }

    public int getTotalPendingReqs() {
        return totalPendingReqs;
    }

    public boolean doShowNotification() {
        return showNotification;
    }

    public String getShortTermPin() {
        return shortTermPin;
    }

    public String showMesgUrl() {
        return messageUrl;
    }

    public int retrieveLastCBookVersion() {
        return lastCBookVersion;
    }

    public void searchForContacts(String token, JSONObject input, List<Contact> users, Map output)
            throws IOException, JSONException {
        JSONObject answer = request("POST", "contacts/search/", token, appVersion, input);
        putAll(answer, output);
        readContacts(answer, users, false);
    }

    public void addContact(String token, JSONArray contacts, Map output) throws AuthenticationException, IOException, JSONException {
        JSONObject input = new JSONObject();
        input.put("contacts", contacts);
        putAll(checked(request("POST", "contacts/add/", token, appVersion, input)), output);
    }

    /**
     * Asks which of the phone numbers (quoted, comma separated) belong to app users; the answer's
     * "code", "match_contacts" (name, iid, mci of each) and "count_out" go into output.
     */
    public void findMatches(String token, String phoneNumCsv, int countIn, Map output)
            throws AuthenticationException, IOException, JSONException {
        JSONObject input = new JSONObject();
        input.put(net.BravaTix.Constants.FINDING_MATCHES_PHONE_NUM_CSV, phoneNumCsv);
        input.put(net.BravaTix.Constants.FINDING_MATCHES_COUNT_IN, countIn);
        putAll(checked(request("POST", "users/find_matches/", token, appVersion, input)), output);
    }

    public void queryByPhone(String token, JSONObject input, ServerResponse response)
            throws AuthenticationException, IOException, JSONException {
        JSONObject answer = checked(request("POST", "users/query_by_phone/", token, appVersion, input));
        response.setStatus(answer.optString("status", null));
        response.setMessage(answer.optString("message", null));
        response.setConnStatus(answer.optString("conn_status", null));
        JSONArray users = answer.optJSONArray("users");
        if (users != null) {
            response.setUsers(users);
        }
    }

    /** input is the profile's fields: one JSON object or an array of them. */
    public boolean editProfile(String token, Object input, Map output) throws AuthenticationException, IOException, JSONException {
        JSONObject body = input instanceof JSONObject ? (JSONObject) input : new JSONObject().put("fields", input);
        JSONObject answer = checked(request("PUT", "profile/", token, appVersion, body));
        putAll(answer, output);
        return isSuccess(answer);
    }

    public boolean uploadTableData(String token, String packetBundle)
            throws AuthenticationException, IOException, JSONException {
        return isSuccess(checked(request("POST", "contacts/table_data/", token, appVersion, new JSONObject(packetBundle))));
    }

    public boolean uploadContacts(String token, String contactBundle)
            throws AuthenticationException, IOException, JSONException {
        return isSuccess(checked(request("POST", "contacts/upload/", token, appVersion, new JSONObject(contactBundle))));
    }

    public void uploadClientState(String token, JSONObject clientState, Map output) throws IOException, JSONException {
        putAll(request("POST", "upload_client_state/", token, appVersion, clientState), output);
    }

    public boolean scanBusinessCard(String token, JSONObject input, Map output) throws IOException, JSONException {
        JSONObject answer = request("POST", "card_scans/", token, appVersion, input);
        putAll(answer, output);
        return isSuccess(answer);
    }

    public void send_feedback(String token, JSONObject feedback, Map output) throws IOException, JSONException {
        putAll(request("POST", "feedback/", token, appVersion, feedback), output);
    }

    public void getUserState(String token, JSONObject input, Map output) throws IOException, JSONException {
        putAll(request("POST", "user_state/", token, appVersion, input), output);
    }

    /** Fills plans (one map of string fields each) and features from the server's upgrade plans. */
    public void getUpgradePlans(String token, JSONObject input, List plans, List features, Map output)
            throws IOException, JSONException {
        JSONObject answer = request("POST", "upgrade_plans/list/", token, appVersion, input);
        putAll(answer, output);
        JSONArray planArray = answer.optJSONArray("plans");
        for (int i = 0; planArray != null && i < planArray.length(); i++) {
            JSONObject plan = planArray.getJSONObject(i);
            Map<String, String> fields = new java.util.HashMap<>();
            for (Iterator<String> keys = plan.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, plan.optString(key));
            }
            plans.add(fields);
        }
        JSONArray featureArray = answer.optJSONArray("features");
        for (int i = 0; featureArray != null && i < featureArray.length(); i++) {
            features.add(featureArray.getString(i));
        }
    }

    /** The image at url (absolute, or relative to the server); null when it can't be had. */
    public Bitmap loadImage(String url) {
        try {
            try (InputStream in = new URL(absolute(url)).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            AppLogger.error("loadImage: " + e.getMessage());
            return null;
        }
    }

    /** The QR code image of data, drawn by the server. */
    public Bitmap getQRCode(String data) {
        return loadImage("qr_code/?data=" + Uri.encode(data));
    }

    /** The answer's users; areAutoContacts for the download of the auto (matched) contacts. */
    private static void readContacts(JSONObject answer, List<Contact> users, boolean areAutoContacts) {
        JSONArray array = answer.optJSONArray("users");
        for (int i = 0; users != null && array != null && i < array.length(); i++) {
            JSONObject user = array.optJSONObject(i);
            if (user != null) {
                users.add(Contact.create(user, areAutoContacts));
            }
        }
    }

    private static boolean isSuccess(JSONObject answer) {
        return "success".equalsIgnoreCase(answer.optString("status"));
    }

    private static JSONObject checked(JSONObject answer) throws AuthenticationException {
        if (answer.optInt("http_status") == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new AuthenticationException(answer.optString("message", "Unauthorized"));
        }
        return answer;
    }

    private static String absolute(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : ApiClientFactory.getBaseUrl() + url;
    }

    /**
     * Sends body as JSON to path (relative to the API base URL) and returns the JSON answer, with
     * the HTTP status under "http_status" when it is not 2xx.
     */
    public static JSONObject request(String method, String path, String token, String userAgent, JSONObject body)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(absolute(path)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (token != null) {
                connection.setRequestProperty("Authorization", "Token " + token);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in).trim();
            AppLogger.debug(AppLogger.TAG_API_CALLS, method + " " + path + " -> " + code);
            JSONObject answer = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (code < 200 || code >= 300) {
                answer.put("http_status", code);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Copies the answer's fields into the caller's map: text, numbers and flags as strings (the
     * callers read them as strings), objects and arrays as JSON.
     */
    public static void putAll(JSONObject answer, Map output) {
        if (output == null) {
            return;
        }
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = answer.opt(key);
            output.put(key, value instanceof JSONObject || value instanceof JSONArray ? value : String.valueOf(value));
        }
    }
}
