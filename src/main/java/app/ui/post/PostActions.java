package app.ui.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.bravatix.R;
import com.bravatix.cardfragments.notice.models.Post;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The list of posts that are being sent or failed (PostSenderFragment). Each row shows the post's
 * header and status; its icon cancels a post being sent (primaryAction) or sends a failed one
 * again (secondaryAction).
 */
public final class PostActions extends ListAdapter<Post, PostViewHolder> {
    public final Context context;
    public final Function1<Object, Unit> primaryAction;
    public final Function1<Object, Unit> secondaryAction;

    public PostActions(Context context, Function1<Object, Unit> primaryAction, Function1<Object, Unit> secondaryAction) {
        super(new DiffUtil.ItemCallback<Post>() {
            @Override
            public boolean areItemsTheSame(@NonNull Post oldItem, @NonNull Post newItem) {
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Post oldItem, @NonNull Post newItem) {
                return oldItem.equals(newItem);
            }
        });
        this.context = context;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_status, parent, false);
        return new PostViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        Post post = getItem(position);
        holder.title.setText(post.getSummaryText());
        boolean failed = post.isFailed();
        holder.subtitle.setText(failed ? R.string.post_status_failed : R.string.sending);
        holder.avatar.setImageResource(failed ? R.drawable.chat_ic_attachment_retry : R.drawable.ic_close);
        holder.avatar.setOnClickListener(new PostClickListener(this, post, failed ? 1 : 0));
        // Posts with attachments show a picture placeholder beside the text.
        holder.thumbnail.setVisibility(post.getDocuments() == null || post.getDocuments().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
