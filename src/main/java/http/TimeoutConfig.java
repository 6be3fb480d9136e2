package http;

import java.util.concurrent.TimeUnit;

/** Connect, read and write timeouts of an API client, in milliseconds (0: the client's default). */
public final class TimeoutConfig {

    public long connectTimeoutMillis;
    public long readTimeoutMillis;
    public long writeTimeoutMillis;

    public TimeoutConfig connectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public TimeoutConfig readTimeout(long timeout, TimeUnit unit) {
        readTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public TimeoutConfig writeTimeout(long timeout, TimeUnit unit) {
        writeTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        connectTimeout(timeout, unit);
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        readTimeout(timeout, unit);
    }

    public void setWriteTimeout(long timeout, TimeUnit unit) {
        writeTimeout(timeout, unit);
    }
}
