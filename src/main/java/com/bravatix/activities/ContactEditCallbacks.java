/*
 * Routes callbacks from a crop listener and a selection dialog into the contact edit activity.
 * Removals and additions are logged through the activity, an added view triggers a deferred scroll
 * of the form, and a changed tag selection replaces the activity's assigned tags.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.ScrollView;

import com.bravatix.R;
import app.dialogs.SelectionCallback;
import app.pager.CropListener;
import app.pager.PlankContainerLayout;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;

public final class ContactEditCallbacks implements CropListener, SelectionCallback {
    public final ContactEditActivity activity;

    public ContactEditCallbacks(ContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllocatorSelected(int flags, PlankContainerLayout parent) {
        activity.logRemoveAction(parent);
    }

    @Override
    public void onValueSet(Object value, String label) {
        // no-op
    }

    @Override
    public void onViewClicked(int flags, View view) {
        ContactEditActivity activity = this.activity;
        activity.logAddAction(view);
        ScrollView sv = (ScrollView) activity.findViewById(R.id.scrollContactForm);
        if (sv != null) {
            // Posting defers the scroll until queued layout work has run, so the new view's height
            // is known; flags becomes the target scroll offset, with mode 0.
            sv.post(new ScrollToLastChildTask(view, sv, flags, 0));
        } else {
            AppLogger.error("scroll view is null");
        }
    }

    @Override
    public void onSelectionChanged(ArrayList assignedTags, ArrayList selectedTags, ArrayList unassignedTags, boolean flag, ArrayList tagCounts) {
        AppLogger.debug("assignedTags: " + assignedTags.size());
        activity.tags = assignedTags;
        ContactEditActivity.setAssignedTags(activity, assignedTags);
    }
}
