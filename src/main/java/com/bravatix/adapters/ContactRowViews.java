/*
 * Plain holder for the views of one contact row: avatar, name, subtitle, divider and check mark.
 * Every field is mutable and stays null until assigned.
 */
package com.bravatix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.views.BaseBravaTixAvatarImageView;

public final class ContactRowViews
{
	public BaseBravaTixAvatarImageView avatarView;

	public TextView nameView, subtitleView;

	public View dividerView;

	public ImageView checkView;
}
