/*
 * Runs one of five small click actions on a target given at construction; mode fixes both the
 * action and the target's expected type. Mode 0 sends a capture back-tap event and closes the
 * camera screen. Mode 1 forwards a back press, mode 2 resets a section index to 0, mode 3 passes
 * the click on to an image view, and any other mode clears an edit text.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import analytics.AnalyticsHelper;

import com.bravatix.utils.AppLogger;

/**
 * Mode decides the target's type: 0 CameraFragment, 1 SearchableContactFragment, 2 ContactListFragment2, 3
 * ImageView, anything else EditText. A mismatch throws ClassCastException.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public MultiActionClickListener(Object frag, int mode) {
        this.mode = mode;
        this.target = frag;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SparseIntArray orientations = CameraFragment.ORIENTATIONS;
                CameraFragment frag = (CameraFragment) this.target;
                frag.mAnalytics.getClass();
                AnalyticsHelper.sendEvent("business_cards_capture", "back_button_tap", null, null);
                // The activity reports RESULT_OK only after at least one scan; with scanCount 0 it
                // finishes without setting a result.
                if (frag.scanCount > 0) {
                    frag.mActivity.setResult(Activity.RESULT_OK);
                }
                frag.mActivity.finish();
                return;
            case 1:
                Activity activity = ((SearchableContactFragment) this.target).mActivity;
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            case 2:
                ContactListFragment2 frag2 = (ContactListFragment2) this.target;
                frag2.getClass();
                String tag = AppLogger.TAG;
                // When no section listener is set, the tap does nothing.
                if (frag2.sectionListener != null) {
                    frag2.sectionListener.onIndexChanged(0);
                }
                return;
            case 3:
                ImageView imgView = (ImageView) this.target;
                imgView.performClick();
                return;
            default:
                EditText editText = (EditText) this.target;
                editText.setText(null);
                return;
        }
    }
}
