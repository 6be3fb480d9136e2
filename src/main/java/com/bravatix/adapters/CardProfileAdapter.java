/*
 * Swipe-capable RecyclerView adapter that lists the CardProfile entries of profiles in
 * tile_profile_share rows. onBindViewHolder forwards to bindProfile, which fills the text fields,
 * hides blank email and phone lines, chooses the photo source and tags the row, its swipe layout
 * and its action button with the position. Two CardProfileClickListener instances are shared by
 * every row: action 0 forwards action-button clicks to clickListener, and action 1 reports row
 * clicks to selectionListener by position. closeAllItems resets the swipe state that the base
 * class keeps in itemManager.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.fragments.MyCardsListener;
import com.bravatix.fragments.ProfileShareClickListener;
import com.bravatix.models.CardProfile;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;

public class CardProfileAdapter extends BaseSwipeAdapter
{
	public final Context context;

	/**
	 * Both listeners are public and may be null. CardProfileClickListener reads and checks them at
	 * click time, so they can be assigned after construction.
	 */
	public ProfileShareClickListener clickListener;

	public MyCardsListener selectionListener;

	public final ArrayList profiles;

	public final CardProfileClickListener clickAction = new CardProfileClickListener(this, 0);

	public final CardProfileClickListener selectAction = new CardProfileClickListener(this, 1);

	/**
	 * Ids equal positions, so an item's id changes when rows before it are inserted or removed.
	 */
	@Override public final long getItemId(final int position) { return position; }

	/**
	 * A null list counts as zero rows.
	 */
	@Override public final int getItemCount() {

		if (profiles == null) { return 0; } else {

			profiles.size();

			String TAG = AppLogger.TAG;

			return profiles.size();
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
	{
		bindProfile((CardProfileViewHolder) viewHolder, position);
	}

	@Override @NonNull public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
	{
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_profile_share, parent, false);

		return new CardProfileViewHolder(view);
	}

	public void bindProfile(final CardProfileViewHolder holder, final int position)
	{
		bindSwipeLayout(holder, position);

		final CardProfile profile = (CardProfile) profiles.get(position);

		final String label = profile.getLabel();

		holder.labelView.setText(label);

		String name = profile.getName();

		holder.nameView.setText(name);

		String organization = profile.getOrg();

		holder.orgView.setText(organization);

		final String email = profile.getEmail();

		if (AppUtils.isBlank(email)) {

			holder.emailView.setVisibility(View.GONE);

		} else {

			holder.emailView.setVisibility(View.VISIBLE);

			holder.emailView.setText(email);
		}

		final String phone = profile.getPhone();

		if (AppUtils.isBlank(phone)) {

			holder.phoneView.setVisibility(View.GONE);

		} else {

			holder.phoneView.setVisibility(View.VISIBLE);

			holder.phoneView.setText(phone);
		}

		// The progress bar is always hidden and the photo view always shown, whichever source
		// supplies the image.
		holder.progressBar.setVisibility(View.GONE);

		holder.photoView.setVisibility(View.VISIBLE);

		final byte[] data = profile.getPhotoData();

		final String url = profile.getPhotoUrl();

		// Without a URL, embedded photo bytes are decoded directly and an exception from decoding
		// is only logged. With neither a URL nor bytes, the default person drawable is shown.
		if (url == null)  { if (data != null) { try { holder.photoView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length)); } catch(Exception e) {AppLogger.log("Couldn't decode photo data");} } else { holder.photoView.setImageResource(R.drawable.ill_person_circle); }

		} else {

			// Load the photo from its url as a circular bitmap
			final RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);

			// Glide scales the photo to 256 by 256 with center crop and shows the default drawable
			// until loading ends. AvatarBitmapTarget kind 0 then makes the result circular using
			// this adapter's context.
			request.apply(new RequestOptions().placeholder(R.drawable.ill_person_circle).override(256, 256).centerCrop()).into(new AvatarBitmapTarget(this, holder.photoView, holder.photoView, 0));
		}

		final String statsOpenCount = profile.getOpenStats();

		final String statsViewCount = profile.getViewStats();

		holder.openStatsView.setText(statsOpenCount);

		holder.viewStatsView.setText(statsViewCount);

		// INVISIBLE keeps the marker's space reserved, so the row layout is the same whether the
		// profile is selected or not.
		if (profile.isSelected()) { holder.selectedMarker.setVisibility(View.VISIBLE); } else {  holder.selectedMarker.setVisibility(View.INVISIBLE); }

		// The shared listeners learn which profile was clicked from these position tags. They are
		// rewritten on every bind because holders are recycled across positions.
		holder.swipeLayout.setTag(position);

		holder.itemView.setTag(position);

		holder.itemView.setOnClickListener(selectAction);

		// Swiping by touch is disabled for every row.
		holder.swipeLayout.setSwipeEnabled(false);

		holder.actionButton.setTag(position);

		holder.actionButton.setOnClickListener(clickAction);
	}

	/** Closes every swiped-open card row (no row stays open, e.g. before sharing a card). */
	public final void closeAllItems() {
		for (com.malinskiy.superrecyclerview.swipe.SwipeLayout layout : itemManager.shownItems) {
			layout.close(true, false);
		}
		// After each shown layout is closed, the manager is left with no open positions and
		// openPosition -1.
		itemManager.openPositions.clear();
		itemManager.openPosition = -1;
	}

	public CardProfileAdapter(final Context context, final ArrayList profiles)
	{
		this.context = context;

		this.profiles = profiles;
	}
}
