/*
 * Observes two lifecycle values for NoticeCardFragment, chosen by kind. Kind 0 stores a new
 * IViewer on the fragment and pushes it into the list adapter with a full rebind. Any other kind
 * passes a PostUiState to applyLoadState.
 */
package app.notice2;

import com.bravatix.utils.AppLogger;
import androidx.lifecycle.Observer;

import com.bravatix.adapters.NoticesListAdapter;
import com.bravatix.nextgencontactdetailsview.models.IViewer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public final class ViewerObserver implements Observer {
    /** 0 = IViewer, otherwise PostUiState */
    public final int kind;
    public final NoticeCardFragment fragment;

    public ViewerObserver(NoticeCardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        NoticeCardFragment f = fragment;
        switch (kind) {
            case 0: {
                IViewer iViewer = (IViewer) value;
                // The viewer is stored on the fragment before the adapter check, so it is kept
                // even when the list or its adapter does not exist yet.
                f.viewer = iViewer;

                try {
                    SuperRecyclerView recyclerView = f.recyclerView;
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        // The adapter is cast to NoticesListAdapter; another adapter type throws
                        // ClassCastException, which the catch only logs.
                        NoticesListAdapter adapter = (NoticesListAdapter) f.recyclerView.getAdapter();
                        adapter.viewer = iViewer;
                        // notifyDataSetChanged rebinds every row, so each one picks up the new
                        // viewer.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    AppLogger.logError("Error while updating iviewer, error: " + e.getMessage());
                }
                break;
            }
            default: {
                PostUiState state = (PostUiState) value;
                f.applyLoadState(state);
                break;
            }
        }
    }
}
