package actions;

import android.view.View;

import com.bravatix.adapters.SpaceHeaderViewHolder;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.models.UserSettings;

/**
 * Click on a row of the contact picker. Kind 16: the "my space" row picks the user's own contact,
 * as a tapped result row would.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 16: {
                SpaceHeaderViewHolder holder = (SpaceHeaderViewHolder) target;
                IContact me = UserSettings.getInstance().getMyIContact();
                if (me != null) {
                    ContactSearchResults result = new ContactSearchResults();
                    result.setIContact(me);
                    holder.adapter.selectResult(result);
                }
                break;
            }
            default:
                break;
        }
    }
}
