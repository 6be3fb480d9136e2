/*
 * Click listener for search-bar buttons that forwards to a HomeFragment handler: 0 plank, 1 emoji,
 * and any other index mic.
 */
package app.feed;

import android.view.View;

public final class ViewActionListener
implements View.OnClickListener {
    public final int index;
    public final HomeFragment fragment;
    /**
     * This view, given at construction, is the one passed to each handler; the view from onClick
     * is ignored.
     */
    public final View text;

    public ViewActionListener(HomeFragment homeFragment, View view, int index) {
        this.index = index;
        this.fragment = homeFragment;
        this.text = view;
    }

    public final void onClick(View view) {
        switch (this.index) {
            default: {
                HomeFragment.onSearchMicClick(this.fragment, this.text);
                return;
            }
            case 1: {
                HomeFragment.onSearchEmojiClick(this.fragment, this.text);
                return;
            }
            case 0: 
        }
        HomeFragment.onSearchPlankClick(this.fragment, this.text);
    }
}
