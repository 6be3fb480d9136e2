/*
 * Parses a contact-details intent off the main thread, then either reports a failed intent or
 * starts loading contact data. onPreExecute can show a placeholder first. doInBackground passes
 * the intent to the presenter's parseIntent. onPostExecute then reads the identifier fields that
 * parsing left on the shared presenter.
 */
package app.contactdetails

import android.content.Intent
import android.os.AsyncTask
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils

class ContactLoadTask(
    val presenter: NextGenContactDetailsViewPresenter,
    val intent: Intent,
    val showProgress: Boolean
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        presenter.parseIntent(intent)
        return null
    }

    @Override
    protected override fun onPreExecute() {
        super.onPreExecute()
        if (showProgress) {
            (presenter.mView as NextGenContactDetailsView).showPlaceholderView()
        }
    }

    @Override
    protected override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        // A cancelled task leaves the view untouched. Otherwise loading starts only when at least
        // one identifier is set, where a contactId of -1 counts as unset.
        if (!isCancelled) {
            // The intent carried none of the supported contact identifiers
            if (!AppUtils.isValidString(presenter.mci) &&
                !AppUtils.isValidString(presenter.userIuid) &&
                !AppUtils.isValidString(presenter.icontactId) &&
                presenter.contactId == -1L &&
                !AppUtils.isValidString(presenter.iid) &&
                !AppUtils.isValidString(presenter.contactsCacheKey)
            ) {
                presenter.mView.onIntentFailed()
                return
            }
            (presenter.mView as NextGenContactDetailsView).viewState.loadContactData()
        }
    }
}
