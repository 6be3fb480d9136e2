package app.contact;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.BackendStandIn;

/** Test setup (not a test): requests to the backend stand-in as a signed-in user's app sends them. */
public final class SignedInUser {

    /** A JSON request to the backend, as the app's clients send it (token in the Authorization header). */
    public static JsonObject post(BackendStandIn backend, String path, String json, String token) throws Exception {
        return call(backend, "POST", path, json, token);
    }

    public static JsonObject get(BackendStandIn backend, String path, String token) throws Exception {
        return call(backend, "GET", path, null, token);
    }

    private static JsonObject call(BackendStandIn backend, String method, String path, String json, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Token " + token);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(scanner.hasNext() ? scanner.next() : "{}").getAsJsonObject();
        }
    }
}
