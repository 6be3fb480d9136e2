/*
 * RecyclerView holder for a row_info_contact row. It resolves the name, subtitle, check mark,
 * avatar and divider views once by id. ContactSelectionAdapter null-checks the check mark and
 * divider before using them, so a layout without those views can still be bound.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.views.BaseBravaTixAvatarImageView;

public class ContactViewHolder3 extends RecyclerView.ViewHolder
{
	public TextView nameView, subtitleView;

	public final View divider;

	public final ImageView checkMark;

	public BaseBravaTixAvatarImageView avatarView;

	public ContactViewHolder3(@NonNull final View view)
	{
		super(view);

		this.nameView = (TextView) view.findViewById(R.id.tv_display_name);

		this.subtitleView = (TextView) view.findViewById(R.id.tv_iid_or_organization_name);

		this.checkMark = (ImageView) view.findViewById(R.id.iv_check_mark);

		this.avatarView = (BaseBravaTixAvatarImageView) view.findViewById(R.id.biv_user_image);

		this.divider = view.findViewById(R.id.divider_contact_row);
	}
}
