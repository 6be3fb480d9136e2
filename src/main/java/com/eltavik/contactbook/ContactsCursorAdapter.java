/*
 * Turns each row of a contacts cursor into a list row. newView inflates the contact_plank layout,
 * and bindView fills in the display name and organization text. bindView also sets a click
 * listener that starts Profile with the row's contact id, read back from the view tag. The context
 * given to the constructor must be an Activity, because newView casts it to get a layout inflater.
 */
package com.eltavik.contactbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltavik.profiledisplay.Profile;

import net.BravaTix.R;

public class ContactsCursorAdapter extends CursorAdapter {


    private static final String TAG = "ContactsCursorAdapter";
    private Context mContext;
    private Cursor mContactsCursor;

    public ContactsCursorAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        // Keep a reference to the cursor so its state can be checked later.
        mContactsCursor = c;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if(view != null) {
            // Now set the proper values in the view
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            // Read by literal column name, so the query behind the cursor must project a column
            // called organization alongside _ID and the display name.
            String smallBlurb = cursor.getString(cursor.getColumnIndex("organization"));

            TextView tv = (TextView) view.findViewById(R.id.contactbook_contact_name);
            // Empty text is set explicitly because rows are recycled; without the else branch a
            // reused row would keep the previous contact's name.
            if (!TextUtils.isEmpty(name)) {
                tv.setText(name);
            } else {
                tv.setText("");
            }

            tv = (TextView) view.findViewById(R.id.contactbook_contact_sm_info);
            if (!TextUtils.isEmpty(smallBlurb)) {
                tv.setText(smallBlurb);
            } else {
                tv.setText("");
            }

            if(contactId != null) {
                // The id travels on the view tag, so the click handler reads the clicked row's id
                // rather than a value captured from this bind.
                view.setTag(contactId);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String contactIdClicked = null;
                    Log.i(TAG, "viewTag: " + v.getTag());
                    if (v.getTag() != null) {
                        contactIdClicked = (String) v.getTag();
                    }
                    Intent profileIntent = new Intent(mContext, Profile.class);
                    // The extra is named RAW_CONTACT_ID but carries the Contacts._ID value, or
                    // null when the tag was never set.
                    profileIntent.putExtra("RAW_CONTACT_ID", contactIdClicked);
                    mContext.startActivity(profileIntent);
                }
            });
        }
    }

    private static class ViewHolder {
        protected TextView name;
        protected ImageButton pic;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The name is read only to log a warning; it does not affect the row that is returned.
        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        if (TextUtils.isEmpty(contactName)) {
            Log.w(TAG, "#newView Contact name is blank or null.");
        }

        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        // Inflated with a null root, so the list's layout parameters are not applied here;
        // bindView fills in the content afterwards.
        View row = inflater.inflate(R.layout.contact_plank, null);

        return row;
    }

}
