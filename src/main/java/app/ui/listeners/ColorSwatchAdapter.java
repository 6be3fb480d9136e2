/*
 * Supplies one tile per palette entry, building each tile through ColorSwatchHolder and rebinding
 * recycled tiles from the holder kept in the view tag. getView paints the swatch and shows the
 * tick only on the tile whose position equals selectedColor. It then picks the tick tint and
 * border from the colour's alpha. Each bind attaches fresh click and long-click listeners, and
 * ItemClickListener changes selectedColor and calls notifyDataSetChanged, which redraws every
 * tile.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.graphics.ColorUtils;

import app.callbacks4.CallbackHolder;

/**
 * Renders colour swatch tiles, reusing one holder per view via {@code setTag}.
 */
public final class ColorSwatchAdapter extends BaseAdapter {

    public final CallbackHolder host;
    public final int[]   colors;
    /* selected position */ public int selectedColor;
    /* shape */   public final int shape;

    /**
     * The palette array is stored by reference. initColor is a position index into it, not a
     * colour value, because getView compares selectedColor with pos.
     */
    public ColorSwatchAdapter(CallbackHolder h, int[] palette, int initColor, int shape) {
        this.host          = h;
        this.colors        = palette;
        this.selectedColor = initColor;
        this.shape         = shape;
    }

    public int    getCount()     { return colors.length; }
    public Object getItem(int p) { return colors[p]; }
    public long   getItemId(int p) { return p; }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ColorSwatchHolder holder;
        // A new holder inflates the tile and tags it, while a recycled view gives its holder back
        // through getTag; the cast relies on the holder constructor having called setTag.
        if (view == null) {
            holder = new ColorSwatchHolder(this, parent.getContext());
            view   = holder.root;
        } else {
            holder = (ColorSwatchHolder) view.getTag();
        }

        ColorSwatchAdapter source = holder.adapter;
        /* swatch colour */  int swatchColor = source.colors[pos];
        /* alpha */          int alpha5      = Color.alpha(swatchColor);

        holder.colorPanel.setColor(swatchColor);           // 1. colour swatch

        /* tick visible */  boolean isSel = source.selectedColor == pos;
        /* tick drawable */ int iconRes   = isSel ? 2131231126 : 0;
        holder.checkIcon.setImageResource(iconRes);        // 2. tick

        // Opaque colours tint the selected tick black when luminance is at least 0.65 (white has
        // luminance 1.0) and otherwise remove the filter. Alphas 166 to 254 restore the holder's
        // original border and tint the tick white. Alpha 165 or less uses the same colour forced
        // opaque as the border, so 0x80FF0000 becomes 0xFFFF0000, and tints the tick black.
        if      (alpha5 == 255) { if (isSel && ColorUtils.calculateLuminance(source.colors[pos]) >= 0.65d) { // 3a.
                    holder.checkIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else holder.checkIcon.setColorFilter(null); }
        else if (alpha5 > 165)  { holder.colorPanel.setBorderColor(holder.borderColor);   // 3b.
                holder.checkIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN); }
        else                    { holder.colorPanel.setBorderColor(swatchColor | 0xFF000000); // 3c.
                holder.checkIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN); }

        // The listeners are made on every bind so they capture this tile's current position.
        holder.colorPanel.setOnClickListener   (new ItemClickListener      (holder, pos, 0));
        holder.colorPanel.setOnLongClickListener(new ItemLongClickListener  (holder, 0));
        return view;
    }
}
