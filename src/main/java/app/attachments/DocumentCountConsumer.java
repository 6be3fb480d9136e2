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

import z2.N_2;

/**
 * Multi-purpose callback whose behaviour is selected by {@code kind}; also
 * counts document upload states and builds track selections.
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
   * "upload_success" counts as succeeded, "upload_failed" as failed, and "upload_pending" or
   * "uploading" as pending. Null and other states are not counted, and a null list gives all
   * zeros. Example: success, uploading, null, failed gives pending 1, succeeded 1, failed 1.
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
          switch (state) {
            case "upload_success":
              succeeded++;
              continue;
            case "upload_failed":
              failed++;
              continue;
            case "upload_pending":
              // These two cases break out of the switch to reach pending++; all others continue
              // the loop and skip it.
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
    // Kind 7 ignores the value. Every other kind casts it to Throwable, so any other type throws
    // ClassCastException.
    switch (kind) {
      case 7:
        break;
      default:
        Throwable err = (Throwable) value;
        RxJavaPlugins.onError(new OnErrorNotImplementedException(err));
        break;
    }
  }

  @Override
  public void onContactClick(View baseView, IContact contact) {}

  /**
   * A null definition or one with no tracks leaves null at its index. One track gives a
   * single-track selection, and more tracks use the adaptive entry at the same index.
   */
  public z1.b_2[] createTrackSelections(z1.o_2[] definitions) {
    N_2 adaptiveSelections = z1.b_2.a(definitions);
    z1.b_2[] selections = new z1.b_2[definitions.length];
    for (int index = 0; index < definitions.length; index++) {
      z1.o_2 definition = definitions[index];
      if (definition != null) {
        int[] tracks = definition.b;
        if (tracks.length != 0) {
          int length = tracks.length;
          n1.N_2 group = definition.a;
          z1.b_2 selection;
          if (length == 1) {
            int[] singleTrack = {tracks[0]};
            int type = definition.c;
            selection = new z1.b_2(group, singleTrack);
          } else {
            z2.A_2 adaptive = (z2.A_2) adaptiveSelections.get(index);
            selection = new z1.b_2(group, tracks);
            if ((long) 25000 < 10000) {
              D1.b_2.H("AdaptiveTrackSelection",
                      "Adjusting minDurationToRetainAfterDiscardMs to be at least minDurationForQualityIncreaseMs");
            }
            z2.A_2.k(adaptive);
          }
          selections[index] = selection;
        }
      }
    }
    return selections;
  }

  @Override
  public void onComplete3() {
    int kind = this.kind;
  }

  @Override
  public void onDataReceived(Object data, boolean cached) {
    GroupPresets presets = (GroupPresets) data;
  }

  @Override
  public void onDataReceivedProgress(int progress) {}

  @Override
  public void onError() {
    int kind = this.kind;
  }

  /**
   * Only kind 7 has a fixed name, matching its no-op accept.
   */
  @Override
  public String toString() {
    switch (kind) {
      case 7:
        return "EmptyConsumer";
      default:
        return super.toString();
    }
  }

  @Override
  public Object construct() {
    // Each call returns a new empty TreeSet with natural ordering, so its elements must be
    // mutually comparable.
    return new TreeSet<>();
  }

  @Override
  public void onError(String entityId, String entityType, String message) {}
}
