package app.network;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.restapi2.BravaTixApiClient3;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import http.TimeoutConfig;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the clients of the backend REST API: the Retrofit 2 interfaces (BravaTixApiClient2,
 * BravaTixApiClient3) and the older Retrofit 1 one (BravaTixApiClient). Calls go to baseUrl
 * unless the system property {@value #BASE_URL_PROPERTY} names another base URL.
 */
public final class ApiClientFactory {

    /** A system property that, when set, replaces the base URL (e.g. "http://127.0.0.1:8080/"). */
    public static final String BASE_URL_PROPERTY = "bravatix.api.base";

    public static String domainName = "api.bravatix.com";
    public static String baseUrl = "https://" + domainName;

    /** The key the app identifies itself with to the backend, sent as "consumer_key". */
    private static final String CONSUMER_KEY = "net.BravaTix.android";

    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    private static final int LONG_TIMEOUT_SECONDS = 120;
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private ApiClientFactory() {
    }

    /** The base URL the clients call, ending in "/". */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = baseUrl;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static Pair<String, String> getKeyAndSecret() {
        return new Pair<>("consumer_key", CONSUMER_KEY);
    }

    public static Pair<String, String> getConsumerCredentials() {
        return getKeyAndSecret();
    }

    public static Pair<String, String> getServerCredentials() {
        return getKeyAndSecret();
    }

    /** The API's domain and its base URL. */
    public static Pair<String, String> getClientConfig() {
        return new Pair<>(domainName, getBaseUrl());
    }

    /** The base URL first (to which callers append an endpoint), then the API's domain. */
    public static Pair<String, String> getCredentials() {
        return new Pair<>(getBaseUrl(), domainName);
    }

    // Retrofit 2 clients

    public static BravaTixApiClient2 createApiClient(Context context, String token, boolean cache, boolean longTimeout) {
        return createClientWithGson(context, token, cache, longTimeout, new Gson(),
                longTimeout ? LONG_TIMEOUT_SECONDS : DEFAULT_TIMEOUT_SECONDS);
    }

    public static BravaTixApiClient2 createClient(Context context, String token, boolean cache, boolean longTimeout) {
        return createApiClient(context, token, cache, longTimeout);
    }

    public static BravaTixApiClient2 createClientWithGson(Context context, String token, boolean cache,
                                                          boolean longTimeout, Gson gson, int timeoutSeconds) {
        OkHttpClient client = httpClient(context, cache, timeoutSeconds, authorization(token));
        return retrofit(getBaseUrl(), client, gson).create(BravaTixApiClient2.class);
    }

    public static BravaTixApiClient2 createDefaultApiClient(Context context, String token, boolean cache,
                                                            boolean longTimeout, Gson gson, int timeoutSeconds) {
        return createClientWithGson(context, token, cache, longTimeout, gson, timeoutSeconds);
    }

    /** A client of another server that signs in with a user name and password (basic auth). */
    public static BravaTixApiClient2 buildApiClient(Context context, String url, String userId, String password,
                                                    boolean cache, Gson gson, int timeoutSeconds) {
        String credentials = Base64.encodeToString((userId + ":" + password).getBytes(), Base64.NO_WRAP);
        OkHttpClient client = httpClient(context, cache, timeoutSeconds, "Basic " + credentials);
        return retrofit(url.endsWith("/") ? url : url + "/", client, gson).create(BravaTixApiClient2.class);
    }

    public static BravaTixApiClient3 createApiClientV3(Context context, String token, Gson gson, int timeoutSeconds) {
        OkHttpClient client = httpClient(context, false, timeoutSeconds, authorization(token));
        return retrofit(getBaseUrl(), client, gson).create(BravaTixApiClient3.class);
    }

    private static Retrofit retrofit(String url, OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    static OkHttpClient httpClient(Context context, boolean cache, int timeoutSeconds, final String authorization) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder()
                            .header("Accept", "application/json");
                    if (authorization != null) {
                        request.header("Authorization", authorization);
                    }
                    return chain.proceed(request.build());
                });
        if (cache && context != null) {
            builder.cache(new Cache(new File(context.getCacheDir(), "api_cache"), CACHE_SIZE));
        }
        return builder.build();
    }

    static String authorization(String token) {
        return token == null || token.isEmpty() ? null : "Token " + token;
    }

    // Retrofit 1 client

    public static BravaTixApiClient create(Context context, String token) {
        return create(context, token, new TimeoutConfig());
    }

    public static BravaTixApiClient create(Context context, String token, final TimeoutConfig timeouts) {
        final String authorization = authorization(token);
        String endpoint = getBaseUrl();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint.substring(0, endpoint.length() - 1))
                .setConverter(new GsonConverter(new Gson()))
                .setRequestInterceptor(request -> {
                    request.addHeader("Accept", "application/json");
                    if (authorization != null) {
                        request.addHeader("Authorization", authorization);
                    }
                })
                .setClient(new UrlConnectionClient() {
                    @Override
                    protected HttpURLConnection openConnection(retrofit.client.Request request) throws IOException {
                        HttpURLConnection connection = super.openConnection(request);
                        if (timeouts.connectTimeoutMillis > 0) {
                            connection.setConnectTimeout((int) timeouts.connectTimeoutMillis);
                        }
                        if (timeouts.readTimeoutMillis > 0) {
                            connection.setReadTimeout((int) timeouts.readTimeoutMillis);
                        }
                        return connection;
                    }
                })
                .build()
                .create(BravaTixApiClient.class);
    }

    public static BravaTixApiClient createApiClient(Context context, String token, TimeoutConfig timeouts) {
        return create(context, token, timeouts);
    }

    public static BravaTixApiClient createApiClient(Context context, String token) {
        return create(context, token);
    }

    public static BravaTixApiClient createClient(Context context, String token) {
        return create(context, token);
    }

    public static BravaTixApiClient getClient(Context context, String token) {
        return create(context, token);
    }

    public static BravaTixApiClient getApiService(Context context, String token) {
        return create(context, token);
    }
}
