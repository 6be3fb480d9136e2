/*
 * Carries out the contact update observer's follow-up on the UI thread. Type 0 shows the
 * params-updated message. Any other type reloads the card and closes the progress dialog if one is
 * showing.
 */
package app.cards2;

import ui.DialogUtils;

import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

public final class UiRunnable implements Runnable {

    public final ContactUpdateObserver observer;
    public final int runnableType;

    public UiRunnable(ContactUpdateObserver contactUpdateObserver, int type) {
        this.runnableType = type;
        this.observer = contactUpdateObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ContactUpdateObserver contactUpdateObserver = this.observer;
        switch (this.runnableType) {
            case 0:
                ContactInfoCardFragment contactInfoCardFragment = contactUpdateObserver.fragment;
                try {
                    // A failure while showing the message is reported and printed rather than
                    // thrown, so the runnable returns normally.
                    DialogUtils.showMessage(contactInfoCardFragment.getActivity(), 1, contactInfoCardFragment.getActivity().getString(R.string.params_updated));
                    return;
                } catch (Exception e) {
                    AppUtils.reportError(e.getMessage());
                    e.printStackTrace();
                    return;
                }
            default:
                contactUpdateObserver.fragment.loadData();
                if (!DialogUtils.isProgressShowing()) {
                    return;
                }
                AppUtils.dismissProgress();
                return;
        }
    }
}
