/*
 * Keeps a ConnectionDialogFragment's identity label and chosen shared iuid in step with the page
 * selected in the identity pager. Only page selection is handled; scroll events are ignored.
 */
package app.dialogs;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.models.Identity;

public final class IdentityPageListener implements ViewPager.OnPageChangeListener {
    public final ConnectionDialogFragment dialog;

    public IdentityPageListener(final ConnectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageScrollStateChanged(final int n) {
    }

    @Override
    public void onPageScrolled(final int n, final float n2, final int n3) {
    }

    @Override
    public void onPageSelected(final int n) {
        final ConnectionDialogFragment connectionDialogFragment = this.dialog;
        try {
            // The label is a string resource fetched by numeric id, then ": ", then the label at
            // identities[n]. An n past the end throws, is caught, and leaves both the label and
            // the iuid unchanged.
            connectionDialogFragment.identityLabel.setText((CharSequence)(connectionDialogFragment.context.getString(2131953424) + ": " + ((Identity) connectionDialogFragment.identities.get(n)).getLabel()));
            connectionDialogFragment.connectionStatus.setSharedIdentityIuid(((Identity) connectionDialogFragment.identities.get(n)).getIuid());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
