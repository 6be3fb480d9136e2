package app.feed;

import android.view.View;

import app.map.fragment.IdentityNavigator;

/**
 * Index 0 and every other index open the identity screen for the adapter's activity. The index
 * does not change the behavior.
 */
public final class ActionClickListener
implements View.OnClickListener {
    public final int index;
    public final FeedAdapter2 owner;

    public ActionClickListener(FeedAdapter2 feedAdapter2, int index) {
        this.index = index;
        this.owner = feedAdapter2;
    }

    public final void onClick(View view) {
        switch (this.index) {
            default: {
                IdentityNavigator.navigate(this.owner.activity);
                return;
            }
            case 0:
        }
        IdentityNavigator.navigate(this.owner.activity);
    }
}
