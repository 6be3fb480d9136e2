package adapters;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.intouch.misc.ContactTaskHandler;
import net.BravaTix.R;

/**
 * Hears a spinner of the registration form (handler.first is the screen, handler.second the
 * spinner). Kind 5: a new dial code was picked, so the phone number row's error label goes, as the
 * form's text watchers do for their fields.
 */
public final class ItemClickListener implements AdapterView.OnItemSelectedListener {
    public final ContactTaskHandler handler;
    public final int kind;

    public ItemClickListener(ContactTaskHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 5) {
            View errorView = ((Activity) handler.first).findViewById(R.id.reg_email_error);
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
