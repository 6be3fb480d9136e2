/*
 * Gives a PostAttachmentView a rounded-rectangle outline covering the outlined view's full size,
 * with its corner radius converted from dp to pixels.
 */
package app.attachment;

import android.content.Context;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.prisavo.views.PostAttachmentView;

public final class PostAttachmentOutlineProvider extends ViewOutlineProvider {

    public final PostAttachmentView view;
    public final Context context;

    public PostAttachmentOutlineProvider(PostAttachmentView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        try {
            // The field this.view supplies the radius while the parameter view is the one
            // outlined; for example, a cornerRadius of 8 at density 2.0 gives 16 px.
            float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    this.view.cornerRadius, context.getResources().getDisplayMetrics());
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
