/*
 * Abstract container of plank rows; subclasses define how a plank is added and removed, and this
 * base holds the shared state and wires helper listeners to itself. Planks arrive through
 * addItems, restoreState or LabelClickListener, all of which call addPlank. Swipe rows bound by
 * bindSwipeLayout send clicks to SwipeClickListener, which uses removedTags to track open rows and
 * removePlank to delete them. The listener classes read and write the public fields here directly,
 * such as tagValues, selectedTags, dialog and layoutDone.
 */
package app.pager;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

import app.cards2.CallbackAdapter;
import app.ui.listeners.FocusDispatcher;

import com.bravatix.adapters.StringListAdapter;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class PlankContainerLayout extends LinearLayout {
    public boolean editOnProfile;
    public ArrayList<Integer> items;
    public ArrayList keys;
    public HashSet selectedTags;
    /**
     * Boxed view ids of swipe rows that are currently swiped open.
     */
    public final HashSet removedTags;
    public final CallbackAdapter addClickListener;
    public final LabelClickListener labelClickListener;
    public final LabelClickListener deleteClickListener;
    public final FocusDispatcher spinnerListener;
    public int selectedIndex;

    public LinkedHashMap<Integer, String> tagValues;
    public PlankLayoutChangeListener layoutChangeListener;
    public CropListener plankRemovedListener;
    public AlertDialog dialog;
    public HashMap valueMap;
    public Context context;
    /**
     * Set by PlankLayoutChangeListener once it has reported to plankRemovedListener; after that,
     * layouts stop notifying.
     */
    public boolean layoutDone;

    public PlankContainerLayout(Context context) {
        super(context, null, 0);
        editOnProfile = false;
        selectedTags = new HashSet();
        removedTags = new HashSet();
        dialog = null;
        // Each listener is created once with this container as owner, so they all act on the same
        // state.
        addClickListener = new CallbackAdapter(this, 10);
        labelClickListener = new LabelClickListener(0, this);
        deleteClickListener = new LabelClickListener(1, this);
        spinnerListener = new FocusDispatcher(this, 1);
        selectedIndex = -1;
        layoutChangeListener = new PlankLayoutChangeListener(this);
    }

    /**
     * Sets the selection of the spinner to {@code value}, adding the value to the
     * spinner's adapter if {@code list} does not contain it.
     *
     * @param spinner an instance of the spinner view whose adapter is attached
     * @param list    list of items in the spinner
     * @param value   value to be set
     */
    public static void applySpinnerSelection(Spinner spinner, List list, String value) {
        // Only spinners backed by StringListAdapter are touched; any other adapter leaves the
        // spinner unchanged.
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter instanceof StringListAdapter) {
            // A blank value selects the first entry.
            if (AppUtils.isBlankString(value)) {
                spinner.setSelection(0);
                return;
            }
            StringListAdapter listAdapter = (StringListAdapter) adapter;
            int size = listAdapter.getCount();
            // The adapter's last entry is treated as a trailing item, so new values are inserted
            // just before the last two entries. Example: with 5 entries and an unknown value, it
            // is inserted at index 3 and selected there.
            int pos = size - 1;

            if (!list.contains(value)) {
                // Add to list
                pos = size - 2;
                listAdapter.insertItem(pos, value);
            } else {
                // The lookup uses the adapter's items, not list; if value is in list but not in
                // those items, pos is -1. If it sits in the last slot, a copy is inserted at that
                // index and selected, pushing the original down one.
                pos = listAdapter.items.indexOf(value);
                if (pos == (size - 1)) {
                    listAdapter.insertItem(pos, value);
                }
            }

            spinner.setSelection(pos);
        }
    }

    /**
     * Surface clicks use action 0, which closes an open row; bottom-view clicks use action 1,
     * which removes the plank.
     */
    public final void bindSwipeLayout(SwipeLayout swipeLayout) {
        swipeLayout.getSurfaceView().setOnClickListener(new SwipeClickListener(this, swipeLayout, 0));
        swipeLayout.getBottomView().setOnClickListener(new SwipeClickListener(this, swipeLayout, 1));
    }

    public abstract void addPlank(Object value, String label);

    public abstract void removePlank(SwipeLayout swipeLayout);

    /**
     * Each value becomes an unlabelled plank; an empty list adds nothing and a null list throws.
     */
    public final void addItems(ArrayList values) {
        if (values.size() > 0) {
            for (Object item : values) {
                addPlank(item, null);
            }
        }
    }

    /**
     * Stores values and keys. With pp true, it adds a plank for each key present in values, in key
     * order, labelled by the key and added to selectedTags; keys missing from values are skipped.
     * With pp false, it adds one empty plank.
     */
    public final void restoreState(HashMap values, ArrayList keys, boolean pp) {
        this.valueMap = values;
        this.keys = keys;

        if (pp) {
            if (this.keys != null && this.keys.size() > 0) {
                for (Object k : this.keys) {
                    // Keys must be Strings; any other type throws ClassCastException.
                    String key = (String) k;
                    if (this.valueMap.containsKey(key)) {
                        addPlank(this.valueMap.get(key), key);
                        selectedTags.add(key);
                    }
                }
            }
        } else {
            addPlank(null, null);
        }
    }

    public void setEditOnProfile(boolean editOnProfile) {
        this.editOnProfile = editOnProfile;
    }

    public void setOnPlankRemovedListener(CropListener listener) {
        this.plankRemovedListener = listener;
    }
}
