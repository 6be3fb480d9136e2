/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
  public final Uri uri;
  public final String customCacheKey;

  private MediaItem(Uri uri, String customCacheKey) {
    this.uri = uri;
    this.customCacheKey = customCacheKey;
  }

  public static MediaItem fromUri(Uri uri) {
    return new MediaItem(uri, null);
  }

  public static final class Builder {
    private Uri uri;
    private String customCacheKey;

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public Builder setCustomCacheKey(String customCacheKey) {
      this.customCacheKey = customCacheKey;
      return this;
    }

    public MediaItem build() {
      return new MediaItem(uri, customCacheKey);
    }
  }
}
