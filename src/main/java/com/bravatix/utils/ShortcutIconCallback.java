/*
 * Image-load target that finishes adding a contact shortcut. When the image arrives, it hides the
 * progress dialog and crops the bitmap to a circle. It then stores the result as the intent's
 * shortcut icon extra and passes the intent and contact to AppUtils.addShortcut.
 */
package com.bravatix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravatix.models.IContact;

import target.ResourceTarget;
import transition.ResourceTransition;

public final class ShortcutIconCallback extends ResourceTarget {

    public final Intent intent;
    public final Context context;
    public final IContact contact;

    public ShortcutIconCallback(Activity activity, Intent intent, IContact contact) {
        super(0);
        this.context = activity;
        this.intent = intent;
        this.contact = contact;
    }

    @Override
    public final void onResourceReady(@NonNull Object bitmap, @Nullable ResourceTransition glideAnimation) {
        AppUtils.hideProgressDialog();
        // The loaded resource is cast to Bitmap, so this target only works with loads that produce
        // a Bitmap.
        Bitmap scaledCircleBitmap = AppUtils2.toCircleBitmap((Bitmap) bitmap);
        intent.putExtra("android.intent.extra.shortcut.ICON", scaledCircleBitmap);
        AppUtils.addShortcut(context, intent, contact);
    }
}
