/*
 * Glide bitmap target that shows a loaded bitmap as a circular drawable. The kind field decides
 * how a Resources object is taken from target: 0 treats target as a CardProfileAdapter and uses
 * its context, 1 treats it as a Context, and any other value treats it as a CardProfileFragment
 * and requires its activity. The circular drawable goes into the stored imageView field, which can
 * be a different view from the one handed to the Glide superclass.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import app.cardprofile.CardProfileFragment;

public final class AvatarBitmapTarget extends BitmapImageViewTarget
{
	/**
	 * Selects the cast applied to target in setResource. It must match the real type of target, or
	 * the cast throws ClassCastException when the bitmap arrives.
	 */
	public final int kind;

	public final Object target;

	public final ImageView imageView;

	@Override
	protected final void setResource(final Bitmap bitmap)
	{
		switch (kind) {

			case 0:
				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(((CardProfileAdapter) target).context.getResources(), bitmap);

				drawable.setCircular(true);

				imageView.setImageDrawable(drawable);

				break;

			case 1:

				RoundedBitmapDrawable drawable1 = RoundedBitmapDrawableFactory.create(((Context) target).getResources(), bitmap);

				drawable1.setCircular(true);

				imageView.setImageDrawable(drawable1);

				break;

			default:

				RoundedBitmapDrawable drawable2 = RoundedBitmapDrawableFactory.create(((CardProfileFragment) target).requireActivity().getResources(), bitmap);

				drawable2.setCircular(true);

				imageView.setImageDrawable(drawable2);
		}
	}

	public AvatarBitmapTarget(final Object target, final ImageView imageView, final ImageView view, final int kind)
	{
		super(imageView);

		this.kind = kind;

		this.target = target;

		this.imageView = view;
	}

	/**
	 * Fixes kind to 1, so the activity itself serves as the Context whose resources build the
	 * drawable.
	 */
	public AvatarBitmapTarget(final ImageView imageView, final Activity activity, final ImageView imageView2)
	{
		super(imageView);

		this.kind = 1;

		this.target = activity;

		this.imageView = imageView2;
	}
}
