/*
 * Holds a shared task holder built from three nulls, a mutable static slot for one holder, and an
 * int boxing helper.
 */
package coroutine;

import app.contacts.connection.GenericTaskHolder;

public abstract class CoroutineConstants {
    public static final GenericTaskHolder EMPTY = new GenericTaskHolder((Object) null, (Object) null, (Object) null);
    public static GenericTaskHolder cachedEntity;

    /**
     * Always allocates a new Integer, unlike Integer.valueOf, so equal values are never the same
     * object.
     */
    public static final Integer boxInt(int x) {
        return new Integer(x);
    }
}
