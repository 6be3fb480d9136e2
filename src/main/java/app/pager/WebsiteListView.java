package app.pager;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.swipe.PlankSwipeListener;
import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Website;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A layout that lists website entries as swipeable rows.
 */
public final class WebsiteListView extends PlankContainerLayout{


    /**
     * The head row is added first and a blank default row after it, so rows start at child 1.
     */
    public WebsiteListView(Activity activity, boolean editOnProfile) {
        super(activity);
        // whether the rows are edited on the profile
        this.editOnProfile = editOnProfile;
        setOrientation(LinearLayout.VERTICAL);
        context = activity;
        tagValues = new LinkedHashMap<>();

        // set up the head row
        View headRow = LayoutInflater.from(activity).inflate(R.layout.generic_list_header, this, false);
        TextView tvTitle = (TextView) headRow.findViewById(R.id.header_title);
        ((ImageView) headRow.findViewById(R.id.btn_add_row)).setOnClickListener(labelClickListener);
        tvTitle.setText(activity.getString(R.string.card_detail_view_website));
        addView(headRow);

        // register as a layout change listener
        this.addOnLayoutChangeListener(layoutChangeListener);
        // instantiate the items list and add a blank entry as the default row
        if(items == null)  items = new ArrayList<>();
        // selectedIndex is the last id handed out, so the default row gets id 2. Removal does not
        // lower it.
        selectedIndex = 1;
        addPlank(null, null);


        LayoutTransition transition = new LayoutTransition();
        this.setLayoutTransition(transition);

    }







    @Override
    public final void addPlank(Object obj, String tag) {
        // A null obj is allowed and adds or keeps a blank row.
        if (obj != null && !(obj instanceof Website)) {
            AppLogger.info("Object to be initialized is not a website object");
            return;
        }

        layoutDone = false;
        Website website = (Website) obj;
        SwipeLayout containerLayout;
        View row;
        int index = selectedIndex;

        // use a random tag if none was given
        if (AppUtils.isEmpty(tag)) {
            // The tag keys the row in getWebsiteElementsInProfile and selectedTags, so each row
            // needs its own tag.
            tag = AppUtils.randomString(16);
        }

        // check if only 1 child (headRow) is present (i.e. this is a place holder row)
        if (getChildCount() == 1) {
            containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_simple, this, false);
            containerLayout.setShowMode(ShowMode.PullOut);
            // Swiping is turned off, so rows are removed through their delete button.
            containerLayout.setSwipeEnabled(false);
            addView(containerLayout);
            index++;
            selectedIndex = index;
            containerLayout.setId(index);
            items.add(index);
            containerLayout.addSwipeListener(new PlankSwipeListener(this, index, 1)); // initialize with index as we already write the increment process above
            containerLayout.setTag(tag);
            bindSwipeLayout(containerLayout);
            row = containerLayout;
            // setup the row
            setupWebsiteRow(row, obj);

            // notify the layout change listener
            if (layoutChangeListener != null)
                layoutChangeListener.notifyPlankShown(this);
            // Returning here skips the blank-row check below, which would otherwise read the row
            // just added.
            return;
        }

        // check the last row to see if it is blank
        int count = getChildCount();
        // Rows are appended, so the last child is the newest row.
        row = getChildAt(count - 1);
        if (row == null) {
            return;
        }

        // get the last row's text and check for its content
        EditText etWebsite = (EditText) row.findViewById(R.id.row_edit_data);
        String websiteString = etWebsite.getText().toString();
        // A new row is added only when the last row has text, so this method never leaves two
        // blank rows at the end.
        if (!AppUtils.isEmpty(websiteString)) {
            // add a new row
            containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_simple, this, false);
            containerLayout.setShowMode(ShowMode.PullOut);
            containerLayout.setSwipeEnabled(false);
            addView(containerLayout);
            index++;
            selectedIndex = index;
            containerLayout.setId(index);
            items.add(index);
            containerLayout.addSwipeListener(new PlankSwipeListener(this, index, 1)); // initialize with index as we already write the increment process above
            containerLayout.setTag(tag);
            bindSwipeLayout(containerLayout);
            row = containerLayout;
            // setup the row
            setupWebsiteRow(row, obj);
        } else {
            // reuse the blank last row for the provided values
            if (obj != null) {
                // this check to handle the possibility of blank objects passed to this method as dummy objects
                row.setTag(tag);
                // With a null obj and a blank last row, nothing changes except the notification
                // below.
                setupWebsiteRow(row, obj);
            }
        }

        // notify the layout change listener
        if (layoutChangeListener != null)
            layoutChangeListener.notifyPlankShown(this);
    }


    @Override
    public final void removePlank(SwipeLayout deleteButton) {
        int id = -1;
        View row = deleteButton;
        layoutDone = true;
        if ((Object) deleteButton instanceof EditText) {
            row = (View) deleteButton.getTag();
            id = row.getId();
        } else if (deleteButton instanceof SwipeLayout) {
            id = deleteButton.getId();
        } else {
            row = null;
        }
        // Ids listed in removedTags are skipped, so a repeated delete does nothing.
        if(removedTags.contains(id)) {
            // already removed, ignore this process
            return;
        }
        if(row == null)  return;
        removeView(row);
        // The cast removes the id as a value, not as an index into items.
        items.remove((Integer) id);
        tagValues.remove((Integer) id);
        // removes the tag only if editing mode.
        if(editOnProfile) {
            String tag = (String) row.getTag();
            if(selectedTags.contains(tag)) {
                selectedTags.remove(tag);
            }
        }
        // notify the allocator about the removed plank
        if (plankRemovedListener != null) {
            // The count is taken after removal and includes the head row.
            plankRemovedListener.onAllocatorSelected(getChildCount(), this);
        }
    }


    public final void setupWebsiteRow(View row, Object obj) {
        if(obj != null && !(obj instanceof Website)) {
            AppLogger.info("Object to be initialized is not a website object");
            return;
        }
        Website website = (Website) obj;
        Spinner spinner = (Spinner)row.findViewById(R.id.row_spinner_type);
        // Website rows take their labels from phone_labels, the same list the phone rows use.
        List<String> stringList = Arrays.asList(context.getResources().getStringArray(R.array.phone_labels));
        ArrayAdapter<String> adapter = new StringListAdapter(context, stringList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner's tag holds the row id so its listener can find the row.
        spinner.setTag(row.getId());
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        ImageView ivDelete = (ImageView) row.findViewById(R.id.delete_button_image_view);
        ivDelete.setTag(row);
        ivDelete.setOnClickListener(deleteClickListener);
        EditText etWebsite = (EditText) row.findViewById(R.id.row_edit_data);
        etWebsite.setHint(context.getString(R.string.card_detail_view_website));
        etWebsite.setInputType(InputType.TYPE_CLASS_TEXT);
        etWebsite.setTag(row);
        etWebsite.setOnFocusChangeListener(spinnerListener);

        if (website != null) {
            // fill the row with the website's values
            etWebsite.setText(website.getAddress());
            List<String> prefilledLabels = new ArrayList<>();
            prefilledLabels.addAll(Arrays.asList(context.getResources().getStringArray(R.array.phone_labels)));
            // A label not found in phone_labels is left to applySpinnerSelection to handle.
            applySpinnerSelection(spinner, prefilledLabels, website.getLabel());
        }
    }


    /**
     * Returns the non-empty website entries keyed by their row tags.
     */
    public HashMap<String, Object> getWebsiteElementsInProfile() {
        // The result is keyed by row tag, and rows with empty text are left out. Rows are looked
        // up without a null check, so every id in items must still name a child.
        HashMap<String, Object> result = new HashMap<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            View row = findViewById(id);
            // get the text field
            EditText etWebsite = (EditText) row.findViewById(R.id.row_edit_data);
            String websiteString = etWebsite.getText().toString();
            // now verify if this website has an address
            if(!AppUtils.isEmpty(websiteString)) {
                // The label is null when tagValues holds nothing for this row.
                String websiteLabel = tagValues.get(id);
                Website website = new Website(websiteString, null, websiteLabel);
                result.put((String)row.getTag(), website);
            }
        }
        return result;
    }

    /**
     * Websites are returned in items order. Rows no longer found and rows with empty text are
     * skipped.
     */
    public ArrayList<Website> getWebsitesList() {
        ArrayList<Website> result = new ArrayList<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            View row = findViewById(id);
            if(row != null) {
                // get the text field
                EditText etWebsite = (EditText) row.findViewById(R.id.row_edit_data);
                String websiteString = etWebsite.getText().toString();
                // now verify if this website has an address
                if (!AppUtils.isEmpty(websiteString)) {
                    String websiteLabel = tagValues.get(id);
                    Website website = new Website(websiteString, null, websiteLabel);
                    result.add(website);
                }
            }
        }
        return result;
    }



}
