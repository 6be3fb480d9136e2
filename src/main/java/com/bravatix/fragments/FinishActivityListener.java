/*
 * Closes the given activity whichever dialog button is pressed, since which is ignored.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class FinishActivityListener implements DialogInterface.OnClickListener
{
    public final Activity activity;

    public FinishActivityListener(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
