/*
 * Frame layout holding a tooltip's content, top and bottom arrow images and an icon. The fields
 * start null, and measuring is left unchanged to FrameLayout.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class TooltipArrowView extends FrameLayout {
    public View contentView;
    public ImageView bottomArrow;
    public ImageView topArrow;
    public ImageView iconView;

    public TooltipArrowView(Context context) {
		super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
