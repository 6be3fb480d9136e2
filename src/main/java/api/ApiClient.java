package api;

import android.content.Context;

import com.eltavik.helperclasses.AccountDataStore;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.network.ApiClientFactory;
import net.BravaTix.restapi.ServerConnectionManager;

/**
 * The older screens' client of the backend: each call sends a JSON object and waits for the JSON
 * answer, so callers run it off the main thread. Calls that take a map put the answer's fields
 * into it ("status", "message", ...). A 401 answer throws AuthenticationException.
 */
public class ApiClient {

    public static String host = ApiClientFactory.domainName;
    public static String[] hosts = {host};
    public static String inTouchApiUrl = ApiClientFactory.getBaseUrl();

    private final Context context;
    private final String userAgent;
    /** Whether a registration request of this client is still running; its screen clears it when done. */
    public boolean loading;

    public ApiClient(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public String getConsumerKey() {
        return ApiClientFactory.getKeyAndSecret().second;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The signed-in user's mci, or null. */
    public String getUserMCI() {
        return AccountDataStore.getMci();
    }

    public JSONObject fetchCountryCode(JSONObject request) throws IOException, JSONException, AuthenticationException {
        return call("POST", "country_code/", null, request);
    }

    /** Registers the account described by params; the answer's fields are put into params. */
    public void register(Map params) throws AuthenticationException, IOException, JSONException {
        putAll(call("POST", "register/", null, new JSONObject(params)), params);
    }

    /** Sends the registration details of the account; the answer's fields are put into data. */
    public boolean submitRegistration(String accountKey, Map data) throws AuthenticationException, IOException, JSONException {
        JSONObject answer = call("PUT", "register/" + accountKey + "/", null, new JSONObject(data));
        putAll(answer, data);
        return "success".equalsIgnoreCase(answer.optString("status"));
    }

    public void removeContact(String token, JSONObject payload, Map response) throws AuthenticationException, IOException, JSONException {
        putAll(call("POST", "contacts/remove/", token, payload), response);
    }

    public boolean sendProfile(String token, JSONObject profile, Map result) throws AuthenticationException, IOException, JSONException {
        JSONObject answer = call("POST", "profiles/send/", token, profile);
        putAll(answer, result);
        return "success".equalsIgnoreCase(answer.optString("status"));
    }

    /**
     * Fetches the user's profiles (GET profile/ with params as the query) and stores the answer's
     * parts in the account caches: "profiles" (array), "elements" and "stats" (objects, stats keyed
     * by profile uid). A part the answer lacks, or a failed call (logged), leaves its cache as it
     * was.
     */
    public void getLatestProfile(String token, HashMap params, AccountDataStore store) {
        try {
            fetchLatestProfile(token, params, store);
        } catch (Exception e) {
            android.util.Log.w("ApiClient", "getLatestProfile failed: " + e);
        }
    }

    private void fetchLatestProfile(String token, HashMap params, AccountDataStore store)
            throws AuthenticationException, IOException, JSONException {
        StringBuilder path = new StringBuilder("profile/");
        if (params != null && !params.isEmpty()) {
            char separator = '?';
            for (Object entry : params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                path.append(separator).append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                separator = '&';
            }
        }
        JSONObject answer = call("GET", path.toString(), token, null);
        if (answer.has("profiles")) {
            store.setProfileJsonCache(answer.getJSONArray("profiles").toString());
        }
        if (answer.has("elements")) {
            store.setElementJsonCache(answer.getJSONObject("elements").toString());
        }
        if (answer.has("stats")) {
            store.setProfileStatsJsonCache(answer.getJSONObject("stats").toString());
        }
    }

    private JSONObject call(String method, String path, String token, JSONObject body)
            throws IOException, JSONException, AuthenticationException {
        JSONObject answer = ServerConnectionManager.request(method, path, token, userAgent, body);
        if (answer.optInt("http_status") == 401) {
            throw new AuthenticationException("Unauthorized: " + method + " " + path);
        }
        return answer;
    }

    private static void putAll(JSONObject answer, Map target) {
        ServerConnectionManager.putAll(answer, target);
    }
}
