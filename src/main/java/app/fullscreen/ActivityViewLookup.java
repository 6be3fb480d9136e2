/*
 * Looks up one view of a FullScreenImageActivity on each invoke call, picking the view id by kind;
 * nothing is cached here, so every call searches the view tree again.
 */
package app.fullscreen;

import android.widget.TextView;

import com.bravatix.fullscreenimageview.FullScreenImageActivity;
import com.bravatix.fullscreenimageview.FullScreenImageViewPager;
import com.bravatix.fullscreenimageview.R;

import kotlin.jvm.functions.Function0;

public final class ActivityViewLookup implements Function0 {
    public final int kind;
    public final FullScreenImageActivity activity;

    public ActivityViewLookup(FullScreenImageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        FullScreenImageActivity activity = this.activity;
        // Kind 0 returns the rl_picture view without a cast, kind 1 returns the pager as a
        // FullScreenImageViewPager, and any other kind, negative ones included, returns the
        // tv_file_name TextView.
        switch (this.kind) {
            case 0:
                int unused = FullScreenImageActivity.zeroValue;
                return activity.findViewById(R.id.rl_picture);
            case 1:
                unused = FullScreenImageActivity.zeroValue;
                return (FullScreenImageViewPager)activity.findViewById(R.id.pager);
            default:
                unused = FullScreenImageActivity.zeroValue;
                return (TextView)activity.findViewById(R.id.tv_file_name);
        }
    }
}
