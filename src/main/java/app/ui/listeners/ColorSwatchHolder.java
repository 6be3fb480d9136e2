/*
 * Inflates one swatch tile, square when the adapter's shape is 0 and circular for any other value.
 * It keeps the colour panel, the icon view, the adapter and the panel's initial border colour.
 * Tagging the root with this holder lets ColorSwatchAdapter recover it from recycled views.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaredrummler.android.colorpicker.ColorPanelView;

/** Pooled row view - inflated once, then bound/rebound on scroll. */
public final class ColorSwatchHolder {
    public final View           root;
    public final ColorPanelView colorPanel;
    public final ImageView      checkIcon;
    public final int            borderColor;
    public final ColorSwatchAdapter adapter;

    public ColorSwatchHolder(ColorSwatchAdapter adapter, Context ctx) {
        this.adapter     = adapter;
        int layoutId     = adapter.shape == 0
                ? Layouts.cpv_color_item_square
                : Layouts.cpv_color_item_circle;
        root             = View.inflate(ctx, layoutId, null);
        colorPanel       = (ColorPanelView) root.findViewById(2131362810);
        checkIcon        = (ImageView) root.findViewById(2131362807);
        // Read right after inflation, before any binding, so branch 3b in the adapter can put back
        // the layout's own border colour.
        borderColor      = colorPanel.getBorderColor();
        root.setTag(this);
    }
}
