/*
 * Builds an editable list of postal-address rows under a header that holds an add button, and
 * turns the rows back into Address objects. addPlank inflates each row as a SwipeLayout, gives it
 * the next id from selectedIndex, records that id in items and tags the row with a string key;
 * bindAddress then fills the row's spinners and text fields. The row id is the shared key:
 * spinners carry it, and readAddress uses it to look up the row's label in tagValues and its
 * country in countries. getAddressElementsInProfile and getAddressesList walk items in order and
 * skip rows that are gone or empty, while removePlank undoes what addPlank recorded.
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
import com.bravatix.adapters.SplitNameArrayAdapter;
import com.bravatix.adapters.StringListAdapter;
import com.bravatix.models.Address;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import app.swipe.PlankSwipeListener;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.ui.listeners.FocusDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AddressElementsView extends PlankContainerLayout {
    /**
     * Focus listener placed on all five text fields of every row; each of those fields is tagged
     * with its row view.
     */
    public final FocusDispatcher focusListener;
    public final TypedItemSelectedListener labelSelectedListener;
    /**
     * Country per row, keyed by the row id as an Integer; readAddress reads it from here, and a
     * missing key counts as no country.
     */
    public final LinkedHashMap countries;

    public AddressElementsView(Activity context, boolean editOnProfile) {
        super(context);
        this.focusListener = new FocusDispatcher(this, 2);
        this.labelSelectedListener = new TypedItemSelectedListener(this, 2);
        this.editOnProfile = editOnProfile;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        this.countries = new LinkedHashMap();
        // The header is inflated and added first as child 0, so every address row sits at child
        // index 1 or later and a child count of 1 means no rows exist yet.
        View header = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView headerTitle = (TextView) header.findViewById(R.id.item_number_header);
        ImageView addButton = (ImageView) header.findViewById(R.id.cardback_add_details);
        addButton.setOnClickListener(this.labelClickListener);

        headerTitle.setText(context.getString(R.string.title_contact_info_card_back_address));
        addView(header);
        addOnLayoutChangeListener(this.layoutChangeListener);
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Starting at 1 means the first row gets id 2, because addPlank increments the counter
        // before assigning it; the call below then adds that one blank row so the view never opens
        // with only its header.
        this.selectedIndex = 1;
        addPlank(null, null);
        // The transition is installed after the first row is added, so only later additions and
        // removals animate.
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Adds a row for the given Address, or a blank row when obj is null, under the given key or a
     * random 16-character one when the key is null or empty. With only the header present a row is
     * always added; otherwise the last row decides: if readAddress finds content a new row is
     * appended, else a non-null address is written into that empty row, and a null one adds
     * nothing. Example: after the constructor's blank row with id 2, a first address reuses it and
     * a second appends a new row with id 3.
     */
    @Override
    public final void addPlank(final Object obj, String tag) {
        if (obj == null || (obj instanceof Address)) {
            this.layoutDone = false;
            // Casting null yields null, so the same code serves both a filled and a blank row.
            final Address address = (Address) obj;
            if (AppUtils.isNullOrEmpty(tag)) {
                tag = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View row = LayoutInflater.from(context).inflate(R.layout.address_elements_layout, this, false);
                final SwipeLayout swipeLayout = (SwipeLayout) row;
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(row);
                // Incremented before use, so ids grow by one per appended row.
                this.selectedIndex++;
                swipeLayout.setId(selectedIndex);
                // items keeps row ids in the order rows were appended; both getters walk it to
                // find rows by id.
                this.items.add(Integer.valueOf(this.selectedIndex));
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                swipeLayout.setTag(tag);
                bindSwipeLayout(swipeLayout);
                bindAddress(swipeLayout, address);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View lastRow = getChildAt(getChildCount() - 1);
                if (lastRow != null) {
                    // Only add a new row when the last one already has content
                    if (readAddress(lastRow) != null) {
                        final View row = LayoutInflater.from(context).inflate(R.layout.address_elements_layout, this, false);
                        final SwipeLayout rowSwipeLayout = (SwipeLayout) row;
                        rowSwipeLayout.setShowMode(ShowMode.PullOut);
                        rowSwipeLayout.setSwipeEnabled(false);
                        addView(row);
                        this.selectedIndex++;
                        rowSwipeLayout.setId(selectedIndex);
                        this.items.add(Integer.valueOf(this.selectedIndex));
                        rowSwipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                        rowSwipeLayout.setTag(tag);
                        bindSwipeLayout(rowSwipeLayout);
                        bindAddress(rowSwipeLayout, address);
                    } else if (obj != null) {
                        // The empty row takes over the caller's key, so
                        // getAddressElementsInProfile later reports this address under that key.
                        lastRow.setTag(tag);
                        bindAddress(lastRow, address);
                    }
                }
                // Runs even when nothing changed, for example a null obj with an empty last row.
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            }
        } else {
            AppLogger.info("Object to be added is not of type address");
        }
    }

    /**
     * Accepts either a row or an EditText whose tag is its row, and removes that row with its
     * bookkeeping: the id leaves items, the label leaves tagValues, and in edit-on-profile mode
     * the row's key leaves selectedTags. A row whose id is in removedTags, or one that cannot be
     * resolved, is left untouched.
     */
    @Override
    public final void removePlank(final SwipeLayout swipeLayout) {
        this.layoutDone = true;
        int rowId = -1;
        View view;

        // The cast through Object is what lets an instanceof test against EditText compile for a
        // SwipeLayout parameter; text fields are tagged with their row in bindAddress, so the row
        // and its id come from the tag.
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
            // Boxing the id selects List.remove(Object), so the entry equal to rowId is removed
            // rather than the element at index rowId.
            this.items.remove(Integer.valueOf(rowId));
            this.tagValues.remove(Integer.valueOf(rowId));
            if (this.editOnProfile) {
                String rowTag = (String) view.getTag();
                if (this.selectedTags.contains(rowTag)) {
                    this.selectedTags.remove(rowTag);
                }
            }
            if (this.plankRemovedListener != null) {
                // The count passed on includes the header, so a value of 1 means no address rows
                // remain.
                this.plankRemovedListener.onAllocatorSelected(getChildCount(), this);
            }
        }
    }

    /**
     * Reads the row's five text fields, trimmed, plus its country and label looked up by the row
     * id. Returns null when all five fields and the country are empty; the label is not part of
     * that test, so a row with only a label picked still yields null. Otherwise every value is
     * copied into the Address, empty ones as empty strings.
     */
    public final Address readAddress(View view) {
        Address address;
        EditText street1Input = (EditText) view.findViewById(R.id.street1);
        EditText street2Input = (EditText) view.findViewById(R.id.street2);
        EditText cityInput = (EditText) view.findViewById(R.id.city);
        EditText stateInput = (EditText) view.findViewById(R.id.state);
        EditText zipInput = (EditText) view.findViewById(R.id.zip);
        String street1 = street1Input.getText().toString().trim();
        String street2 = street2Input.getText().toString().trim();
        String state = stateInput.getText().toString().trim();
        String zip = zipInput.getText().toString().trim();
        String city = cityInput.getText().toString().trim();
        String label = null;
        String country = this.countries == null ? null : (String) this.countries.get(Integer.valueOf(view.getId()));
        if (this.tagValues != null) {
            label = (String) this.tagValues.get(Integer.valueOf(view.getId()));
        }

        if (AppUtils.isNullOrEmpty(street1) && AppUtils.isNullOrEmpty(street2) && AppUtils.isNullOrEmpty(state) && AppUtils.isNullOrEmpty(city) && AppUtils.isNullOrEmpty(zip) && AppUtils.isNullOrEmpty(country)) {
            address = null;
        } else {
            address = new Address(street1, street2, label);
            address.setCity(city);
            address.setState(state);
            address.setZip(zip);
            address.setCountry(country);
        }
        return address;
    }

    /**
     * Maps each row's string key to its Address; rows are visited in items order but collected
     * into a HashMap, so callers get no ordering, and rows that are gone or empty are left out.
     */
    public HashMap<String, Object> getAddressElementsInProfile() {
        HashMap addresses = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            View row = findViewById(((Integer) this.items.get(i)).intValue());
            if (row != null) {
                Address address = readAddress(row);
                if (address != null) {
                    addresses.put(((String) row.getTag()), address);
                }
            }
        }
        return addresses;
    }

    /**
     * Same walk as getAddressElementsInProfile, returning only the non-empty addresses as a list
     * in row order.
     */
    public ArrayList<Address> getAddressesList() {
        ArrayList addresses = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            View row = findViewById(((Integer) this.items.get(i)).intValue());
            if (row != null) {
                Address address = readAddress(row);
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        return addresses;
    }

    /**
     * Wires one row: both spinners get fresh adapters and carry the row id, and the text fields
     * get hints, plain-text input and the shared focus listener. With a non-null address it then
     * fills the fields and selects its label and country; with null the widgets stay blank.
     */
    public final void bindAddress(View view, Object obj) {
        if (obj == null || (obj instanceof Address)) {
            Address address = (Address) obj;
            Spinner labelSpinner = (Spinner) view.findViewById(R.id.item_type);
            String[] stringArray = this.context.getResources().getStringArray(R.array.pref_label_address_list);
            List entries = Arrays.asList(stringArray);
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, entries);
            stringListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            labelSpinner.setAdapter(stringListAdapter);
            // The row id stored on the spinner is the same key readAddress uses for tagValues and
            // countries.
            labelSpinner.setTag(Integer.valueOf(view.getId()));
            labelSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            Spinner countrySpinner = (Spinner) view.findViewById(R.id.country);
            entries = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_country_list));
            ArrayList countryNames = new ArrayList();
            // Keep only the text after the first space of each entry
            for (String countryName : (List<String>) entries) {
                // Null or empty entries are dropped, so positions in countryNames can differ from
                // positions in the resource array.
                if (!AppUtils.isNullOrEmpty(countryName)) {
                    if (!(countryName == null || countryName.length() == 0)) {
                        int spaceIndex = countryName.indexOf(" ");
                        // An entry without a space becomes an empty string yet is still listed; an
                        // entry such as "XX Sample" becomes "Sample".
                        countryName = spaceIndex == -1 ? "" : countryName.substring(spaceIndex + 1);
                    }
                    countryNames.add(countryName);
                }
            }
            SplitNameArrayAdapter splitNameArrayAdapter = new SplitNameArrayAdapter(this.context, countryNames, false);
            splitNameArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(splitNameArrayAdapter);
            countrySpinner.setTag(Integer.valueOf(view.getId()));
            countrySpinner.setOnItemSelectedListener(this.labelSelectedListener);
            ImageView deleteButton = (ImageView) view.findViewById(R.id.delete_layout);
            // The delete button and every text field carry the row view as their tag, so their
            // listeners can reach the row they belong to.
            deleteButton.setTag(view);
            deleteButton.setOnClickListener(this.deleteClickListener);
            EditText street1Input = (EditText) view.findViewById(R.id.street1);
            street1Input.setHint(this.context.getString(R.string.label_street1));
            street1Input.setInputType(InputType.TYPE_CLASS_TEXT);
            street1Input.setTag(view);
            street1Input.setOnFocusChangeListener(this.focusListener);
            EditText street2Input = (EditText) view.findViewById(R.id.street2);
            street2Input.setHint(this.context.getString(R.string.label_street2));
            street2Input.setInputType(InputType.TYPE_CLASS_TEXT);
            street2Input.setTag(view);
            street2Input.setOnFocusChangeListener(this.focusListener);
            EditText cityInput = (EditText) view.findViewById(R.id.city);
            cityInput.setHint(this.context.getString(R.string.label_city));
            cityInput.setInputType(InputType.TYPE_CLASS_TEXT);
            cityInput.setTag(view);
            cityInput.setOnFocusChangeListener(this.focusListener);
            EditText stateInput = (EditText) view.findViewById(R.id.state);
            stateInput.setHint(this.context.getString(R.string.label_state));
            stateInput.setInputType(InputType.TYPE_CLASS_TEXT);
            stateInput.setTag(view);
            stateInput.setOnFocusChangeListener(this.focusListener);
            EditText zipInput = (EditText) view.findViewById(R.id.zip);
            zipInput.setHint(this.context.getString(R.string.label_zip));
            zipInput.setInputType(InputType.TYPE_CLASS_TEXT);
            zipInput.setTag(view);
            zipInput.setOnFocusChangeListener(this.focusListener);
            if (address != null) {
                street1Input.setText(address.getStreet1());
                street2Input.setText(address.getStreet2());
                cityInput.setText(address.getCity());
                stateInput.setText(address.getState());
                zipInput.setText(address.getZip());
                entries = new ArrayList();
                // A mutable copy of the label array is built fresh for applySpinnerSelection to
                // select the address's label.
                entries.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list)));
                PlankContainerLayout.applySpinnerSelection(labelSpinner, entries, address.getLabel());
                String country = address.getCountry();
                if (country != null) {
                    // The stored country is looked up among the stripped names, so it has to be in
                    // that text-after-the-space form to be matched; a null country selects the
                    // first entry.
                    countrySpinner.setSelection(countryNames.indexOf(country));
                    return;
                } else {
                    countrySpinner.setSelection(0);
                    return;
                }
            }
            return;
        }
        AppLogger.info("Object to be added is not of type address");
    }

    /**
     * Stores the map and adds one row per entry, using the entry key as the row key and recording
     * it in selectedTags. The first address lands in the constructor's blank row and each later
     * one appends a row, because the previous row is then filled. For a plain HashMap the
     * iteration order is unspecified, so rows need not follow the order the map was filled in.
     */
    public void setAddressElementsMapForProfile(HashMap<String, Object> hashMap) {
        this.valueMap = hashMap;
        if (this.valueMap != null && this.valueMap.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) this.valueMap.entrySet()) {
                String tag = (String) entry.getKey();
                addPlank((Address) entry.getValue(), tag);
                this.selectedTags.add((String) entry.getKey());
            }
        }
    }
}
