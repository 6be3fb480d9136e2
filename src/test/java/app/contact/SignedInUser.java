package app.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.eltavik.helperclasses.AccountDataStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.network.ApiClientFactory;
import server.BackendStandIn;

/** Test setup (not a test): a user registered at the backend stand-in, signed in on the phone's account. */
public final class SignedInUser {

    /** Registers the number at the backend and adds the app's account with the token; returns the token. */
    public static String signIn(Context context, BackendStandIn backend, String number) throws Exception {
        AccountDataStore.instance = new AccountDataStore(context); // the last test's one reads its own account manager
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, backend.baseUrl());
        String session = post(backend, "login_session/", "{\"consumer_key\":\"k\",\"number\":\"" + number + "\"}", null).get("session_id").getAsString();
        String request = post(backend, "otp/generate/", "{\"number\":\"" + number + "\",\"session_id\":\"" + session + "\"}", null).get("request_id").getAsString();
        post(backend, "otp/verify/", "{\"number\":\"" + number + "\",\"request_id\":\"" + request + "\",\"otp\":\"" + backend.lastMessageTo(number) + "\"}", null);
        String token = post(backend, "register_and_login/", "{\"number\":\"" + number + "\",\"session_id\":\"" + session + "\",\"name\":\"Test User\"}", null).get("token").getAsString();
        Account account = new Account(number, "net.mycontactid.accountsync");
        AccountManager manager = AccountManager.get(context);
        manager.addAccountExplicitly(account, null, null);
        manager.setUserData(account, "net.mycontactid.accountsync2", token);
        return token;
    }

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
