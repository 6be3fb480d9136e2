package app.sources;

import com.bravatix.models.DataFetchStatus;

/**
 * The list that shows the sections: sources tell it when a section starts or stops loading,
 * changes its status, loses rows or needs the whole list refreshed.
 */
public interface ErrorCallback {
    void onLoadingStateChanged(int position, boolean isPushEvent);

    void onFetchStatusChanged(int position, DataFetchStatus fetchStatus);

    void removeItem(int position, int viewType);

    void onDataChanged();
}
