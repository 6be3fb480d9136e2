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

/**
 * One header row followed by one swipeable address row per entry. A row's view id is its key in
 * items, tagValues and countries, and its tag is the string key used in the profile map.
 */
public final class AddressElementsView extends PlankContainerLayout {
    public final FocusDispatcher focusListener;
    public final TypedItemSelectedListener labelSelectedListener;
    public final LinkedHashMap countries;

    public AddressElementsView(Activity context, boolean z) {
        super(context);
        this.focusListener = new FocusDispatcher(this, 2);
        this.labelSelectedListener = new TypedItemSelectedListener(this, 2);
        this.editOnProfile = z;
        setOrientation(VERTICAL);
        this.context = context;
        this.tagValues = new LinkedHashMap();
        // Holds the country for each row, keyed by row view id. readAddress counts a set country
        // as content even when every text field is empty.
        this.countries = new LinkedHashMap();
        View inflate = LayoutInflater.from(context).inflate(R.layout.cardback_expandable_details, this, false);
        TextView textView = (TextView) inflate.findViewById(R.id.item_number_header);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.cardback_add_details);
        imageView.setOnClickListener(this.labelClickListener);

        textView.setText(context.getString(R.string.title_contact_info_card_back_address));
        // The header has to be added before the first addPlank call, which treats getChildCount()
        // == 1 as meaning no rows exist yet.
        addView(inflate);
        addOnLayoutChangeListener(this.layoutChangeListener);
        String str = null;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Ids are incremented before use, so the first row gets id 2, the next 3, and so on.
        this.selectedIndex = 1;
        // Starts with one blank row so there is always a row to type into.
        addPlank(str, str);
        // Set after the first row is added, so only later additions and removals animate.
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    public final void addPlank(final Object obj, String str) {
        if (obj == null || (obj instanceof Address)) {
            this.layoutDone = false;
            final Address address = (Address) obj;
            // A missing key gets a random 16-character tag, so every row still has a key in the
            // profile map.
            if (AppUtils.isNullOrEmpty(str)) {
                str = AppUtils.generateRandomString(16);
            }
            if (getChildCount() == 1) {
                final View inflate = LayoutInflater.from(context).inflate(R.layout.address_elements_layout, this, false);
                final SwipeLayout swipeLayout = (SwipeLayout) inflate;
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(inflate);
                this.selectedIndex++;
                swipeLayout.setId(selectedIndex);
                this.items.add(Integer.valueOf(this.selectedIndex));
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                // This tag is the row's key in getAddressElementsInProfile and in selectedTags.
                swipeLayout.setTag(str);
                bindSwipeLayout(swipeLayout);
                bindAddress(swipeLayout, address);
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            } else {
                View childAt = getChildAt(getChildCount() - 1);
                if (childAt != null) {
                    // Only add a new row when the last one already has content
                    if (readAddress(childAt) != null) {
                        final View swipeLayout2 = LayoutInflater.from(context).inflate(R.layout.address_elements_layout, this, false);
                        final SwipeLayout swipeLayout3 = (SwipeLayout) swipeLayout2;
                        swipeLayout3.setShowMode(ShowMode.PullOut);
                        swipeLayout3.setSwipeEnabled(false);
                        addView(swipeLayout2);
                        this.selectedIndex++;
                        swipeLayout3.setId(selectedIndex);
                        this.items.add(Integer.valueOf(this.selectedIndex));
                        swipeLayout3.addSwipeListener(new PlankSwipeListener(this, this.selectedIndex, 1));
                        swipeLayout3.setTag(str);
                        bindSwipeLayout(swipeLayout3);
                        bindAddress(swipeLayout3, address);
                    } else if (obj != null) {
                        // Reusing the blank row replaces its key, so an entry loaded from a map
                        // keeps its own key.
                        childAt.setTag(str);
                        bindAddress(childAt, address);
                    }
                }
                if (this.layoutChangeListener != null) {
                    this.layoutChangeListener.notifyPlankShown(this);
                }
            }
        } else {
            AppLogger.info("Object to be added is not of type address");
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
        // Ids listed in removedTags are never removed here.
        if (!this.removedTags.contains(Integer.valueOf(i)) && view != null) {
            removeView(view);
            this.items.remove(Integer.valueOf(i));
            this.tagValues.remove(Integer.valueOf(i));
            if (this.editOnProfile) {
                String str = (String) view.getTag();
                // The row's string key leaves selectedTags only when editing the profile.
                if (this.selectedTags.contains(str)) {
                    this.selectedTags.remove(str);
                }
            }
            if (this.plankRemovedListener != null) {
                // The count includes the header, so 1 means no rows remain.
                this.plankRemovedListener.onAllocatorSelected(getChildCount(), this);
            }
        }
    }

    /**
     * Returns null only when street1, street2, city, state, zip and country are all empty. A label
     * alone does not make an address. Text is trimmed, so whitespace-only input counts as empty.
     */
    public final Address readAddress(View view) {
        Address address;
        EditText editText = (EditText) view.findViewById(R.id.street1);
        EditText editText2 = (EditText) view.findViewById(R.id.street2);
        EditText editText3 = (EditText) view.findViewById(R.id.city);
        EditText editText4 = (EditText) view.findViewById(R.id.state);
        EditText editText5 = (EditText) view.findViewById(R.id.zip);
        String trim = editText.getText().toString().trim();
        String trim2 = editText2.getText().toString().trim();
        String trim3 = editText4.getText().toString().trim();
        String trim4 = editText5.getText().toString().trim();
        String trim5 = editText3.getText().toString().trim();
        String str = null;
        String str2 = this.countries == null ? null : (String) this.countries.get(Integer.valueOf(view.getId()));
        if (this.tagValues != null) {
            str = (String) this.tagValues.get(Integer.valueOf(view.getId()));
        }

        if (AppUtils.isNullOrEmpty(trim) && AppUtils.isNullOrEmpty(trim2) && AppUtils.isNullOrEmpty(trim3) && AppUtils.isNullOrEmpty(trim5) && AppUtils.isNullOrEmpty(trim4) && AppUtils.isNullOrEmpty(str2)) {
            address = null;
        } else {
            // The label comes from tagValues under the row id, not from the spinner.
            address = new Address(trim, trim2, str);
            address.setCity(trim5);
            address.setState(trim3);
            address.setZip(trim4);
            address.setCountry(str2);
        }
        return address;
    }

    /**
     * Keyed by row tag. HashMap loses row order, which getAddressesList keeps. Ids with no view
     * and empty rows are skipped.
     */
    public HashMap<String, Object> getAddressElementsInProfile() {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < this.items.size(); i++) {
            View findViewById = findViewById(((Integer) this.items.get(i)).intValue());
            if (findViewById != null) {
                Address readAddress = readAddress(findViewById);
                if (readAddress != null) {
                    hashMap.put(((String) findViewById.getTag()), readAddress);
                }
            }
        }
        return hashMap;
    }

    public ArrayList<Address> getAddressesList() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            View findViewById = findViewById(((Integer) this.items.get(i)).intValue());
            if (findViewById != null) {
                Address readAddress = readAddress(findViewById);
                if (readAddress != null) {
                    arrayList.add(readAddress);
                }
            }
        }
        return arrayList;
    }

    /**
     * Wires the row's spinners, delete button and fields, then fills them when an address is
     * given. With null, nothing is filled in. Input that is not an Address is logged and ignored.
     */
    public final void bindAddress(View view, Object obj) {
        if (obj == null || (obj instanceof Address)) {
            Address address = (Address) obj;
            Spinner spinner = (Spinner) view.findViewById(R.id.item_type);
            String[] stringArray = this.context.getResources().getStringArray(R.array.pref_label_address_list);
            List asList = Arrays.asList(stringArray);
            StringListAdapter stringListAdapter = new StringListAdapter(this.context, asList);
            stringListAdapter.setDropDownViewResource(17367049);
            spinner.setAdapter(stringListAdapter);
            // Tagged with the row id, the same key readAddress uses for tagValues and countries.
            spinner.setTag(Integer.valueOf(view.getId()));
            spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
            Spinner spinner2 = (Spinner) view.findViewById(R.id.country);
            asList = Arrays.asList(this.context.getResources().getStringArray(R.array.pref_country_list));
            ArrayList arrayList = new ArrayList();
            // Keep only the text after the first space of each entry
            for (String str : (List<String>) asList) {
                if (!AppUtils.isNullOrEmpty(str)) {
                    if (!(str == null || str.length() == 0)) {
                        // Example: "AB Foo Bar" becomes "Foo Bar". An entry with no space becomes
                        // "" but is still kept, so positions follow the non-empty resource
                        // entries.
                        int indexOf = str.indexOf(" ");
                        str = indexOf == -1 ? "" : str.substring(indexOf + 1);
                    }
                    arrayList.add(str);
                }
            }
            SplitNameArrayAdapter splitNameArrayAdapter = new SplitNameArrayAdapter(this.context, arrayList, false);
            splitNameArrayAdapter.setDropDownViewResource(17367049);
            spinner2.setAdapter(splitNameArrayAdapter);
            spinner2.setTag(Integer.valueOf(view.getId()));
            spinner2.setOnItemSelectedListener(this.labelSelectedListener);
            ImageView imageView = (ImageView) view.findViewById(R.id.delete_layout);
            // The delete button and the text fields are tagged with the row view. That is how
            // removePlank finds the row when handed an EditText.
            imageView.setTag(view);
            imageView.setOnClickListener(this.deleteClickListener);
            EditText editText = (EditText) view.findViewById(R.id.street1);
            editText.setHint(this.context.getString(R.string.label_street1));
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTag(view);
            editText.setOnFocusChangeListener(this.focusListener);
            EditText editText2 = (EditText) view.findViewById(R.id.street2);
            editText2.setHint(this.context.getString(R.string.label_street2));
            editText2.setInputType(InputType.TYPE_CLASS_TEXT);
            editText2.setTag(view);
            editText2.setOnFocusChangeListener(this.focusListener);
            EditText editText3 = (EditText) view.findViewById(R.id.city);
            editText3.setHint(this.context.getString(R.string.label_city));
            editText3.setInputType(InputType.TYPE_CLASS_TEXT);
            editText3.setTag(view);
            editText3.setOnFocusChangeListener(this.focusListener);
            EditText editText4 = (EditText) view.findViewById(R.id.state);
            editText4.setHint(this.context.getString(R.string.label_state));
            editText4.setInputType(InputType.TYPE_CLASS_TEXT);
            editText4.setTag(view);
            editText4.setOnFocusChangeListener(this.focusListener);
            EditText editText5 = (EditText) view.findViewById(R.id.zip);
            editText5.setHint(this.context.getString(R.string.label_zip));
            editText5.setInputType(InputType.TYPE_CLASS_TEXT);
            editText5.setTag(view);
            editText5.setOnFocusChangeListener(this.focusListener);
            if (address != null) {
                editText.setText(address.getStreet1());
                editText2.setText(address.getStreet2());
                editText3.setText(address.getCity());
                editText4.setText(address.getState());
                editText5.setText(address.getZip());
                asList = new ArrayList();
                asList.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.pref_label_address_list)));
                PlankContainerLayout.applySpinnerSelection(spinner, asList, address.getLabel());
                String country = address.getCountry();
                if (country != null) {
                    // The stored country is matched against the trimmed names, so it must be the
                    // text after the space, not the raw entry.
                    spinner2.setSelection(arrayList.indexOf(country));
                    return;
                } else {
                    spinner2.setSelection(0);
                    return;
                }
            }
            return;
        }
        AppLogger.info("Object to be added is not of type address");
    }

    /**
     * Every value must be an Address or null, because it is cast before addPlank checks its type.
     * The first entry fills the blank row the constructor made. An entry with all fields empty
     * leaves the last row blank, so the next entry overwrites it.
     */
    public void setAddressElementsMapForProfile(HashMap<String, Object> hashMap) {
        this.valueMap = hashMap;
        if (this.valueMap != null && this.valueMap.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) this.valueMap.entrySet()) {
                String str = (String) entry.getKey();
                addPlank((Address) entry.getValue(), str);
                // Recording the key lets removePlank drop it again when its row is deleted.
                this.selectedTags.add((String) entry.getKey());
            }
        }
    }
}
