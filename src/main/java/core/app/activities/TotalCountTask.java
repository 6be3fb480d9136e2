package core.app.activities;

import com.bravatix.activities.SyncStatusActivity;

import android.os.AsyncTask;

import com.bravatix.models.ContactDbDao;
import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Counts the contacts that are not deleted off the main thread and shows the total on the sync
 * status screen.
 */
public final class TotalCountTask extends AsyncTask<Void, Void, Integer> {
    public final SyncStatusActivity activity;

    public TotalCountTask(SyncStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            return (int) activity.contactDbDao.queryBuilder()
                    .where(new WhereCondition.PropertyCondition(ContactDbDao.Properties.Deleted, "<>?", "true"))
                    .count();
        } catch (Exception e) {
            AppLogger.logError("SYNC: Exception while getting total count of contacts.");
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (activity.totalCountText != null && count != null) {
            activity.totalCountText.setText("TOTAL CONTACTS : " + count);
        }
    }
}
