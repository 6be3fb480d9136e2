/*
 * Image view whose drawing is clipped to an outline supplied by PostAttachmentOutlineProvider,
 * which is set up once in the constructor.
 */
package com.prisavo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.attachment.PostAttachmentOutlineProvider;

public class PostAttachmentView extends androidx.appcompat.widget.AppCompatImageView {
    public final float cornerRadius=8;

    public PostAttachmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpViewOutlineProvider(context);
    }

    private void setUpViewOutlineProvider(Context context){
        try {
            // Clipping to the outline makes the image take the provider's shape; if this throws,
            // the view draws unclipped.
            setOutlineProvider(new PostAttachmentOutlineProvider(this, context));
            setClipToOutline(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
