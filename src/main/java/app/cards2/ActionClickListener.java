/*
 * Routes a click from the contact info card by a type code. Type 0 scrolls the hosting details
 * screen to its location card, and any other type asks for contacts permissions.
 */
package app.cards2;

import android.view.View;

import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppUtils2;

public final class ActionClickListener implements View.OnClickListener {

    public final ContactInfoCardFragment fragment;
    public final int actionType;

    /**
     * The type picks the branch in onClick, and the fragment supplies the activity that each
     * branch acts on.
     */
    public ActionClickListener(ContactInfoCardFragment contactInfoCardFragment, int type) {
        this.actionType = type;
        this.fragment = contactInfoCardFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        switch (this.actionType) {
            case 0:
                // Only a NextGenContactDetailsView host can scroll to a card, so under any other
                // activity a type-0 click does nothing.
                if (contactInfoCardFragment.getActivity() instanceof NextGenContactDetailsView) {
                    ((NextGenContactDetailsView) contactInfoCardFragment.getActivity()).scrollToCard("com.bravatix.location");
                    return;
                }
                return;
            default:
                AppUtils2.requestContactsPermissions(null, contactInfoCardFragment.getActivity());
                return;
        }
    }
}
