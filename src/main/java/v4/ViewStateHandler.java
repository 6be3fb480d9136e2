package v4;

import com.bravatix.models.EmptyViewModel;

/**
 * The view that shows a list's state: empty (with its message), loaded, loading more, or loading
 * the first page over the whole screen.
 */
public interface ViewStateHandler {
    void setStateEmpty(EmptyViewModel model);

    void setStateSuccess();

    void setStateMoreDataLoading();

    void setStateFullScreenLoader();
}
