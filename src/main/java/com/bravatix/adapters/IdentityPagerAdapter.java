/*
 * Pages through items, building each page from PlankFactory plank type 14 and filling it with the
 * item at that position. Callers set the public fields (context, items, holderMode,
 * viewModelProvider) before the pager asks for pages; getCount reads items directly. Each page's
 * root view is the key object, cast to LinearLayout in destroyItem and isViewFromObject.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.IdentityView;
import com.fenvarix.PlankFactory;
import com.bravatix.utils.AppLogger;
import app.listeners.ListenerDispatcher;

import java.util.ArrayList;

public final class IdentityPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList items;
    public int holderMode;
    public int width;
    public ListenerDispatcher viewModelProvider;

    @Override
    public final void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int position) {
        PlankFactory plankFactory = PlankFactory.getInstance();
        BaseViewHolder holder = plankFactory.createPlankFull(14, viewModelProvider,-1, context, null,null,null,null);
        if (holder instanceof IdentityView) {
            IdentityView identityView = (IdentityView) holder;
            identityView.holderMode = holderMode;
            identityView.fillData(items.get(position));
        } else {
            AppLogger.error("holder is not an instance of IViewHolderIdentityView");
        }
        // The view is added even when the holder is not an IdentityView, leaving that page
        // unfilled.
        view.addView(holder.getView());

        return holder.getView();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return (view == ((LinearLayout) object));
    }
}
