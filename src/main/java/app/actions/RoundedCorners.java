package app.actions;

import android.content.Intent;
import android.view.View;

import app.sections.SectionFragment;
import com.bravatix.activities.sendinvitesactivity.InviteFriendsActivity;

/**
 * Click on a list row's action; kind picks what target is and what the click does. Kind 17 is the
 * "invite" button of a SectionFragment section footer (position is the section): it opens the
 * invite screen. Other kinds do nothing here.
 */
public final class RoundedCorners implements View.OnClickListener {
    public final Object target;
    public final int position;
    public final int kind;

    public RoundedCorners(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 17) {
            SectionFragment fragment = (SectionFragment) target;
            fragment.startActivity(new Intent(view.getContext(), InviteFriendsActivity.class));
        }
    }
}
