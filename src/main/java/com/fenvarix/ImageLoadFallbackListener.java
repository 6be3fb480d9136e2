/*
 * Glide listener for a feature card's photo: both outcomes call
 * NoticeReactionsViewHolder.resetCardPhoto, and a failed load also gives backgroundImage a fixed
 * drawable as its background.
 */
package com.fenvarix;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.BravaTix.BravaTix;

public final class ImageLoadFallbackListener implements RequestListener<Drawable> {
    public final NoticeReactionsViewHolder viewHolder;

    public ImageLoadFallbackListener(NoticeReactionsViewHolder noticeReactionsViewHolder) {
        this.viewHolder = noticeReactionsViewHolder;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        NoticeReactionsViewHolder noticeReactionsViewHolder = this.viewHolder;
        NoticeReactionsViewHolder.resetCardPhoto(noticeReactionsViewHolder);

        ImageView imageView = (ImageView) noticeReactionsViewHolder.backgroundImage;
        if (imageView != null) {
            imageView.setBackground(ContextCompat.getDrawable(BravaTix.instance, 2131232060));
        }
        // Returning false lets Glide go on with its normal failure handling on the target, such as
        // an error placeholder.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        NoticeReactionsViewHolder noticeReactionsViewHolder = this.viewHolder;
        NoticeReactionsViewHolder.resetCardPhoto(noticeReactionsViewHolder);

        // False again, so Glide still sets the loaded drawable on the target.
        return false;
    }
}
