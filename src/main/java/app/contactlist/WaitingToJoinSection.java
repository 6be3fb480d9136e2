/*
 * Extends ContactListBase for the "waiting_to_join" list and adds click handling and row extras. A
 * role click opens SetRoleActivity for a group member when the contact can change roles, and the
 * member's details otherwise; a row click always opens details. bindView lets the base class fill
 * the row first. It then records each shown contact once in seenContacts, matched by iuid ignoring
 * case, and wires the send-invite button on rows that have one.
 */
package app.contactlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.callbacks.ActionClickListener;
import app.cards2.SectionedContactListCardFragment;
import app.videocompression.ErrorLogger;
import app.jalvirix.ContactNavigator;

import com.fenvarix.BaseViewHolder;
import com.bravatix.activities.SetRoleActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.IGroupContact;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import net.BravaTix.R;

/** Section that lists pending contacts who are waiting to join. */
public final class WaitingToJoinSection extends ContactListBase {
    /**
     * Contacts already bound; a contact is added only when no stored contact has a non-empty iuid
     * equal to its own, ignoring case.
     */
    public HashSet seenContacts = new HashSet<>();
    /**
     * Same activity that is passed to the base class.
     */
    public final Activity activity2;

    public WaitingToJoinSection(Activity activity, String apiEndpoint, IContact contact, String title,
                                SectionedContactListCardFragment listener,
                                boolean showActionableGroupRoles) {
        super(activity, apiEndpoint, "waiting_to_join", contact, title,
                listener, showActionableGroupRoles,
                true, 72);
        this.activity2 = activity;
    }

    public void openContact(IContact contact) {
        // A null contact is ignored, so nothing opens for it.
        if (contact != null) {
            Activity mActivity = this.activity;
            final Intent intent = ContactNavigator.createDefaultDetailsIntent(mActivity, contact, false);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public boolean onItemClick(final BaseViewHolder holder, View v, final int position) {

        IContact contact = this.contact;
        ArrayList items = this.items;
        switch (v.getId()) {
            case R.id.plank_role:
                try {
                    // Only a contact that can change roles together with a row holding an
                    // IGroupContact gets SetRoleActivity and a callback for this position; every
                    // other case opens the row's details.
                    if (contact.canChangeRole()) {
                        if (items.get(position) instanceof IGroupContact) {
                            SetRoleActivity.start(this.activity, contact,
                                    (IGroupContact) items.get(position),
                                    contact.getContactPermissionModel(),
                                    new WaitingContactCallback(this, position));
                        } else {
                            this.openContact((IContact) items.get(position));
                        }
                    } else {
                        this.openContact((IContact) items.get(position));
                    }
                } catch (Exception e) {
                    // Any failure, such as a cast of an item that is not an IContact, is logged,
                    // and the click still counts as handled.
                    ErrorLogger.logException(e, "WaitingToJoin. onPlankClick (2) exception: ");
                }

                return true;
            case R.id.plank_root:
                // Assumes position indexes items; this cast has no catch around it.
                this.openContact((IContact) items.get(position));
                return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 71;
    }

    @Override
    public void bindView(BaseViewHolder holder, int position) {
        // The base class fills the row first; the code below only adds tracking and the invite
        // button.
        super.bindView(holder, position);
        // Recreated when the public field has been set to null.
        if (this.seenContacts == null) {
            this.seenContacts = new HashSet<>();
        }

        // Positions outside items, such as negative ones, skip tracking but still get the invite
        // button wiring.
        if (position >= 0) {
            ArrayList items = this.items;
            if (position < items.size()) {
                // Remember each contact once, matched by iuid
                boolean alreadySeen = false;
                Iterator iterator = this.seenContacts.iterator();
                while (iterator.hasNext()) {
                    IContact seen = (IContact) iterator.next();
                    if (AppUtils.isNotEmpty(seen.getIuid())
                            && seen.getIuid().equalsIgnoreCase(((IContact) items.get(position)).getIuid())) {
                        alreadySeen = true;
                        break;
                    }
                }

                // A contact with an empty iuid never matches a stored one, so it is added again
                // unless the set's own equality already holds it.
                if (!alreadySeen) {
                    this.seenContacts.add((IContact) items.get(position));
                }
            }
        }
        try {
            View v1 = holder.getView();
            if (v1 != null) {
                // Rows whose layout has no send-invite button are left as they are.
                Button sendInviteButton = (Button) v1.findViewById(R.id.btn_send_invite);
                if (sendInviteButton != null) {
                    sendInviteButton.setAllCaps(true);
                    sendInviteButton.setVisibility(View.VISIBLE);
                    // Each bind installs a new listener carrying this position, replacing the one
                    // from the holder's earlier row.
                    sendInviteButton.setOnClickListener(new ActionClickListener(this, position, 9));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
