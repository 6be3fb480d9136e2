/*
 * Provides a DataSource that cannot be opened or read, exposed as one shared INSTANCE. Listener
 * registration and close do nothing, headers are an empty map and the URI is null.
 */
package app.media.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class PlaceholderDataSource implements DataSource {

  public static final PlaceholderDataSource INSTANCE = new PlaceholderDataSource();

  @Override
  public void addTransferListener(TransferListener transferListener) {
    // Do nothing.
  }

  @Override
  public Map getResponseHeaders() {
    return Collections.emptyMap();
  }

  @Override
  public long open(DataSpec dataSpec) {
    // sneakyThrow always throws, so this throw statement is never reached. The caller receives a
    // checked IOException even though open declares none.
    throw sneakyThrow(new IOException("PlaceholderDataSource cannot be opened"));
  }

  @Override
  public Uri getUri() {
    // Returns null because nothing is ever opened.
    return null;
  }

  @Override
  public void close() {
    // Do nothing.
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) {
    // Reading is never valid here, since open always fails first.
    throw new UnsupportedOperationException();
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
