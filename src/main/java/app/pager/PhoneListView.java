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
import com.bravatix.adapters.SplitNameArrayAdapter;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A layout that lists phone entries as swipeable rows.
 */
public final class PhoneListView extends PlankContainerLayout {

    /**
     * One listener instance serves every row's country spinner. It tells rows apart by the row id
     * that setupPhoneRow puts in each spinner's tag.
     */
    public final TypedItemSelectedListener countryListener = new TypedItemSelectedListener(this, 3);

    // phone types and country codes of the rows, keyed by row id
    public final LinkedHashMap<Integer, String> typesById;
    /**
     * This map stays null unless editOnProfile is true, so every read or write must sit behind an
     * editOnProfile check.
     */
    public LinkedHashMap<Integer, String> countryIsosById;

    /**
     * The head row is added first and a blank default row after it, so child 0 is always the head
     * row and rows start at child 1.
     */
    public PhoneListView(Activity activity, boolean editOnProfile) {
        super(activity);
        this.editOnProfile = editOnProfile;   // whether the rows are edited on the profile
        setOrientation(LinearLayout.VERTICAL);
        context = activity;
        // Keyed by row id, this holds the label currently shown in each row's type spinner.
        tagValues = new LinkedHashMap<>();

        // instantiate secondary maps
        typesById = new LinkedHashMap<>();
        // country codes are only kept when editing the profile
        if(this.editOnProfile)
            countryIsosById = new LinkedHashMap<>();

        // set up the head row
        View headRow = LayoutInflater.from(activity).inflate(R.layout.generic_list_header, this, false);
        TextView tvTitle = (TextView) headRow.findViewById(R.id.header_title);
        ((ImageView) headRow.findViewById(R.id.btn_add_row)).setOnClickListener(labelClickListener);
        tvTitle.setText(activity.getString(R.string.editor_section_phones));
        addView(headRow);

        // register as a layout change listener
        layoutChangeListener = new PlankLayoutChangeListener(this);
        // The listener is created before the first addPlank call so the default row's
        // notifyPlankShown reaches it.
        this.addOnLayoutChangeListener(layoutChangeListener);

        // instantiate the items list and add a blank entry as the default row
        if(items == null)  items = new ArrayList<>();
        // selectedIndex is the last row id handed out. addPlank increments it before use, so the
        // default row gets id 2, the next row id 3, and so on. removePlank does not lower it, so
        // removed ids are not handed out again.
        selectedIndex = 1;
        addPlank(null, null);

        // The transition is set after the default row is added, so adding that row is not
        // animated.
        LayoutTransition transition = new LayoutTransition();
        this.setLayoutTransition(transition);

    }




    // ###########################################################################################
    // ###################################UTILITY_METHODS#########################################
    // ###########################################################################################
    /**
     * Parses the spinner selection value and returns the country code contained within.
     * @param spinnerValue the selected spinner value
     * @return the country code, or an empty String if the value is null.
     */
    public static String parseCountryCode(String spinnerValue) {
        // A null value becomes "", which splits to [""] and returns "", as documented. For
        // example, "+44 United Kingdom" gives "44". A first token without a plus is returned as it
        // is.
        String result = spinnerValue != null ? spinnerValue : "";
        String[] array;
        array = result.split("\\s");
        // Whitespace-only input splits to an empty array and returns null. Leading whitespace
        // makes the first token "" and returns "".
        result = array != null && array.length > 0 ? array[0] : null;
        result = result != null && result.startsWith("+") ? result.substring(1) : result;

        return result;
    }
    // ###########################################################################################
    // #################################END_UTILITY_METHODS#######################################
    // ###########################################################################################








    // ###########################################################################################
    // ###################################IMPLEMENTED_METHODS#####################################
    // ###########################################################################################

    @Override
    public final void addPlank(Object obj, String tag) {
        // A null obj is allowed and adds or keeps a blank row.
        if (obj != null && !(obj instanceof Phone)) {
            AppLogger.info("Object to be added is not of type phone");
            return;
        }

        layoutDone = false;
        Phone phone = (Phone) obj;
        View row;
        SwipeLayout containerLayout;
        // index starts at the last id handed out and is incremented before it is used as the new
        // row's id.
        int index = selectedIndex;

        // use a random tag if none was given
        if (AppUtils.isEmpty(tag)) {
            // The tag keys the row in getPhoneElementsInProfile and in selectedTags, so each row
            // needs its own tag.
            tag = AppUtils.randomString(16);
        }

        // check if only 1 child (headRow) is present (i.e. this is a place holder row)
        if (getChildCount() == 1) {
            // Both layouts must contain every view id that setupPhoneRow looks up.
            if(editOnProfile) {
                containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_widget, this, false);
            } else {
                containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_simple, this, false);
            }
            containerLayout.setShowMode(ShowMode.PullOut);
            // Swiping is turned off, so rows are removed through their delete button.
            containerLayout.setSwipeEnabled(false);
            addView(containerLayout);
            // The new id is stored in selectedIndex, the view id, items and the swipe listener,
            // and all four must agree.
            index++;
            selectedIndex = index;
            containerLayout.setId(index);
            items.add(index);
            containerLayout.addSwipeListener(new PlankSwipeListener(this, index, 1));
            containerLayout.setTag(tag);
            bindSwipeLayout(containerLayout);
            row = containerLayout;
            // setup the row
            setupPhoneRow(row, obj);

            // notify the layout change listener
            if (layoutChangeListener != null)
                layoutChangeListener.notifyPlankShown(this);
            // Returning here skips the blank-row check below, which would otherwise read the row
            // just added.
            return;
        }

        // check the last row to see if it is blank
        int count = getChildCount();
        // Rows are appended with addView, so the last child is the newest row.
        row = getChildAt(count - 1);
        if (row == null) {
            return;
        }
        // get the phone edittext check for its content
        EditText etPhone = (EditText) row.findViewById(R.id.row_edit_data);
        // A new row is added only when the last row has text. Otherwise that blank row is reused,
        // so this method never leaves two blank rows at the end.
        String phoneText = etPhone.getText().toString();
        if (!AppUtils.isEmpty(phoneText)) {
            // add a new row
            if(editOnProfile) {
                containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_widget, this, false);
            } else {
                containerLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.custom_row_tv_data_simple, this, false);
            }
            containerLayout.setShowMode(ShowMode.PullOut);
            containerLayout.setSwipeEnabled(false);
            addView(containerLayout);
            index++;
            selectedIndex = index;
            containerLayout.setId(index);
            items.add(index);
            containerLayout.addSwipeListener(new PlankSwipeListener(this, index, 1));
            containerLayout.setTag(tag);
            bindSwipeLayout(containerLayout);
            row = containerLayout;
            // setup the row
            setupPhoneRow(row, obj);
        } else {
            // reuse the blank last row for the provided values
            if (obj != null) {
                // this check to handle the possibility of blank objects passed to this method as dummy objects
                row.setTag(tag);
                // With a null obj and a blank last row, nothing changes except the notification
                // below.
                setupPhoneRow(row, obj);
            }
        }

        // notify the layout change listener
        if (layoutChangeListener != null)
            layoutChangeListener.notifyPlankShown(this);
    }



    /**
     * The given view is removed with its entries in items, tagValues and typesById, plus
     * countryIsosById and selectedTags when editing.
     */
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
        // Ids listed in removedTags are skipped, so a second delete of the same row does nothing.
        if(removedTags.contains(id)) {
            // already removed, ignore this process
            return;
        }
        // The check sits after the removedTags test, so an unknown view type with id -1 ends here.
        if(row == null)  return;
        removeView(row);
        // The cast makes List.remove drop the value rather than an index. With items [2, 3, 5],
        // remove((Integer) 3) leaves [2, 5], while remove(3) would address index 3.
        items.remove((Integer) id);
        tagValues.remove((Integer) id);
        typesById.remove((Integer) id);
        // do further cleanup if in editing mode
        if(editOnProfile) {
            // This is only reached when editing, the only case where the map exists.
            countryIsosById.remove((Integer) id);
            String tag = (String) row.getTag();
            if(selectedTags.contains(tag)) {
                selectedTags.remove(tag);
            }
        }
        // notify the allocator about the removed plank
        if (plankRemovedListener != null) {
            // The count is taken after removal and includes the head row. A head row plus two rows
            // gives 2 after one removal.
            plankRemovedListener.onAllocatorSelected(getChildCount(), this);
        }
    }


    /**
     * Rows with empty text are left out. The country spinner lists country_code_values, but its
     * position is read against phone_country_isos, so both arrays must keep the same order and
     * length.
     */
    public HashMap<String, Object> getPhoneElementsInProfile() {
        /*
         * Returns the non-empty phone entries keyed by their row tags.
         */
        HashMap<String, Object> result = new HashMap<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            // The row is found by its id, which is the value stored in items.
            View row = findViewById(id);
            EditText etPhone = (EditText) row.findViewById(R.id.row_edit_data);
            String phoneString = etPhone.getText().toString();
            if(!AppUtils.isEmpty(phoneString)) {
                String phoneTag = tagValues.get(id);
                String phoneType = typesById.get(id);
                // A missing type falls back to mobile, the same default used in getPhoneNumbers
                // and setupPhoneRow.
                phoneType = phoneType != null ? phoneType : Phone.TYPE_MOBILE;
                String countryIso = countryIsosById.get(id);
                Spinner countrySpinner = (Spinner) row.findViewById(R.id.row_country_iso);
                int selectedIndex = countrySpinner.getSelectedItemPosition();
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.phone_country_isos, R.layout.simple_spinner_item_16sp);
                String countryCodeStr = adapter.getItem(selectedIndex).toString();
                Phone phone = new Phone(countryIso, null, phoneString, phoneTag, phoneType);
                phone.setIsoCode(countryCodeStr);
                phone.setCountryIso(countryCodeStr);

                // Two rows given the same tag share one key, and the later row in items wins.
                result.put((String)row.getTag(), phone);
            }
        }
        return result;
    }

    /**
     * Phones are returned in items order. Rows no longer found and rows with empty text are
     * skipped.
     */
    public ArrayList<Phone> getPhoneNumbers() {
        ArrayList<Phone> result = new ArrayList<>();
        for(int i = 0; i < items.size(); i++) {
            int id = items.get(i);
            View row = findViewById(id);
            if(row != null) {
                EditText etPhone = (EditText) row.findViewById(R.id.row_edit_data);
                String phoneString = etPhone.getText().toString();
                if (!AppUtils.isEmpty(phoneString)) {
                    String phoneTag = tagValues.get(id);
                    String phoneType = typesById.get(id);
                    phoneType = phoneType != null ? phoneType : Phone.TYPE_MOBILE;
                    // The country is only read when editing, because the map is null otherwise.
                    String countryIso = editOnProfile ? countryIsosById.get(id) : null;
                    Phone phone = new Phone(countryIso, null, phoneString, phoneTag, phoneType);
                    result.add(phone);
                }
            }
        }
        return result;

    }


    // sets up a phone row, pre-filled from the given phone if there is one
    public final void setupPhoneRow(View row, Object obj) {
        // check if valid object was passed here
        if(obj != null && !(obj instanceof Phone)) {
            AppLogger.info("Object to be initialized is not a phone object");
            return;
        }
        Phone phone = (Phone) obj;

        Spinner spinner = (Spinner)row.findViewById(R.id.row_spinner_type);
        List<String> labels = Arrays.asList(context.getResources().getStringArray(R.array.phone_labels));
        ArrayAdapter<String> adapter = new StringListAdapter(context, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner's tag holds the row id so the shared listener can find the row's entries in
        // the maps.
        spinner.setTag(row.getId());
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        tagValues.put(row.getId(), spinner.getSelectedItem().toString());
        ImageView ivDelete = (ImageView) row.findViewById(R.id.delete_button_image_view);
        // The delete button and the text field hold the row itself, not its id.
        ivDelete.setTag(row);
        ivDelete.setOnClickListener(deleteClickListener);
        EditText etPhone = (EditText) row.findViewById(R.id.row_edit_data);
        etPhone.setHint(context.getString(R.string.card_detail_view_phone));
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setTag(row);
        etPhone.setOnFocusChangeListener(spinnerListener);

        // phone type icon, opens the type choice on click
        ImageView ivShowTypes = (ImageView) row.findViewById(R.id.row_icon_type);
        // The type icon holds the row id, like the spinners.
        ivShowTypes.setTag(row.getId());
        ivShowTypes.setOnClickListener(new PhoneTypeClickListener(this));

        // setup country iso if this list view is for editing the profile
        Spinner countrySpinner = (Spinner) row.findViewById(R.id.row_country_iso);
        // the country spinner is only set up when editing the profile
        if(editOnProfile) {
            List<String> mStringList = Arrays.asList(context.getResources().getStringArray(R.array.country_code_values));
            ArrayAdapter<String> dataAdapter = new SplitNameArrayAdapter(context, mStringList, true);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(dataAdapter);
            countrySpinner.setSelection(0); // sets it to first value
            countrySpinner.setTag(row.getId());
            countrySpinner.setOnItemSelectedListener(countryListener);
        }

        if (phone != null) {
            // fill the row with the phone's values
            etPhone.setText(phone.getNumberWithAreaCode());
            // This changes the caller's Phone object, because its area code is now part of the
            // text in the field.
            phone.setAreaCode(null); // the area code is already part of the number set above
            List<String> prefilledLabels = new ArrayList<>();
            prefilledLabels.addAll(Arrays.asList(context.getResources().getStringArray(R.array.phone_labels)));
            // The label is read back from the spinner rather than taken from the phone, so
            // tagValues holds a label the spinner actually shows.
            applySpinnerSelection(spinner, prefilledLabels, phone.getPhoneLabel());
            // update the tag value
            String phoneTypeLabel = spinner.getSelectedItem() == null ? null : spinner.getSelectedItem().toString();
            tagValues.put(row.getId(), phoneTypeLabel);
            // set icon based on phone type availability
            ivShowTypes.setImageResource(phone.getPhoneTypeIconResId(context));
            // set the appropriate phone number type
            String phoneTypeKey = phone.getPhoneType();
            // An empty type is stored as mobile, so typesById never holds an empty type for a
            // filled row.
            phoneTypeKey = AppUtils.isEmpty(phoneTypeKey) ? Phone.TYPE_MOBILE : phoneTypeKey;
            typesById.put(row.getId(), phoneTypeKey);
            // select the phone's country in the country spinner
            if(editOnProfile) {
                phone.toString();
                String countryIso = phone.getCountryIso();
                int position;
                if(countryIso == null) {
                    // no iso code, so look the country code up in the list of codes
                    AppLogger.warn("Iso code is null");
                    // Only entries starting with "+" are compared, on their first whitespace token
                    // and ignoring case. The code must therefore carry its plus, for example
                    // "+44".
                    String code = phone.getCountryCode();
                    String[] str = getResources().getStringArray(R.array.country_code_values);
                    int pos = 0;
                    position = -1;
                    for(String s: str) {
                        if(s.startsWith("+") && code.equalsIgnoreCase(s.split("\\s")[0])) {
                            position = pos;
                            break;
                        }
                        pos++;
                    }
                    // position stays -1 when no entry matches.
                    if(position == -1) {
                        AppLogger.warn("country code not found in the array of codes");
                    }

                } else {
                    ArrayAdapter adapter1 = ArrayAdapter.createFromResource(context, R.array.phone_country_isos, R.layout.simple_spinner_item_16sp);
                    // getPosition gives -1 for an iso code not in phone_country_isos. That index
                    // is then applied to the country_code_values spinner, which relies on the two
                    // arrays keeping the same order.
                    position = adapter1.getPosition(countryIso);
                }
                countrySpinner.setSelection(position);
                String selectedCodeWithCountry = countrySpinner.getSelectedItem() != null ? countrySpinner.getSelectedItem().toString() : null;
                // What is stored is the code parsed from the shown entry, for example "44" from
                // "+44 …", not the iso value.
                countryIso = parseCountryCode(selectedCodeWithCountry);
                countryIsosById.put(row.getId(), countryIso);

            }
        }

    }
    // ###########################################################################################
    // ################################END_IMPLEMENTED_METHODS####################################
    // ###########################################################################################



}
