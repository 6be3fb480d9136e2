package com.fenvarix;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import net.BravaTix.BravaTix;

/**
 * Both load outcomes reset the holder's card photo first.
 */
public final class ImageLoadFallbackListener implements S.d {
    public final NoticeReactionsViewHolder viewHolder;

    public ImageLoadFallbackListener(NoticeReactionsViewHolder noticeReactionsViewHolder) {
        this.viewHolder = noticeReactionsViewHolder;
    }

    @Override
    public final void d(C.F_2 exception, Object model, T.f_2 target, boolean isFirstResource) {
        NoticeReactionsViewHolder noticeReactionsViewHolder = this.viewHolder;
        NoticeReactionsViewHolder.resetCardPhoto(noticeReactionsViewHolder);

        ImageView imageView = (ImageView) noticeReactionsViewHolder.backgroundImage;
        if (imageView != null) {
            imageView.setBackground(ContextCompat.getDrawable(BravaTix.instance, 2131232060));
        }
    }

    @Override
    public final boolean f(Object resource, Object model, T.f_2 target, int dataSource, boolean isFirstResource) {
        // The loaded drawable is not used here.
        Drawable drawable = (Drawable) resource;
        NoticeReactionsViewHolder noticeReactionsViewHolder = this.viewHolder;
        NoticeReactionsViewHolder.resetCardPhoto(noticeReactionsViewHolder);

        return false;
    }
}
