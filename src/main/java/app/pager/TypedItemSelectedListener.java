package app.pager;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records a spinner's choice under the row id held in the spinner's tag. kind 2: the country of
 * an address row (AddressElementsView.countries); 3: the country code of a phone row
 * (PhoneListView.countryIsosById); any other value: the label of the row (tagValues).
 */
public final class TypedItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final PlankContainerLayout owner;
    public final int kind;

    public TypedItemSelectedListener(PlankContainerLayout owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object tag = adapterView.getTag();
        Object item = adapterView.getItemAtPosition(position);
        if (!(tag instanceof Integer) || item == null) {
            return;
        }
        switch (kind) {
            case 2:
                ((AddressElementsView) owner).countries.put(tag, item.toString());
                break;
            case 3:
                ((PhoneListView) owner).countryIsosById.put((Integer) tag, PhoneListView.parseCountryCode(item.toString()));
                break;
            default:
                owner.tagValues.put((Integer) tag, item.toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
