/*
 * Updates a connection sharing dialog as the user swipes between identity pages. The selected page
 * index is stored as pending and compared with the dialog's current selection. A different page
 * shows the change hint and the text "will be visible as"; the current page hides the hint and
 * shows "are visible as". Each text is followed by the identity's quoted label.
 */
package app.dialogs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class IdentityPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ConnectionSharingDialog owner;

    public IdentityPageChangeListener(ConnectionSharingDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int index) {
        ConnectionSharingDialog dialog = this.owner;
        dialog.pendingIndex = index;
        int selected = dialog.selectedIndex;
        String suffix;
        if (index != selected) {
            dialog.changeIdentityText.setVisibility(View.VISIBLE);
            try {
                String label = ((Identity) dialog.identities.get(index)).getLabel();
                // A blank label drops the suffix; a label of Work yields You will be visible as:
                // "Work".
                suffix = AppUtils.isBlank(label) ? "" : " \"" + label + "\"";
                dialog.sharedIdentityText.setText("You will be visible as:" + suffix);
            } catch (Exception e) {
                AppLogger.log("Exception");
                e.printStackTrace();
            }
        } else {
            // INVISIBLE keeps the hint's layout space, so the views around it don't shift.
            dialog.changeIdentityText.setVisibility(View.INVISIBLE);
            try {
                String label = ((Identity) dialog.identities.get(index)).getLabel();
                suffix = AppUtils.isBlank(label) ? "" : " \"" + label + "\"";
                dialog.sharedIdentityText.setText("You are visible as:" + suffix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
