/*
 * Wraps another DataSource and passes every call through to it, adding up the bytes that reads
 * return and remembering the URI of the latest open. The open method first records the requested
 * URI and then replaces it with the URI the upstream reports after a successful open. The
 * bytesTransferred total is never reset by this class.
 */
package app.media.upstream;

import app.login.LoginException;

import datasource.DataSourceException;

import android.net.Uri;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public final class BytesCountingDataSource implements DataSource {

  public final DataSource upstream;
  /**
   * Running total of bytes returned by read across every open of this instance.
   */
  public long bytesTransferred;
  /**
   * Starts as Uri.EMPTY. If the upstream open throws, it keeps the requested URI rather than a
   * resolved one.
   */
  public Uri uri;

  public BytesCountingDataSource(DataSource upstream) {
    // Calling getClass on a null upstream throws NullPointerException, so construction fails at
    // once.
    upstream.getClass();
    this.upstream = upstream;
    this.uri = Uri.EMPTY;
    Collections.emptyMap();
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    transferListener.getClass();
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws ParserException, DataSourceException, LoginException,
      InterruptedIOException, UnsupportedEncodingException {
    uri = dataSpec.uri;
    Collections.emptyMap();
    long resolvedLength = upstream.open(dataSpec);
    Uri resolvedUri = upstream.getUri();
    // Fails with NullPointerException if the upstream reports no URI after opening.
    resolvedUri.getClass();
    this.uri = resolvedUri;
    upstream.getResponseHeaders();
    return resolvedLength;
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
      throws ParserException, DataSourceException, LoginException, EOFException, InterruptedIOException,
      UnsupportedEncodingException {
    int resolvedLength = upstream.read(buffer, offset, length);
    // -1 marks end of input and is not counted; for example, reads returning 100, 50 and -1 leave
    // the total at 150.
    if (resolvedLength != -1) {
      bytesTransferred += resolvedLength;
    }
    return resolvedLength;
  }

  @Override
  public Uri getUri() {
    // Asks the upstream each time instead of returning the uri field.
    return upstream.getUri();
  }

  @Override
  public Map getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public void close() {
    upstream.close();
  }
}
