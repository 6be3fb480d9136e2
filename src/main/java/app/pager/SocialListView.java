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
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.swipe.PlankSwipeListener;
import com.bravatix.R;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Social;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A layout that lists social entries as swipeable rows.
 */
public final class SocialListView extends PlankContainerLayout {

    /**
     * One listener instance serves every row's type spinner. Rows are told apart by the row id in
     * the spinner's tag.
     */
    public final TypedItemSelectedListener typeListener = new TypedItemSelectedListener(this, 4);

    /**
     * Social rows keep no secondary maps, only tagValues keyed by row id.
     */
    public SocialListView(Activity activity, boolean editOnProfile) {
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
        tvTitle.setText(activity.getString(R.string.editor_section_social));
        addView(headRow);

        // register as a layout change listener
        this.addOnLayoutChangeListener(layoutChangeListener);

        // instantiate the items list and add a blank entry as the default row
        if(items == null)  items = new ArrayList<>();
        // selectedIndex is the last id handed out, so the default row gets id 2 and later rows 3,
        // 4 and so on. Removal does not lower it.
        selectedIndex = 1;
        addPlank(null, null);
        LayoutTransition transition = new LayoutTransition();
        this.setLayoutTransition(transition);
    }







    // ###########################################################################################
    // ################################IMPLEMENTED_METHODS########################################
    // ###########################################################################################


    @Override
    public final void addPlank(Object obj, String tag) {

        // A null obj is allowed and adds or keeps a blank row.
        if (obj != null && !(obj instanceof Social)) {
            AppLogger.info("Object is not an instance of social");
            return;
        }

        layoutDone = false;
        Social social = (Social) obj;
        View row;
        SwipeLayout containerLayout;
        int index = selectedIndex;

        // use a random tag if none was given
        if (AppUtils.isEmpty(tag)) {
            // The tag keys the row in getSocialElementsInProfile and selectedTags, so each row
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
            setupSocialRow(row, obj);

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
        EditText etEmail = (EditText) row.findViewById(R.id.row_edit_data);
        String emailString = etEmail.getText().toString();
        // A new row is added only when the last row has text, so this method never leaves two
        // blank rows at the end.
        if (!AppUtils.isEmpty(emailString)) {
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
            setupSocialRow(row, obj);
        } else {
            // reuse the blank last row for the provided values
            if (obj != null) {
                // this check to handle the possibility of blank objects passed to this method as dummy objects
                row.setTag(tag);
                // With a null obj and a blank last row, nothing changes except the notification
                // below.
                setupSocialRow(row, obj);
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
        if(row == null) return;
        removeView(row);
        // The cast removes the id as a value, not as an index into items.
        items.remove((Integer) id);
        tagValues.remove((Integer) id);
        // perform additional cleanup if in editing mode only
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



    /**
     * Unlike the phone rows, this does not write the row's label into tagValues. The getters read
     * whatever tagValues holds for the id, and get null if nothing was written.
     */
    public final void setupSocialRow(View row, Object obj) {
        if(obj != null && !(obj instanceof Social)) {
            // object is invalid and/ or not of the type defined for this view
            AppLogger.info("Object is not an instance of social");
            return;
        }
        Social social = (Social) obj;

        Spinner spinner = (Spinner)row.findViewById(R.id.row_spinner_type);
        List<String> labels = Arrays.asList(context.getResources().getStringArray(R.array.social_labels));
        ArrayAdapter<String> adapter = new StringListAdapter(context, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The spinner's tag holds the row id for the shared typeListener.
        spinner.setTag(row.getId());
        spinner.setOnItemSelectedListener(typeListener);
        ImageView ivDelete = (ImageView) row.findViewById(R.id.delete_button_image_view);
        ivDelete.setTag(row);
        ivDelete.setOnClickListener(deleteClickListener);
        EditText etEmail = (EditText) row.findViewById(R.id.row_edit_data);
        etEmail.setHint(context.getString(R.string.card_detail_view_social_id));
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT);
        etEmail.setTag(row);
        etEmail.setOnFocusChangeListener(spinnerListener);

        if (social != null) {
            // fill the row with the social entry's values
            etEmail.setText(social.getNetworkId());
            String label = social.getLabel();
            // without a label, derive it from the network
            if(AppUtils.isEmpty(label)) {
                String network = social.getNetwork();
                if(!AppUtils.isEmpty(network)) {
                    // The returned position must be a valid index into social_labels, or get
                    // throws.
                    label = labels.get(Social.getLabelSpinnerPositionFromNetwork(network));
                } else {
                    // both network shorthand and label are empty: use the last
                    // item in the spinner's list as the label
                    AppLogger.info("Both network shorthand and label found to be empty for this social id, a case that needs thorough investigation and shouldn't happen");
                    // labels.size() - 1 is the last entry; a list of five labels gives index 4.
                    label = labels.get(labels.size() - 1);
                }
            }
            SpinnerAdapter spinAdapter = spinner.getAdapter();
            if(spinAdapter instanceof  StringListAdapter) {
                // indexOf returns -1 when the label is not in the list.
                spinner.setSelection(((StringListAdapter) spinAdapter).items.indexOf(label));
            }
        }

    }



    /**
     * Returns the non-empty social entries keyed by their row tags.
     */
    public HashMap<String, Object> getSocialElementsInProfile() {
        // The result is keyed by row tag, and rows with empty text are left out. Rows are looked
        // up without a null check, so every id in items must still name a child.
        HashMap<String, Object> result = new HashMap<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            View row = findViewById(id);
            EditText etEmail = (EditText) row.findViewById(R.id.row_edit_data);
            String emailString = etEmail.getText().toString();
            if(!AppUtils.isEmpty(emailString)) {
                String emailTag = tagValues.get(id);
                // The network is derived from the label held in tagValues, which is null if no
                // label was written for the row.
                Social social = new Social(Social.getNetworkFromLabel(context, emailTag), emailString, emailTag);
                result.put((String)row.getTag(), social);
            }
        }
        return result;
    }

    /**
     * Socials are returned in items order. Rows no longer found and rows with empty text are
     * skipped.
     */
    public ArrayList<Social> getSocialsList() {
        ArrayList<Social> result = new ArrayList<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            View row = findViewById(id);
            if(row != null) {
                EditText etEmail = (EditText) row.findViewById(R.id.row_edit_data);
                String emailString = etEmail.getText().toString();
                if (!AppUtils.isEmpty(emailString)) {
                    String emailTag = tagValues.get(id);
                    Social social = new Social(Social.getNetworkFromLabel(context, emailTag), emailString, emailTag);
                    result.add(social);
                }
            }
        }
        return result;
    }



    // ###########################################################################################
    // ###############################END_IMPLEMENTED_METHODS#####################################
    // ###########################################################################################



}
