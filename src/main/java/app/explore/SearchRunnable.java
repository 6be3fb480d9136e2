/*
 * Runs one of two actions on the search activity, chosen by switcher: 0 starts a background
 * search, any other value moves the search field's cursor to the end of its current text.
 */
package app.explore;

import android.widget.EditText;

import com.bravatix.searchandexplore.SearchAndExploreActivity;

public final class SearchRunnable implements Runnable {
    public final int switcher;
    public final SearchAndExploreActivity callback;

    public SearchRunnable(SearchAndExploreActivity callback, int switcher) {
        this.switcher = switcher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SearchAndExploreActivity a = this.callback;
        switch (switcher) {
            case 0: int i = SearchAndExploreActivity.DEFAULT_VALUE;
                a.startBackgroundSearch();
                break;
            default: EditText editText = a.searchEditText;
                editText.setSelection(editText.getText().length());
        }

    }
}
