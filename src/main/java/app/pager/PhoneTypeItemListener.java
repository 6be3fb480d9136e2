/*
 * Applies a phone type picked from the selector dialog. It looks up the icon and type at the
 * clicked position in the PhoneTypeAdapter, updates the phone-type icon, and stores the type in
 * the owning container's typesById map under the icon's Integer tag. It then closes the dialog.
 */
package app.pager;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.adapters.PhoneTypeAdapter;

public final class PhoneTypeItemListener implements AdapterView.OnItemClickListener {
    public final PhoneTypeClickListener owner;
    public final ImageView imgPhoneType;
    public final AlertDialog alertDialog;

    public PhoneTypeItemListener(PhoneTypeClickListener owner1, ImageView img, AlertDialog mDialog) {
        owner = owner1;
        imgPhoneType = img;
        alertDialog = mDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adp = parent.getAdapter();
        if (adp instanceof PhoneTypeAdapter) {
            PhoneTypeAdapter phoneTypeAdapter = (PhoneTypeAdapter) adp;
            int resId;
            // resId is -1 for a negative position, a null icon array or a position past its end,
            // and in that case the icon keeps its current image.
            if (position < 0) {
                resId = -1;
            } else {
                int[] iconIds = phoneTypeAdapter.iconIds;
                if (iconIds != null && position < iconIds.length) {
                    resId = iconIds[position];
                } else {
                    resId = -1;
                }
            }
            String[] types = phoneTypeAdapter.types;
            String type = types == null ? null : types[position];
            // Set type.
            if(resId != -1) {
                imgPhoneType.setImageResource(resId);
            }
            // The icon's tag must be an Integer key; if the adapter's types array is null, a null
            // type is stored.
            owner.container.typesById.put((Integer) imgPhoneType.getTag(), type);
        }

        // The dialog is dismissed on every click, even when the adapter is not a PhoneTypeAdapter
        // and nothing is stored.
        alertDialog.dismiss();
    }
}
