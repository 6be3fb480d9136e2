/*
 * View holder for a profile share tile. It looks up each child view once by id, so bindProfile can
 * fill them without searching the view tree again. The swipeLayout that CardProfileAdapter uses
 * comes from the swipe library's base holder.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.R;

import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter.BaseSwipeableViewHolder;

public final class CardProfileViewHolder extends BaseSwipeableViewHolder
{
	public final ImageView photoView;

	public final Button actionButton;

	public final TextView nameView;

	public final TextView  labelView, phoneView, emailView;

	public final TextView viewStatsView, openStatsView;

	/**
	 * orgView alone is not final because it is assigned inside a try block. If the lookup throws,
	 * the field stays null.
	 */
	public TextView orgView;

	public final ProgressBar progressBar;

	public final View selectedMarker;

	public CardProfileViewHolder(final View view)
	{
		super(view);

		// findViewById returns null for an id that is absent from the inflated layout, and that
		// null is kept in the field.
		this.labelView = (TextView) view.findViewById(R.id.tv_cell_profile_label);

		this.nameView = (TextView) view.findViewById(R.id.tv_complete_name);

		try {

			this.orgView = (TextView) view.findViewById(R.id.tv_org_name);

		}
			catch (Exception e) {
				e.printStackTrace();
		}

		this.emailView = (TextView) view.findViewById(R.id.tv_email);

		this.phoneView = (TextView) view.findViewById(R.id.tv_phone_number);

		this.viewStatsView = (TextView) view.findViewById(R.id.tv_stats_view);

		this.openStatsView = (TextView) view.findViewById(R.id.tv_stats_open);

		this.photoView = (ImageView) view.findViewById(R.id.iv_profile_photo);

		this.selectedMarker = view.findViewById(R.id.v_selected_marker);

		this.progressBar = (ProgressBar) view.findViewById(R.id.pb_profile_photo);

		this.actionButton = (Button) view.findViewById(R.id.btn_profile_action);
	}
}
