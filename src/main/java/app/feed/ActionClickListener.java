/*
 * Click listener built by the feed adapter that opens IdentityActivity from the adapter's
 * activity. The index-0 path and the default path start the same intent.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bravatix.activities.IdentityActivity;

public final class ActionClickListener
implements View.OnClickListener {
    public final int index;
    public final FeedAdapter2 owner;

    public ActionClickListener(FeedAdapter2 feedAdapter2, int index) {
        this.index = index;
        this.owner = feedAdapter2;
    }

    public final void onClick(View view) {
        // Index 0 leaves the switch and reaches the call below. Every other index returns from the
        // default branch.
        switch (this.index) {
            default: {
                this.owner.activity.startActivity(new Intent(this.owner.activity, IdentityActivity.class));
                return;
            }
            case 0:
        }
        this.owner.activity.startActivity(new Intent(this.owner.activity, IdentityActivity.class));
    }
}
