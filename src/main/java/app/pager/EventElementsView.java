/*
 * Builds an editable list of dated-event rows under a header with an add button and reads them
 * back as Event objects. addPlank inflates each row, gives it the next id from selectedIndex,
 * records that id in items and tags the row with a key, and bindEvent wires the label spinner, the
 * delete button and the clickable date text. The row id links a row to its label in tagValues, and
 * removePlank deletes a row and clears that bookkeeping. A row counts as filled once its date text
 * is non-empty, and only filled rows let a new row be appended or appear in the getters' results.
 */
package app.pager;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Event;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import app.swipe.PlankSwipeListener;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.ui2.ClickHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public final class EventElementsView extends PlankContainerLayout {
    /**
     * Shared click listener for every row's date text; each date view carries its row view as its
     * tag.
     */
    public final ClickHandler dateClickListener;

    /**
     * Adds the header as child 0, then one blank row with id 2, because selectedIndex starts at 1
     * and addPlank increments it first; the transition is installed last so only later changes
     * animate.
     */
    public EventElementsView(Activity context, boolean editOnProfile) {
        super(context);
        this.dateClickListener = new ClickHandler(this, 10);
        this.editOnProfile = editOnProfile;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        View header = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView headerTitle = (TextView) header.findViewById(R.id.item_number_header);
        ImageView addButton = (ImageView) header.findViewById(R.id.cardback_add_details);
        addButton.setOnClickListener(this.labelClickListener);

        headerTitle.setText(context.getString(R.string.title_contact_info_card_back_event));
        addView(header);
        addOnLayoutChangeListener(this.layoutChangeListener);
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.selectedIndex = 1;
        addPlank(null, null);
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Adds a row for the Event, or a blank row for null, keyed by the given tag or a random
     * 16-character string. With only the header present a row is always added; otherwise a new row
     * is appended only when the last row shows a date, a non-null event is written into a dateless
     * last row, and a null one changes nothing. The shown-row notice is sent only when a last row
     * exists.
     */
    @Override
    public final void addPlank(final Object obj, String tag) {
        if (obj == null || (obj instanceof Event)) {
            this.layoutDone = false;
            final Event event = (Event) obj;
            if (AppUtils.isNullOrEmpty(tag)) {
                tag = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View row = LayoutInflater.from(context).inflate(R.layout.event_elements_layout, this, false);
                final SwipeLayout swipeLayout = (SwipeLayout) row;
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(row);
                this.selectedIndex++;
                swipeLayout.setId(this.selectedIndex);
                this.items.add(Integer.valueOf(this.selectedIndex));
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                swipeLayout.setTag(tag);
                bindSwipeLayout(swipeLayout);
                bindEvent(swipeLayout, event);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View lastRow = getChildAt(getChildCount() - 1);
                if (lastRow != null) {
                    // Only add a new row when the last one already has a date
                    if (!AppUtils.isNullOrEmpty(((TextView) lastRow.findViewById(R.id.edit_date_layout)).getText().toString())) {
                        final View row = LayoutInflater.from(context).inflate(R.layout.event_elements_layout, this, false);
                        final SwipeLayout rowSwipeLayout = (SwipeLayout) row;
                        rowSwipeLayout.setShowMode(ShowMode.PullOut);
                        rowSwipeLayout.setSwipeEnabled(false);
                        addView(row);
                        // Incremented before use, so each appended row gets the next id and items
                        // keeps ids in append order.
                        this.selectedIndex++;
                        rowSwipeLayout.setId(this.selectedIndex);
                        this.items.add(Integer.valueOf(this.selectedIndex));
                        rowSwipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                        rowSwipeLayout.setTag(tag);
                        bindSwipeLayout(rowSwipeLayout);
                        bindEvent(rowSwipeLayout, event);
                    } else if (obj != null) {
                        // The dateless row takes over the caller's key, so
                        // getEventElementsInProfile reports this event under it.
                        lastRow.setTag(tag);
                        bindEvent(lastRow, event);
                    }
                    if (this.layoutChangeListener != null) {
                        this.layoutChangeListener.notifyPlankShown(this);
                    }
                }
            }
        } else {
            AppLogger.info("Object is not an instance of event");
        }
    }

    /**
     * Accepts a row or an EditText tagged with its row, and removes that row: its id leaves items,
     * its label leaves tagValues, and in edit-on-profile mode its key leaves selectedTags. Ids
     * listed in removedTags and unresolved views are skipped.
     */
    @Override
    public final void removePlank(final SwipeLayout swipeLayout) {
        this.layoutDone = true;
        int rowId = -1;
        View view;
        if (((Object) swipeLayout) instanceof EditText) {
            view = (View) swipeLayout.getTag();
            rowId = view.getId();
        } else if (swipeLayout instanceof SwipeLayout) {
            rowId = swipeLayout.getId();
            view = swipeLayout;
        } else {
            view = null;
        }
        if (!this.removedTags.contains(Integer.valueOf(rowId)) && view != null) {
            removeView(view);
            // Boxing the id selects List.remove(Object), so the entry equal to rowId goes rather
            // than the element at that index.
            this.items.remove(Integer.valueOf(rowId));
            this.tagValues.remove(Integer.valueOf(rowId));
            if (this.editOnProfile) {
                String rowTag = (String) view.getTag();
                if (this.selectedTags.contains(rowTag)) {
                    this.selectedTags.remove(rowTag);
                }
            }
            if (this.plankRemovedListener != null) {
                // The count includes the header, so a value of 1 means no event rows remain.
                this.plankRemovedListener.onAllocatorSelected(getChildCount(), this);
            }
        }
    }

    /**
     * Wires the label spinner from the event label list, the delete button and the date text,
     * whose clicks go to dateClickListener. For a non-null event it shows the formatted date and
     * selects the label from the same list the adapter was built from; null leaves the row blank.
     */
    public final void bindEvent(View view, Object obj) {
        if (obj == null || (obj instanceof Event)) {
            Event event = (Event) obj;
            Spinner labelSpinner = (Spinner) view.findViewById(R.id.item_type);
            List labels = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_event_list));
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, labels);
            stringListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            labelSpinner.setAdapter(stringListAdapter);
            // The spinner carries the row id, the key both getters use to fetch the row's label
            // from tagValues.
            labelSpinner.setTag(Integer.valueOf(view.getId()));
            labelSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            ImageView deleteButton = (ImageView) view.findViewById(R.id.delete_layout);
            deleteButton.setTag(view);
            deleteButton.setOnClickListener(this.deleteClickListener);
            TextView dateText = (TextView) view.findViewById(R.id.edit_date_layout);
            dateText.setOnClickListener(this.dateClickListener);
            // The date view carries its row view so the click listener can reach the row it
            // belongs to.
            dateText.setTag(view);
            if (event != null) {
                dateText.setText(event.getFormattedDate());
                PlankContainerLayout.applySpinnerSelection(labelSpinner, labels, event.getLabel());
                return;
            }
            return;
        }
        AppLogger.info("Object is not an instance of event");
    }

    /**
     * Maps each row's key to an Event built from its date text, an event type derived from the
     * label spinner's selected position, and the label stored for its row id; rows without a date
     * are skipped and the HashMap gives no ordering.
     */
    public HashMap<String, Object> getEventElementsInProfile() {
        HashMap events = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            Integer rowId = (Integer) this.items.get(i);
            View row = findViewById(rowId.intValue());
            String date = ((TextView) row.findViewById(R.id.edit_date_layout)).getText().toString();
            if (!AppUtils.isNullOrEmpty(date)) {
                // The type comes from the spinner's current position while the label comes from
                // tagValues, so the two are read from different sources.
                Event event = new Event(date, Event.setEventTypeFromLabel(((Spinner) row.findViewById(R.id.item_type)).getSelectedItemPosition()), (String) this.tagValues.get(rowId));
                events.put((String) row.getTag(), event);
            }
        }
        return events;
    }

    /**
     * Same data as getEventElementsInProfile, returned as a list in items order, skipping rows
     * that no longer exist or show no date.
     */
    public ArrayList<Event> getEventsList() {
        ArrayList events = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            Integer rowId = (Integer) this.items.get(i);
            View row = findViewById(rowId.intValue());
            if (row != null) {
                TextView dateText = (TextView) row.findViewById(R.id.edit_date_layout);
                if (!AppUtils.isNullOrEmpty(dateText.getText().toString())) {
                    events.add(new Event(dateText.getText().toString(), Event.setEventTypeFromLabel(((Spinner) row.findViewById(R.id.item_type)).getSelectedItemPosition()), (String) this.tagValues.get(rowId)));
                }
            }
        }
        return events;
    }
}
