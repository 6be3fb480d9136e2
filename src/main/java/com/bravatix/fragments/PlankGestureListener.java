/*
 * Turns horizontal flings over rows of the fragment's list into plank swipe actions. onFling finds
 * the row where the fling started, and selectPlank loads that row's data into the shared fields:
 * holder and contact for database-backed rows, adapterItem for call-log rows. highlightPlank
 * restyles the row for the swipe direction, and the fragment's onPlankGesture then acts on it. The
 * fields persist between flings, and each selectPlank call resets holder, contact and adapterItem
 * before filling them again.
 */
package com.bravatix.fragments;

import android.database.sqlite.SQLiteCursor;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.calllog.ContactHolder;
import app.calllog.ContactItem;
import app.calllog.ContactListAdapter;
import app.session.SessionServices;

import com.bravatix.R;
import com.bravatix.adapters.ContactBaseViewHolder;
import com.bravatix.adapters.ContactRowHolder2;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Phone;
import com.bravatix.models.RawContactDb;
import com.bravatix.utils.AppLogger;

import analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for swipes done over contact planks.
 */
public abstract class PlankGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final SearchFragment fragment;
    /**
     * The session is read once, when the listener is constructed.
     */
    public final DaoSession daoSession = SessionServices.writableSession;
    public IContact contact;
    public ContactBaseViewHolder holder;
    public View plankView;
    /**
     * Adapter position of the last selected row; it starts at -1 and is not reset when a row
     * yields no usable tag.
     */
    public Integer position = -1;
    public ContactItem adapterItem;

    public PlankGestureListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * selectedPlankIndex is a child index among the visible rows, not an adapter position. Each
     * call clears holder, contact and adapterItem before looking at the row.
     */
    public final void selectPlank(int selectedPlankIndex) {
        SearchFragment fragment = this.fragment;
        holder = null;
        contact = null;
        adapterItem = null;
        // getChildAt returns null for an index outside the visible children, including a negative
        // one from a touch that hit no row; the fields then stay cleared.
        plankView = fragment.sectionPinner.getChildAt(selectedPlankIndex);
        if (plankView == null) {
            // No view found - This is possible
            return;
        }
        Object holderObject = plankView.getTag();
        if (holderObject == null) {
            return;
        }
        // Rows whose tag is a ContactRowHolder2 are not loaded from the database by this branch.
        if (holderObject instanceof ContactBaseViewHolder && !(holderObject instanceof ContactRowHolder2)) {
            holder = (ContactBaseViewHolder) plankView.getTag();
            position = holder.position;
            // The holder's position indexes the adapter's cursor, and the row's Id column is used
            // to load the full ContactDb through the DAO. As a result, contact carries the stored
            // record rather than only the cursor's projection.
            SQLiteCursor cursor = (SQLiteCursor) fragment.sectionPinner.
                    getAdapter().getItem(position);
            long contactID = cursor.getLong(cursor.getColumnIndex(
                    ContactDbDao.Properties.Id.columnName));
            ContactDb contactDb = daoSession.getContactDbDao().load(contactID);
            contact = contactDb.toIContact();
            // Make raw contacts also available in contact.
            ArrayList<IRawContact> rawContactList = new ArrayList<IRawContact>();
            List<RawContactDb> rawContactDbList = contactDb.getGetIRawContacts();
            if (rawContactDbList != null) {
                for (RawContactDb rawContactDb : rawContactDbList) {
                    rawContactList.add(rawContactDb.getIRawContact());
                }
            }
            contact.setIRawContacts(rawContactList);
        } else if (holderObject instanceof ContactHolder) {
            position = ((ContactHolder) holderObject).position;
            ListAdapter adapter = fragment.sectionPinner.getAdapter();
            ContactListAdapter calllogAdapter = null;
            if (adapter instanceof ContactListAdapter) {
                calllogAdapter = (ContactListAdapter) adapter;
            } else {
                AppLogger.logWarning("Unknown adapter type");
            }
            // Call-log rows take their ContactItem straight from the adapter's items list at the
            // holder's position, with no database lookup.
            adapterItem = (ContactItem) calllogAdapter.items.get(position);
        } else {
            AppLogger.logWarning("Unknown tag");
        }
    }

    /**
     * Direction 1 leaves the view unchanged, and any other direction restyles the row only when
     * selectPlank found a holder or a call-log item. Direction 2 gets the left swipe background
     * and the call label; every other value gets the right background and the message label. The
     * row is then marked pressed and redrawn so the new background shows, and the label is written
     * only when the action button is a TextView.
     */
    public final void highlightPlank(int direction, View view) {
        String tag = AppLogger.TAG;
        if (view == null) {
            AppLogger.logError("MyGestureListener::highlightGesture: Exit: Plank is null");
            return;
        }
        boolean contactSelected = (holder != null || adapterItem != null);
        switch (direction) {
            case 1:
                return;
            default:
                if (contactSelected) {
                    View btnView = view.findViewById(R.id.plank_action_button);
                    String displayText = null;
                    switch (direction) {
                        case 2:
                            view.setBackground(fragment.getResources().
                                    getDrawable(R.drawable.plank_swipe_bg_left));
                            displayText = fragment.getString(R.string.swipe_action_call);
                            break;
                        default:
                            view.setBackground(fragment.getResources().
                                    getDrawable(R.drawable.plank_swipe_bg_right));
                            displayText = fragment.getString(R.string.swipe_action_message);
                            break;
                    }
                    view.setPressed(true);
                    view.refreshDrawableState();
                    if (btnView instanceof TextView) {
                        if (displayText != null) {
                            ((TextView) btnView).setText(displayText);
                        }
                    }
                }
        }
    }

    /**
     * Handles horizontal swipes over a plank.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *                  along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *                  along the y axis.
     * @return true if the fling was handled as a horizontal swipe or failed with an exception
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        SearchFragment fragment = this.fragment;
        try {
            if (e1 == null) {
                AppLogger.logDebug("e1 is null");
                return false;
            }
            if (e2 == null) {
                AppLogger.logDebug("e2 is null");
                return false;
            }
            float initialY = e1.getY();
            float currentY = e2.getY();
            // Return false for vertical motion
            float yDragLimit = 250.0F;
            // A fling that drifts more than 250 pixels vertically is left to the list as a scroll.
            if (Math.abs(initialY - currentY) > yDragLimit) {
                return false;
            }
            // shift below returns the location of the plank correctly
            int focusIndex = (fragment.sectionPinner.pointToPosition((int) e1.getX(), (int) e1.getY())
                    - fragment.sectionPinner.getFirstVisiblePosition());
            fragment.sectionPinner.getFirstVisiblePosition();
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into the child index selectPlank expects. Example: a touch on
            // adapter row 42 with row 40 first visible gives child 2.
            int selectedPlankIndex = focusIndex;
            String logMessage = AppLogger.TAG;
            float scrollDistanceThreshold = 120.0F;
            float scrollVelocityThreshold = 160.0F;
            // Update plank selection
            selectPlank(selectedPlankIndex); // holder, position, view
            boolean adapterItemIsSelected = false;
            if (adapterItem != null) {
                adapterItemIsSelected = true;
            }
            // Both checks depend on selectPlank: a missing row view, or a tag matching neither
            // holder type, ends the fling unhandled.
            if (plankView == null) {
                return false;
            }
            if (holder == null && !adapterItemIsSelected) {
                return false;
            }
            if (!adapterItemIsSelected && contact != null) {
                // Look up the first registered number
                ArrayList<IRawContact> iRawContactList = contact.getIRawContacts();
                if (iRawContactList != null) {
                    for (IRawContact rawContact : iRawContactList) {
                        if (rawContact == null) {
                            continue;
                        }
                        List<Phone> phoneList = rawContact.getPhone();
                        if (!phoneList.isEmpty() && phoneList.size() > 0) {
                            phoneList.get(0).getPhoneNumber();
                            break;
                        }
                    }
                }
            }
            // A left swipe needs more than 120 pixels of leftward travel and a horizontal speed
            // above 160 pixels per second. For example, e1.x 400, e2.x 250 and velocityX -900 pass
            // both tests. Left swipes reach the fragment as direction 3 and right swipes as
            // direction 2; anything shorter or slower returns false.
            if (e1.getX() - e2.getX() > scrollDistanceThreshold && Math.abs(velocityX) > scrollVelocityThreshold) {
                fragment.mAnalytics.getClass();
                AnalyticsHelper.sendEvent(fragment.screenName, "plank_left_swipe", null,
                        null);
                highlightPlank(3, plankView);
                fragment.onPlankGesture(plankView, 3, focusIndex);
            } else if (e2.getX() - e1.getX() > scrollDistanceThreshold && Math.abs(velocityX) > scrollVelocityThreshold) {
                fragment.mAnalytics.getClass();
                AnalyticsHelper.sendEvent(fragment.screenName, "plank_right_swipe", null, null);
                highlightPlank(2, plankView);
                fragment.onPlankGesture(plankView, 2, focusIndex);
            } else {
                return false;
            }
        } catch (Exception e) {
            // The exception is only printed, and execution falls through to return true, so the
            // gesture counts as handled.
            e.printStackTrace();
        }
        return true;
    }
}
