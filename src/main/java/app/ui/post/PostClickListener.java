/*
 * Click listener bound to one post that passes it to one of two actions on PostActions.
 */
package app.ui.post;

import android.view.View;

import com.bravatix.cardfragments.notice.models.Post;

public final class PostClickListener implements View.OnClickListener {
    public final int type;
    public final PostActions actions;
    public final Post post;

    public PostClickListener(PostActions posts, Post post, int type) {
        this.type = type;
        this.actions = posts;
        this.post = post;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 calls primaryAction and any other type calls secondaryAction; the clicked view is
        // not passed on.
        switch (this.type) {
            case 0:
                this.actions.primaryAction.invoke(this.post);
                return;
            default:
                this.actions.secondaryAction.invoke(this.post);
                return;
        }
    }
}
