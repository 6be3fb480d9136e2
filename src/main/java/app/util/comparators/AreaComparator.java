package app.util.comparators;

import android.util.Size;

import com.bravatix.adapters.DocumentItem;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.Document;
import com.bravatix.models.IContact;

import java.util.Comparator;

/**
 * Compares by the field its kind names: 5 documents by creation time, 6 by last change, 7 by size
 * (folder lists, the order is reversed by the caller for DESC); 23 camera sizes by area; 24
 * contacts by display name, ignoring case; 27 activity logs newest first.
 */
public final class AreaComparator implements Comparator<Object> {

    private final int kind;

    public AreaComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 5:
                return Long.compare(document(first).getTime_create(), document(second).getTime_create());
            case 6:
                return Long.compare(document(first).getTime_modified(), document(second).getTime_modified());
            case 7:
                return Long.compare(document(first).getSize(), document(second).getSize());
            case 23:
                Size a = (Size) first;
                Size b = (Size) second;
                return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
            case 24:
                return String.CASE_INSENSITIVE_ORDER.compare(name((IContact) first), name((IContact) second));
            case 27:
                return Long.compare(time((ActivityLogsDb) second), time((ActivityLogsDb) first));
            default:
                throw new IllegalArgumentException("Unknown comparator kind " + kind);
        }
    }

    private static Document document(Object item) {
        return item instanceof DocumentItem ? ((DocumentItem) item).getDocument() : (Document) item;
    }

    private static String name(IContact contact) {
        String name = contact.getNameForDisplay();
        return name == null ? "" : name;
    }

    /** The start time of a log, else its end time, else 0. */
    private static long time(ActivityLogsDb log) {
        Long time = log.getStart_time() != null ? log.getStart_time() : log.getEnd_time();
        return time == null ? 0L : time;
    }
}
