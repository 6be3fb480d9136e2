/*
 * Handles a click on a phone-type icon by opening a dialog that lists every phone type from
 * Phone.PHONE_TYPE_ARRAY with a matching icon. The clicked view must be an ImageView. It is
 * handed, together with the shown dialog, to a PhoneTypeItemListener, which applies the chosen
 * type's icon to it and records the type in the container's typesById map.
 */
package app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.R;
import com.bravatix.adapters.PhoneTypeAdapter;
import com.bravatix.models.Phone;

public final class PhoneTypeClickListener implements View.OnClickListener {
    public final PhoneListView container;

    public PhoneTypeClickListener(PhoneListView container) {
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        // Create a dialog.
        final ImageView imgPhoneType = (ImageView) v;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(container.context);
        LayoutInflater inflater = LayoutInflater.from(container.context);
        View dialogView = inflater.inflate(R.layout.layout_dialog_phone_type_selector, container, false);
        Context context = container.context;
        String[] types = Phone.PHONE_TYPE_ARRAY;
        // The adapter's types and icon array are assigned directly after construction, with
        // iconIds sized to match types so each position has one icon slot.
        PhoneTypeAdapter adpType = new PhoneTypeAdapter(context, -1, types);
        adpType.iconIds = null;
        adpType.types = types;
        adpType.iconIds = new int[types.length];
        adpType.context = context;
        // Pick an icon for each phone type; unknown types get the mobile icon.
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            // A null entry leaves its slot at 0. Matching ignores case, so "FAX" and "fax" get the
            // same icon.
            if (type != null) {
                if (type.equalsIgnoreCase(Phone.TYPE_MOBILE)) {
                    adpType.iconIds[i] = R.drawable.mobile;
                } else if (types[i].equalsIgnoreCase(Phone.TYPE_LANDLINE)) {
                    adpType.iconIds[i] = R.drawable.landline;
                } else if (types[i].equalsIgnoreCase(Phone.TYPE_FAX)) {
                    adpType.iconIds[i] = R.drawable.fax;
                } else {
                    adpType.iconIds[i] = R.drawable.mobile;
                }
            }
        }
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_types);
        listView.setAdapter(adpType);
        dialogBuilder.setView(dialogView);

        // The item listener is attached after show so it can be given the created dialog to
        // dismiss; listView is the same instance already placed in the dialog.
        AlertDialog alertDialog = dialogBuilder.show();

        // Set item click listener.
        listView.setOnItemClickListener(new PhoneTypeItemListener(this, imgPhoneType, alertDialog));
    }
}
