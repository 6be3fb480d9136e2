package app.dialogs;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bravatix.models.ContactDbDao;
import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.Property;

/**
 * Counts contacts off the main thread and writes the total into the sheet's uploadCount label.
 */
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
            H6.m_2 queryBuilder = this.sheet.contactDao.queryBuilder();
            Property property = ContactDbDao.Properties.Deleted;
            H6.o_2 propertyCondition = new H6.o_2(property, "<>?", "true");
            H6.n_2[] whereConditionArr = new H6.n_2[0];
            queryBuilder.a.s(propertyCondition, whereConditionArr);
            // The result is narrowed to int before boxing.
            return Integer.valueOf((int) queryBuilder.g());
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.logError("SYNC: Exception while getting total count of contacts.");
            // Any failure yields null, and onPostExecute then prints that as text.
            return num;
        }
    }

    @Override
    public final void onPostExecute(Integer num) {
        super.onPostExecute(num);
        TextView textView = this.sheet.uploadCount;
        // Guarded because uploadCount is assigned only in onViewCreated.
        if (textView != null) {
            textView.setText("TOTAL CONTACTS : " + num);
        }
    }
}
