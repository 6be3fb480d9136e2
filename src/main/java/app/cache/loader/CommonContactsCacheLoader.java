/*
 * Writes each contact's common-contacts data to the external cache directory, one
 * "common_contacts" entry per contact, keyed by the contact's mci or, when that is empty, its
 * icontact_id.
 */
package app.cache.loader;

import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class CommonContactsCacheLoader extends ModelDataCache {

    /**
     * For a contact whose mci is empty, the key is its icontact_id instead.
     */
    public CommonContactsCacheLoader(IContact contact, int mode) {
        super("dataCache:source:externalCacheDirectory",
                "common_contacts",
                (!AppUtils.isEmptyString(contact.getMci()))
                        ? contact.getMci()
                        : contact.getIcontact_id());
    }

    public static void cacheCommonContactsData(ArrayList dataList) {
        if (!AppUtils.isEmptyList(dataList)) {
            for (IContact contact : (ArrayList<IContact>) dataList) {
                try {
                    if (contact != null) {
                        ModelDataCache commonContactsCache = new CommonContactsCacheLoader(contact, 0);
                        // Contacts whose common-contacts data is null are skipped without calling
                        // setData, so nothing is written for them.
                        if (contact.getCommonContactsData() != null) {
                            contact.getNameForDisplay();
                            commonContactsCache.setData(contact.getCommonContactsData());
                            continue;
                        }
                        contact.getNameForDisplay();
                        continue;
                    }
                    String logTag = AppLogger.TAG;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    AppLogger.logError("unexpected crash");
                    e.printStackTrace();
                }
            }
        }
    }
}
