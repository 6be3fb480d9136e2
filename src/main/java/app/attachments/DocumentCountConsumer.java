/*
 * Bundles several callback interfaces into one object whose behaviour depends on kind, and most of
 * the callbacks do nothing. As an RxJava consumer it ignores values for kind 7 and otherwise
 * forwards a throwable to the global RxJava error handler. The static helper tallies document
 * upload states into a DocumentUploadCounts.
 */
package app.attachments;

import android.view.View;

import app.ui.post.DocumentUploadCounts;

import com.google.gson.internal.ObjectConstructor;
import com.bravatix.adapters.homescreenv2.adapters.ContactActionListener;
import com.bravatix.datacache.DataCallback;
import com.bravatix.models.Document;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.ReportLogListener;
import com.model.GroupPresets;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.TreeSet;


/**
 * Multi-purpose callback whose behaviour is selected by {@code kind}; also
 * counts document upload states.
 *
 */
public final class DocumentCountConsumer implements ReportLogListener, ContactActionListener,
        DataCallback, ObjectConstructor, Consumer<Object> {

  public final int kind;

  public DocumentCountConsumer(int kind) {
    this.kind = kind;
  }

  private final void ignore(Object value) {}

  /**
   * Counts pending (upload_pending or uploading), succeeded (upload_success) and failed
   * (upload_failed) documents. Null states and any other state are skipped, and a null list yields
   * all zeros. Example: the states success, uploading, upload_pending, failed, null and "x" give
   * pending 2, succeeded 1 and failed 1. Elements must be non-null Document instances.
   */
  public static final DocumentUploadCounts countDocumentStates(List list) {
    int pending = 0;
    int failed;
    int succeeded;
    if (list != null) {
      failed = 0;
      succeeded = 0;
      for (Document document : (List<Document>) list) {
        String state = document.getDocUploadDownloadState();
        if (state != null) {
          // The two pending states break out of the switch to reach the pending increment below.
          // Every other case continues the loop and skips it.
          switch (state) {
            case "upload_success":
              succeeded++;
              continue;
            case "upload_failed":
              failed++;
              continue;
            case "upload_pending":
              break;
            case "uploading":
              break;
            default:
              continue;
          }
          pending++;
        }
      }
    } else {
      failed = 0;
      succeeded = 0;
    }
    // Argument order is pending, succeeded, failed.
    return new DocumentUploadCounts(pending, succeeded, failed);
  }

  private final void doNothing() {}

  private final void skip() {}

  private final void idle() {}

  private final void pass() {}

  @Override
  public void onItemAction(String entityId, String entityType, String innerItemId) {
    String tag = AppLogger.TAG;
  }

  @Override
  public void accept(Object value) {
    switch (kind) {
      case 7:
        break;
      default:
        // Any kind other than 7 assumes the value is a Throwable, and anything else throws
        // ClassCastException.
        Throwable err = (Throwable) value;
        // Wrapping in OnErrorNotImplementedException marks the error as unhandled when it reaches
        // the plugin's error handler.
        RxJavaPlugins.onError(new OnErrorNotImplementedException(err));
        break;
    }
  }

  @Override
  public void onContactClick(View baseView, IContact contact) {}

  @Override
  public void onComplete3() {
  }

  @Override
  public void onDataReceived(Object data, boolean cached) {
    // The cast throws ClassCastException for any data that is not a GroupPresets.
    GroupPresets presets = (GroupPresets) data;
  }

  @Override
  public void onDataReceivedProgress(int progress) {}

  @Override
  public void onError() {
  }

  @Override
  public String toString() {
    switch (kind) {
      case 7:
        // Kind 7 identifies itself as EmptyConsumer, and other kinds use Object's default text.
        return "EmptyConsumer";
      default:
        return super.toString();
    }
  }

  @Override
  public Object construct() {
    // Returns a new TreeSet with natural ordering for every kind, so the elements added to it must
    // be Comparable.
    return new TreeSet<>();
  }

  @Override
  public void onError(String entityId, String entityType, String message) {}
}
