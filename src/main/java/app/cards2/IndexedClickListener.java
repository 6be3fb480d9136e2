/*
 * Forwards a click to the web card's setUpWebView with the view captured at construction. Both
 * type codes take the same path, so the type does not change what happens.
 */
package app.cards2;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    public final int listenerType;
    public final WebAppCardFragment fragment;
    public final View targetView;

    public IndexedClickListener(WebAppCardFragment webAppCardFragment, View view, int listenerType) {
        this.listenerType = listenerType;
        this.fragment = webAppCardFragment;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.listenerType) {
            case 0:
                // The captured target, not the clicked view, is the one that gets set up.
                this.fragment.setUpWebView(this.targetView);
                return;
            default:
                this.fragment.setUpWebView(this.targetView);
                return;
        }
    }
}
