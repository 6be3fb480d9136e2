package sectionlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import androidx.cursoradapter.widget.CursorAdapter;
import android.widget.SectionIndexer;

import java.util.TreeMap;

/**
 * CursorAdapter whose list has a header row before each section of the cursor's rows. sections
 * maps each header's list position to its title; the subclass builds it from the cursor.
 */
public abstract class SectionCursorAdapter extends CursorAdapter implements SectionIndexer {
    public TreeMap sections = new TreeMap();

    public SectionCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    public abstract TreeMap buildSections(Cursor cursor);

    public abstract View newContactView();

    public abstract void bindContactView(int position, View view);

    public boolean isSectionHeader(int position) {
        return sections != null && sections.containsKey(position);
    }

    /** The cursor row shown at a list position: the position less the headers above it. */
    public int getCursorPosition(int position) {
        return sections == null ? position : position - sections.headMap(position).size();
    }

    @Override
    public int getCount() {
        int headers = mDataValid && sections != null ? sections.size() : 0;
        return super.getCount() + headers;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            return sections.get(position);
        }
        return super.getItem(getCursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -position - 1;
        }
        return super.getItemId(getCursorPosition(position));
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        sections = buildSections(newCursor);
        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return newContactView();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindContactView(cursor.getPosition(), view);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int index = 0;
        for (Object position : sections.keySet()) {
            if (index++ == sectionIndex) {
                return (Integer) position;
            }
        }
        return 0;
    }
}
