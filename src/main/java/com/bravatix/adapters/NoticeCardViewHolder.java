/*
 * Keeps a NoticeCardView alongside its root view; the creator must assign cardView before any bind
 * uses it.
 */
package com.bravatix.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarix.NoticeCardView;

public final class NoticeCardViewHolder extends RecyclerView.ViewHolder {

    public NoticeCardView cardView;

    public NoticeCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
