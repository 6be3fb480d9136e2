/*
 * Counts the stored contacts not marked deleted on a background thread, then writes the total into
 * the sync status sheet's count label on the main thread.
 */
package app.dialogs;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bravatix.models.ContactDbDao;
import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

public final class ContactCountTask extends AsyncTask<Void, Void, Integer> {
    public final SyncStatusSheet sheet;

    public ContactCountTask(SyncStatusSheet syncStatusSheet) {
        super();
        this.sheet = syncStatusSheet;
    }

    @Override
    public final Integer doInBackground(Void... voids) {
        Integer num = null;
        try {
            QueryBuilder queryBuilder = this.sheet.contactDao.queryBuilder();
            Property property = ContactDbDao.Properties.Deleted;
            // Matches rows whose Deleted column is not the string "true"; under SQL comparison
            // rules a NULL Deleted value fails this test, so such rows are not counted.
            WhereCondition.PropertyCondition propertyCondition = new WhereCondition.PropertyCondition(property, "<>?", "true");
            WhereCondition[] whereConditionArr = new WhereCondition[0];
            queryBuilder.where(propertyCondition, whereConditionArr);
            return Integer.valueOf((int) queryBuilder.count());
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.logError("SYNC: Exception while getting total count of contacts.");
            // On any failure the result is null, which the label then shows as "TOTAL CONTACTS :
            // null".
            return num;
        }
    }

    @Override
    public final void onPostExecute(Integer num) {
        super.onPostExecute(num);
        TextView textView = this.sheet.uploadCount;
        // uploadCount is only assigned in the sheet's onViewCreated, so this check skips the
        // update when that view was never bound.
        if (textView != null) {
            textView.setText("TOTAL CONTACTS : " + num);
        }
    }
}
