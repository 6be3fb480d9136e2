/*
 * Configures the app's Glide image loader: applyOptions sizes the on-disk image cache from the
 * device memory figure, and registerComponents routes every GlideUrl load through an OkHttp client
 * with five-minute timeouts and an interceptor. The interceptor wraps each response body in
 * ProgressResponseBody, whose source counts bytes as Glide reads them. A caller registers a
 * listener for a url with expect before the load starts. The shared concurrent loaders map lets
 * the network thread find that listener. The entry is dropped with forget, either by the caller or
 * by the body itself once reading reaches the end of a body of known length.
 */
package net.BravaTix;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import imageprogress.DownloadProgressListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Glide module that sets up the disk cache and the HTTP client used for image loads. The client
 * reports the download progress of the urls that {@link #expect} was told about.
 */
@Keep
@GlideModule
public final class IGlide extends AppGlideModule {

    /** Progress listeners by url. */
    private static final Map<String, DownloadProgressListener> loaders = new ConcurrentHashMap<>();

    /**
     * Registers the listener that ProgressResponseBody will notify for this url; it must be in
     * place before the body is read. The lookup is a plain map get on request.url().toString(), so
     * the key has to match that string exactly. A second call for the same url replaces the
     * earlier listener.
     */
    public static void expect(String url, DownloadProgressListener loader){
        loaders.put(url, loader);
    }

    /**
     * Stops progress reports for the url; removing a url that is not registered does nothing.
     */
    public static void forget(String url){
        loaders.remove(url);
    }

    public static Response interceptResponse(Interceptor.Chain chain) throws IOException {
        return interceptWithCache(chain);
    }

    /**
     * Lets the request run, then swaps only the body for a counting wrapper keyed by the request
     * url; newBuilder keeps the status, headers and the rest of the response.
     */
    private static Response interceptWithCache(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // A response without a body has nothing to read, so it is passed on untracked.
        if (body == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(request.url().toString(), body))
                .build();
    }

    public IGlide() {
        super();

    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Default disk cache size of 250 MiB, which is 262,144,000 bytes.
        long finalDiskCacheSize = 250 * 1024 * 1024;
        final long maxMemory = AppUtils.getMaxMemory();
        final long cacheSize = maxMemory/2;
        // Above 1 GB of memory, half of it is used for the disk cache
        if (maxMemory > 1024 * 1024 * 1024) {
            // The positive check keeps the default if half the memory is zero or less. For
            // example, a max memory of 2 GiB gives a 1 GiB cache, while exactly 1 GiB fails the
            // test above and keeps 250 MiB.
            finalDiskCacheSize = cacheSize > 0 ? cacheSize : finalDiskCacheSize;
        }
        // The cache sits in the AppConstants.CACHE_DIR folder inside the app's internal cache
        // directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, AppConstants.CACHE_DIR, finalDiskCacheSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added as an application interceptor, so every image response passes through
        // interceptResponse before Glide reads it.
        clientBuilder.addInterceptor(IGlide::interceptResponse);
        // five-minute timeouts for image requests
        TimeUnit unit = TimeUnit.MINUTES;
        clientBuilder.connectTimeout(5L, unit);
        clientBuilder.writeTimeout(5L, unit);
        clientBuilder.readTimeout(5L, unit);
        // replace makes Glide fetch every GlideUrl as an InputStream through this client instead
        // of its default network loader.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(clientBuilder.build()));
    }

    /** A response body that tells the url's listener how many bytes have been read. */
    private static final class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        /**
         * Built on the first source() call and reused after that, so all reads go through one
         * counting wrapper and the byte count never restarts.
         */
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(track(body.source()));
            }
            return source;
        }

        private Source track(Source delegate) {
            return new ForwardingSource(delegate) {
                // Running byte count for this one body.
                long totalRead;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    // read is -1 at end of stream, and the next line keeps that from being added
                    // to the count.
                    long read = super.read(sink, byteCount);
                    // OkHttp reports -1 when the length is unknown, so the total > 0 check skips
                    // reporting for such bodies and for empty ones.
                    long total = contentLength();
                    totalRead += read == -1 ? 0 : read;
                    DownloadProgressListener listener = loaders.get(url);
                    if (listener != null && total > 0) {
                        listener.onProgress(totalRead, total);
                        // Example: with total 1000, reads of 600 and 400 report 600/1000 and then
                        // 1000/1000. The second read unregisters the url, so the final -1 read
                        // reports nothing.
                        if (read == -1 || totalRead >= total) {
                            forget(url);
                        }
                    }
                    return read;
                }
            };
        }
    }
}
