package net.BravaTix;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import glideprogress.DocumentViewBase;
import glideprogress.InterceptorAdapter;
import glideprogress.ItemClickListener;
import glideprogress.LogFormatter;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.cache.CacheEntry;

import base.DialogUtils;

import java.util.concurrent.TimeUnit;

import httpclient.HttpClient;
import httpclient.HttpClientBuilder;
import httpclient.ResponseBuilder;

import httputil.DurationUtils;

import app.feed.query.DelegatingAdapter;

import httpchain.ResponseChain;

import glidehttp.ClientFactory;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import imaging.BaseChatViewHolder;
import imaging.ImageLoader;
import imaging.VerificationStateValue;

/**
 * Glide module that sets up the disk cache and the HTTP client used for image loads.
 */
@Keep
public final class IGlide extends DialogUtils {

    public static void expect(String url, ItemClickListener loader){
        LogFormatter.loaders.put(url, loader);
    }

    public static void forget(String url){
        LogFormatter.loaders.remove(url);
        LogFormatter.fallbacks.remove(url);
    }

    public static Response interceptResponse(ResponseChain chain){
        return interceptWithCache(chain);
    }

    private static Response interceptWithCache(Interceptor.Chain chain){
        Request request = chain.request();
        Response response = chain.a(request);
        LogFormatter responseBody = new LogFormatter();
        ResponseBuilder builder = response.n();
        builder.body = new DocumentViewBase(request.a, response.g, responseBody);
        return builder.build();
    }

    public IGlide() {
        super();

    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull BaseChatViewHolder builder) {
        long finalDiskCacheSize = 250 * 1024 * 1024;
        final long maxMemory = AppUtils.getMaxMemory();
        final long cacheSize = maxMemory/2;
        // Above 1 GB of memory, half of it is used for the disk cache
        if (maxMemory > 1024 * 1024 * 1024) {
            finalDiskCacheSize = cacheSize > 0 ? cacheSize : finalDiskCacheSize;
        }
        String tag = AppLogger.TAG;
        builder.diskCache = new CacheEntry(new DelegatingAdapter(context, AppConstants.CACHE_DIR, false), finalDiskCacheSize);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull ImageLoader glide, @NonNull VerificationStateValue registry) {
        HttpClientBuilder clientBuilder = new HttpClientBuilder();
        clientBuilder.interceptors.add(new InterceptorAdapter());
        // five-minute timeouts for image requests
        TimeUnit unit = TimeUnit.MINUTES;
        clientBuilder.connectTimeout(5L, unit);
        clientBuilder.writeTimeoutMillis = DurationUtils.checkDuration(5L, unit);
        clientBuilder.readTimeout(5L, unit);
        registry.register(new ClientFactory(new HttpClient(clientBuilder)));
    }
}
