/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSource implements HttpDataSource {
  public final String userAgent;
  public final Map<String, String> requestProperties;

  private DefaultHttpDataSource(String userAgent, Map<String, String> requestProperties) {
    this.userAgent = userAgent;
    this.requestProperties = requestProperties;
  }

  public static final class Factory implements DataSource.Factory {
    private String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();

    public Factory setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Factory setDefaultRequestProperties(Map<String, String> properties) {
      requestProperties.clear();
      requestProperties.putAll(properties);
      return this;
    }

    @Override
    public DefaultHttpDataSource createDataSource() {
      return new DefaultHttpDataSource(userAgent, new HashMap<>(requestProperties));
    }
  }
}
