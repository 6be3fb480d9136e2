package app.feed.query;

import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;

import java.util.ArrayList;

/**
 * Room DAO of the recents table (IRecent rows): the contacts the user dealt with lately, ranked
 * by frequency and time. RecentDao2 is its generated implementation.
 */
public interface RecentDao {

    void insert(IRecent recent);

    void deleteById(int id);

    void clearAll();

    void clearStale();

    int trimOldest();

    int count();

    IRecent findByUserIuid(String iuid);

    IRecent findByContactId(String iContactId);

    ArrayList<IRecent> getTopRecents();

    ArrayList<IRecent> getRecentsWithUser(int limit);

    ArrayList<IRecent> getRecentPersons();

    /** Records a call or contact with this contact: inserts its recent or updates the stored one. */
    void upsert(IContact iContact, boolean calledOutgoing, boolean calledIncoming, boolean isPending);
}
