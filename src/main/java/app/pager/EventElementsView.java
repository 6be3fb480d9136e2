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

/**
 * One header row followed by one swipeable event row per entry. A row's view id is its key in
 * items and tagValues, and its tag is the string key used in the profile map.
 */
public final class EventElementsView extends PlankContainerLayout {
    public final ClickHandler dateClickListener;

    public EventElementsView(Activity context, boolean z) {
        super(context);
        this.dateClickListener = new ClickHandler(this, 10);
        this.editOnProfile = z;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        View inflate = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView textView = (TextView) inflate.findViewById(R.id.item_number_header);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.cardback_add_details);
        imageView.setOnClickListener(this.labelClickListener);

        textView.setText(context.getString(R.string.title_contact_info_card_back_event));
        // The header must come first, because addPlank treats getChildCount() == 1 as meaning no
        // rows exist yet.
        addView(inflate);
        addOnLayoutChangeListener(this.layoutChangeListener);
        String str = null;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Ids are incremented before use, so the first row gets id 2.
        this.selectedIndex = 1;
        addPlank(str, str);
        // Set after the first row is added, so only later changes animate.
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    public final void addPlank(final Object obj, String str) {
        if (obj == null || (obj instanceof Event)) {
            this.layoutDone = false;
            final Event event = (Event) obj;
            if (AppUtils.isNullOrEmpty(str)) {
                // A missing key gets a random 16-character tag.
                str = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View inflate = LayoutInflater.from(context).inflate(R.layout.event_elements_layout, this, false);
                final SwipeLayout swipeLayout = (SwipeLayout) inflate;
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(inflate);
                this.selectedIndex++;
                swipeLayout.setId(this.selectedIndex);
                this.items.add(Integer.valueOf(this.selectedIndex));
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                swipeLayout.setTag(str);
                bindSwipeLayout(swipeLayout);
                bindEvent(swipeLayout, event);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View childAt = getChildAt(getChildCount() - 1);
                if (childAt != null) {
                    // Only add a new row when the last one already has a date
                    if (!AppUtils.isNullOrEmpty(((TextView) childAt.findViewById(R.id.edit_date_layout)).getText().toString())) {
                        final View swipeLayout2 = LayoutInflater.from(context).inflate(R.layout.event_elements_layout, this, false);
                        final SwipeLayout swipeLayout3 = (SwipeLayout) swipeLayout2;
                        swipeLayout3.setShowMode(ShowMode.PullOut);
                        swipeLayout3.setSwipeEnabled(false);
                        addView(swipeLayout2);
                        this.selectedIndex++;
                        swipeLayout3.setId(this.selectedIndex);
                        this.items.add(Integer.valueOf(this.selectedIndex));
                        swipeLayout3.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                        swipeLayout3.setTag(str);
                        bindSwipeLayout(swipeLayout3);
                        bindEvent(swipeLayout3, event);
                    } else if (obj != null) {
                        // The reused blank row takes the given key in place of its old one.
                        childAt.setTag(str);
                        bindEvent(childAt, event);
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

    @Override
    public final void removePlank(final SwipeLayout swipeLayout) {
        this.layoutDone = true;
        int i = -1;
        View view;
        if (((Object) swipeLayout) instanceof EditText) {
            view = (View) swipeLayout.getTag();
            i = view.getId();
        } else if (swipeLayout instanceof SwipeLayout) {
            i = swipeLayout.getId();
            view = swipeLayout;
        } else {
            view = null;
        }
        // Ids listed in removedTags are kept.
        if (!this.removedTags.contains(Integer.valueOf(i)) && view != null) {
            removeView(view);
            this.items.remove(Integer.valueOf(i));
            this.tagValues.remove(Integer.valueOf(i));
            if (this.editOnProfile) {
                String str = (String) view.getTag();
                if (this.selectedTags.contains(str)) {
                    this.selectedTags.remove(str);
                }
            }
            if (this.plankRemovedListener != null) {
                // The count includes the header row, so 1 means no rows remain.
                this.plankRemovedListener.onAllocatorSelected(getChildCount(), this);
            }
        }
    }

    public final void bindEvent(View view, Object obj) {
        if (obj == null || (obj instanceof Event)) {
            Event event = (Event) obj;
            Spinner spinner = (Spinner) view.findViewById(R.id.item_type);
            List asList = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_event_list));
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, asList);
            stringListAdapter.setDropDownViewResource(17367049);
            spinner.setAdapter(stringListAdapter);
            spinner.setTag(Integer.valueOf(view.getId()));
            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            ImageView imageView = (ImageView) view.findViewById(R.id.delete_layout);
            imageView.setTag(view);
            imageView.setOnClickListener(this.deleteClickListener);
            TextView textView = (TextView) view.findViewById(R.id.edit_date_layout);
            // The click handler and row tag are set on every bind, with or without an event.
            textView.setOnClickListener(this.dateClickListener);
            textView.setTag(view);
            if (event != null) {
                // The getters pass this same text back into new Event, so the shown date and the
                // stored date share one format.
                textView.setText(event.getFormattedDate());
                // Here the selection is matched against the same list the adapter shows.
                PlankContainerLayout.applySpinnerSelection(spinner, asList, event.getLabel());
                return;
            }
            return;
        }
        AppLogger.info("Object is not an instance of event");
    }

    /**
     * The event type comes from the selected spinner position, so the order of
     * pref_label_event_list decides the type. The label string still comes from tagValues. Every
     * id in items must resolve to a child view here.
     */
    public HashMap<String, Object> getEventElementsInProfile() {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            Integer num = (Integer) this.items.get(i);
            View findViewById = findViewById(num.intValue());
            String charSequence = ((TextView) findViewById.findViewById(R.id.edit_date_layout)).getText().toString();
            if (!AppUtils.isNullOrEmpty(charSequence)) {
                Event event = new Event(charSequence, Event.setEventTypeFromLabel(((Spinner) findViewById.findViewById(R.id.item_type)).getSelectedItemPosition()), (String) this.tagValues.get(num));
                hashMap.put((String) findViewById.getTag(), event);
            }
        }
        return hashMap;
    }

    /**
     * Gives the same entries as the profile map, in row order. Ids with no view are skipped.
     */
    public ArrayList<Event> getEventsList() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            Integer num = (Integer) this.items.get(i);
            View findViewById = findViewById(num.intValue());
            if (findViewById != null) {
                TextView textView = (TextView) findViewById.findViewById(R.id.edit_date_layout);
                if (!AppUtils.isNullOrEmpty(textView.getText().toString())) {
                    arrayList.add(new Event(textView.getText().toString(), Event.setEventTypeFromLabel(((Spinner) findViewById.findViewById(R.id.item_type)).getSelectedItemPosition()), (String) this.tagValues.get(num)));
                }
            }
        }
        return arrayList;
    }
}
