/*
 * ViewPager adapter that builds one contact header page for each entry in items. Each page comes
 * from PlankFactory with type 13 and this adapter as click listener. When the page is a
 * ContactHeaderView, mode is written to its coverHeight and the item is filled in. The page's root
 * view is added to the container and also returned as the page key, so isViewFromObject compares
 * the view with that key and destroyItem removes the key itself.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.CardClickListener;
import com.fenvarix.ContactHeaderView;
import com.fenvarix.PlankFactory;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

public final class CardPagerAdapter extends PagerAdapter implements CardClickListener
{
	public final ArrayList items;

	public final int mode;

	public final Context context;

	@Override public final boolean onViewClick(final BaseViewHolder holder, final View view)
	{
		return true;
	}

	@Override public final int getCount()
	{
		return items.size();
	}

	@Override public final boolean isViewFromObject(@NonNull View view, @NonNull final Object object)
	{
		// The cast assumes every page key is a LinearLayout root.
		return view == (LinearLayout) object;
	}

	@Override @NonNull public final Object instantiateItem(@NonNull ViewGroup container, final int position)
	{
		final BaseViewHolder holder = PlankFactory.getInstance().createPlankWithListener(13, context, this);

		if (holder instanceof ContactHeaderView) {
			final ContactHeaderView headerView = (ContactHeaderView) holder;

			headerView.coverHeight = mode;

			headerView.fillData(items.get(position));

		} else {

			AppLogger.log("holder is not an instance of IViewHolderIdentityView");
		}

		// The page is added even when the holder is not a ContactHeaderView, so such a page
		// appears without data.
		container.addView(holder.getView());

		return holder.getView();
	}

	@Override public final void destroyItem(@NonNull ViewGroup container, final int position, @NonNull final Object object) {
		container.removeView((LinearLayout) object);
	}

	public CardPagerAdapter(final Context context, final ArrayList items, final int mode) {

		Collections.emptyList();

		this.items = items;

		this.mode = mode;

		this.context = context;
	}
}
