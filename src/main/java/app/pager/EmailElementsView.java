package app.pager;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Email;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import app.swipe.PlankSwipeListener;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One header row followed by one swipeable email row per entry. A row's view id is its key in
 * items and tagValues, and its tag is the string key used in the profile map.
 */
public final class EmailElementsView extends PlankContainerLayout {
    public EmailElementsView(Activity context, boolean z) {
        super(context);
        this.editOnProfile = z;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        View inflate = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView textView = (TextView) inflate.findViewById(R.id.item_number_header);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.cardback_add_details);
        imageView.setOnClickListener(this.labelClickListener);

        textView.setText(context.getString(R.string.title_contact_info_card_back_emails));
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
        if (obj == null || (obj instanceof Email)) {
            this.layoutDone = false;
            final Email email = (Email) obj;
            if (AppUtils.isNullOrEmpty(str)) {
                // A missing key gets a random 16-character tag.
                str = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View inflate = LayoutInflater.from(context).inflate(R.layout.email_elements_layout, this, false);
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
                bindEmail(swipeLayout, email);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View childAt = getChildAt(getChildCount() - 1);
                if (childAt != null) {
                    // Only add a new row when the last one already has content
                    if (!AppUtils.isNullOrEmpty(((EditText) childAt.findViewById(R.id.edit_text)).getText().toString())) {
                        final View swipeLayout2 = LayoutInflater.from(context).inflate(R.layout.email_elements_layout, this, false);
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
                        bindEmail(swipeLayout3, email);
                    } else if (obj != null) {
                        // The reused blank row takes the given key in place of its old one.
                        childAt.setTag(str);
                        bindEmail(childAt, email);
                    }
                    if (this.layoutChangeListener != null) {
                        this.layoutChangeListener.notifyPlankShown(this);
                    }
                }
            }
        } else {
            AppLogger.info("Object to be added is not of type email");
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

    /**
     * Listeners, hints and tags are set on every bind. Text and label are filled only when an
     * email is given. Input that is not an Email is logged and ignored.
     */
    public final void bindEmail(View view, Object obj) {
        if (obj == null || (obj instanceof Email)) {
            Email email = (Email) obj;
            Spinner spinner = (Spinner) view.findViewById(R.id.item_type);
            List asList = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list));
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, asList);
            stringListAdapter.setDropDownViewResource(17367049);
            spinner.setAdapter(stringListAdapter);
            spinner.setTag(Integer.valueOf(view.getId()));
            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            ImageView imageView = (ImageView) view.findViewById(R.id.delete_layout);
            imageView.setTag(view);
            imageView.setOnClickListener(this.deleteClickListener);
            EditText editText = (EditText) view.findViewById(R.id.edit_text);
            editText.setHint(this.context.getString(R.string.title_contact_info_card_back_emails));
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Tagged with its row view, which is the form of argument removePlank accepts.
            editText.setTag(view);
            editText.setOnFocusChangeListener(this.spinnerListener);
            if (email != null) {
                editText.setText(email.getAddress());
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list)));
                PlankContainerLayout.applySpinnerSelection(spinner, arrayList, email.getLabel());
                return;
            }
            return;
        }
        AppLogger.info("Object to be added is not of type email");
    }

    /**
     * Keyed by row tag. Rows with empty text are skipped, and the label comes from tagValues, not
     * the spinner. Every id in items must resolve to a child view here.
     */
    public HashMap<String, Object> getEmailElementsInProfile() {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            String obj;
            Integer num = (Integer) this.items.get(i);
            View findViewById = findViewById(num.intValue());
            obj = ((EditText) findViewById.findViewById(R.id.edit_text)).getText().toString();
            if (!AppUtils.isNullOrEmpty(obj)) {
                Email email = new Email(obj, (String) this.tagValues.get(num));
                hashMap.put((String) findViewById.getTag(), email);
            }
        }
        return hashMap;
    }

    /**
     * Gives the same entries as the profile map, in row order. Ids with no view are skipped.
     */
    public ArrayList<Email> getEmailsList() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            Integer num = (Integer) this.items.get(i);
            View findViewById = findViewById(num.intValue());
            if (!(findViewById == null || AppUtils.isNullOrEmpty(((EditText) findViewById.findViewById(R.id.edit_text)).getText().toString()))) {
                arrayList.add(new Email(((EditText) findViewById.findViewById(R.id.edit_text)).getText().toString(), (String) this.tagValues.get(num)));
            }
        }
        return arrayList;
    }
}
