/*
 * Abstract RecyclerView holder that only forwards the item view to ViewHolder.
 */
package app.ui.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
