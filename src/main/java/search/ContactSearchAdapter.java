package search;

import android.content.Context;
import android.view.View;

/**
 * A contact search box: the context and the search view whose keyboard an IME search action
 * hides (app.dialogs.EditorActionListener kind 1).
 */
public final class ContactSearchAdapter {
    public final Context context;
    public final View searchView;

    public ContactSearchAdapter(Context context, View searchView) {
        this.context = context;
        this.searchView = searchView;
    }
}
