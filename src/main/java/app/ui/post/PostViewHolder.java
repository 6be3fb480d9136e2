/*
 * RecyclerView holder that looks up the title, subtitle, avatar and thumbnail views once, at
 * construction, and keeps the PostActions it is given.
 */
package app.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;

public final class PostViewHolder extends RecyclerView.ViewHolder {
    public final PostActions actions;
    public final ImageView avatar;
    public final ImageView thumbnail;
    public final TextView subtitle;
    public final TextView title;

    public PostViewHolder(PostActions posts, View view) {
        super(view);
        this.actions = posts;
        // findViewById returns null when the layout lacks the id, so any of these fields may be
        // null; a view of the wrong type makes the cast throw.
        this.title = (TextView) view.findViewById(R.id.txt_title);
        this.avatar = (ImageView) view.findViewById(R.id.img_avatar);
        this.thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
        this.subtitle = (TextView) view.findViewById(R.id.txt_subtitle);
    }
}
