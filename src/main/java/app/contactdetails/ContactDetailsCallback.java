/*
 * Reacts to connection and report results for a contact-details view by showing messages through
 * AppUtils. A successful connection request opens a dialog with an OK button, a failure shows the
 * API error's text, and a completed report shows a thanks message; onError does nothing.
 */
package app.contactdetails;

import android.text.SpannableString;

import com.bravatix.models.ApiError;
import com.bravatix.models.ConnectionResponse;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ReportLogListener;

import connection.api.ConnectionCallback;
import net.BravaTix.R;

public final class ContactDetailsCallback implements ReportLogListener, ConnectionCallback {

    public final NextGenContactDetailsView detailsView;

    public ContactDetailsCallback(NextGenContactDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public void onSuccess(ConnectionResponse conn) {
        NextGenContactDetailsView detailsView = this.detailsView;
        AppUtils.showDialog(NextGenContactDetailsView.getHostActivity(detailsView), null,
                new SpannableString(detailsView.getString(R.string.connection_request_sent)), detailsView.getString(R.string.OK),
                null, null, null, true, null);
    }

    @Override
    public void onFailure(ApiError error) {
        String message;
        // A null error passes null on to showMessage instead of being dereferenced.
        if (error != null) {
            message = error.getMessage();
        } else {
            message = null;
        }
        AppUtils.showMessage(message);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete3() {
        NextGenContactDetailsView detailsView = this.detailsView;
        // Unlike onSuccess, this text is read through the host activity rather than the view
        // itself.
        AppUtils.showMessage(NextGenContactDetailsView.getHostActivity(detailsView).getString(R.string.report_sent_thanks));
    }
}
