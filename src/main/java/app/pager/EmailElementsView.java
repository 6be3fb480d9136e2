/*
 * Builds an editable list of e-mail rows under a header with an add button and reads them back as
 * Email objects. addPlank inflates each row, gives it the next id from selectedIndex, records that
 * id in items and tags the row with a key, then bindEmail wires its label spinner, delete button
 * and text field. The row id links a row to its label in tagValues, which both getters read, and
 * removePlank deletes a row and clears that bookkeeping. A row counts as filled when its text
 * field is non-empty, and only filled rows let a new row be appended or appear in the getters'
 * results.
 */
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

public final class EmailElementsView extends PlankContainerLayout {
    /**
     * Adds the header as child 0, then one blank row with id 2, since selectedIndex starts at 1
     * and addPlank increments it before use; the layout transition is installed last, so only
     * later changes animate.
     */
    public EmailElementsView(Activity context, boolean editOnProfile) {
        super(context);
        this.editOnProfile = editOnProfile;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        View header = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView headerTitle = (TextView) header.findViewById(R.id.item_number_header);
        ImageView addButton = (ImageView) header.findViewById(R.id.cardback_add_details);
        addButton.setOnClickListener(this.labelClickListener);

        headerTitle.setText(context.getString(R.string.title_contact_info_card_back_emails));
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
     * Adds a row for the Email, or a blank row for null, keyed by the given tag or a random
     * 16-character string. With only the header present a row is always added; otherwise a new row
     * is appended only when the last row's text is non-empty, a non-null email is written into an
     * empty last row, and a null one changes nothing. The shown-row notice is sent only when a
     * last row exists.
     */
    @Override
    public final void addPlank(final Object obj, String tag) {
        if (obj == null || (obj instanceof Email)) {
            this.layoutDone = false;
            final Email email = (Email) obj;
            if (AppUtils.isNullOrEmpty(tag)) {
                tag = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View row = LayoutInflater.from(context).inflate(R.layout.email_elements_layout, this, false);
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
                bindEmail(swipeLayout, email);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View lastRow = getChildAt(getChildCount() - 1);
                if (lastRow != null) {
                    // Only add a new row when the last one already has content
                    if (!AppUtils.isNullOrEmpty(((EditText) lastRow.findViewById(R.id.edit_text)).getText().toString())) {
                        final View row = LayoutInflater.from(context).inflate(R.layout.email_elements_layout, this, false);
                        final SwipeLayout rowSwipeLayout = (SwipeLayout) row;
                        rowSwipeLayout.setShowMode(ShowMode.PullOut);
                        rowSwipeLayout.setSwipeEnabled(false);
                        addView(row);
                        // Incremented before use, so ids grow by one per appended row and items
                        // keeps them in append order.
                        this.selectedIndex++;
                        rowSwipeLayout.setId(this.selectedIndex);
                        this.items.add(Integer.valueOf(this.selectedIndex));
                        rowSwipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                        rowSwipeLayout.setTag(tag);
                        bindSwipeLayout(rowSwipeLayout);
                        bindEmail(rowSwipeLayout, email);
                    } else if (obj != null) {
                        // The blank row takes over the caller's key, so getEmailElementsInProfile
                        // reports this email under it.
                        lastRow.setTag(tag);
                        bindEmail(lastRow, email);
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
        // The cast through Object lets the EditText test compile against a SwipeLayout parameter;
        // the field's tag, set in bindEmail, is its row.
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
            // Boxing the id selects List.remove(Object), removing the entry equal to rowId rather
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
                // The count includes the header, so a value of 1 means no e-mail rows remain.
                this.plankRemovedListener.onAllocatorSelected(getChildCount(), this);
            }
        }
    }

    /**
     * Wires a row's label spinner, delete button and text field, then for a non-null email fills
     * the text and selects its label; null leaves the row blank. The spinner carries the row id,
     * the key the getters use for tagValues, while the delete button and text field carry the row
     * view.
     */
    public final void bindEmail(View view, Object obj) {
        if (obj == null || (obj instanceof Email)) {
            Email email = (Email) obj;
            Spinner labelSpinner = (Spinner) view.findViewById(R.id.item_type);
            // The label choices come from the same array resource the address rows use.
            List labels = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list));
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, labels);
            stringListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            labelSpinner.setAdapter(stringListAdapter);
            labelSpinner.setTag(Integer.valueOf(view.getId()));
            labelSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            ImageView deleteButton = (ImageView) view.findViewById(R.id.delete_layout);
            deleteButton.setTag(view);
            deleteButton.setOnClickListener(this.deleteClickListener);
            EditText emailInput = (EditText) view.findViewById(R.id.edit_text);
            emailInput.setHint(this.context.getString(R.string.title_contact_info_card_back_emails));
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT);
            emailInput.setTag(view);
            emailInput.setOnFocusChangeListener(this.spinnerListener);
            if (email != null) {
                emailInput.setText(email.getAddress());
                // A mutable copy of the label array is handed to applySpinnerSelection to select
                // the email's label.
                ArrayList labelList = new ArrayList();
                labelList.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list)));
                PlankContainerLayout.applySpinnerSelection(labelSpinner, labelList, email.getLabel());
                return;
            }
            return;
        }
        AppLogger.info("Object to be added is not of type email");
    }

    /**
     * Maps each row's key to an Email built from the field's text and the label stored for its row
     * id; rows with empty text are skipped, and the HashMap gives callers no ordering.
     */
    public HashMap<String, Object> getEmailElementsInProfile() {
        HashMap emails = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            String address;
            Integer rowId = (Integer) this.items.get(i);
            View row = findViewById(rowId.intValue());
            address = ((EditText) row.findViewById(R.id.edit_text)).getText().toString();
            if (!AppUtils.isNullOrEmpty(address)) {
                Email email = new Email(address, (String) this.tagValues.get(rowId));
                emails.put((String) row.getTag(), email);
            }
        }
        return emails;
    }

    /**
     * Returns Emails in items order for rows that still exist and hold text; a row with no
     * tagValues entry gets a null label.
     */
    public ArrayList<Email> getEmailsList() {
        ArrayList emails = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            Integer rowId = (Integer) this.items.get(i);
            View row = findViewById(rowId.intValue());
            if (!(row == null || AppUtils.isNullOrEmpty(((EditText) row.findViewById(R.id.edit_text)).getText().toString()))) {
                emails.add(new Email(((EditText) row.findViewById(R.id.edit_text)).getText().toString(), (String) this.tagValues.get(rowId)));
            }
        }
        return emails;
    }
}
