package app.core.adapters;

import android.app.Activity;
import android.view.View;

import com.bravatix.models.IContact;

import java.util.ArrayList;

/** The common contacts to introduce a contact to: the same rows as RequestInfoContactsAdapter. */
public class IntroContactsAdapter extends RequestInfoContactsAdapter {

    public IntroContactsAdapter(Activity activity, ArrayList<IContact> contacts, View.OnClickListener listener) {
        super(activity, contacts, listener);
    }
}
