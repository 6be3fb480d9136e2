/*
 * Manages a vertical list of swipeable note rows, or planks, below a header, growing the list one
 * empty plank at a time. addPlank appends a plank only when there are none yet or the last one has
 * text; otherwise it fills the empty last plank with the given note. removePlank takes a plank
 * out, and getNotesList reads the text back. Each plank gets its id from the inherited
 * selectedIndex counter, and the inherited items list keeps those ids in creation order;
 * getNotesList walks that order.
 */
package app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.Note;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.swipe.PlankSwipeListener;

/**
 * View responsible for taking notes input from user.
 */
public final class NotesListView extends PlankContainerLayout {

    @Override
    public final void addPlank(Object object, String tag) {
        // A non-Note object is logged and ignored; null is allowed and produces an empty plank.
        if(object != null) {
            if(!(object instanceof Note)) {
                AppLogger.i("object is not an instance of Note");
                return;
            }
        }
        layoutDone = false;

        // Explicitly cast object.
        Note note = (Note) object;

        // Each plank is tagged with the caller's tag, or with a fresh random 16-character string
        // when that tag is empty.
        if (AppUtils.isEmpty(tag))
            tag = AppUtils.randomString(16);

        final int idx = getChildCount();
        // Example: right after the constructor adds the header, the child count is 1, so this
        // branch builds the first plank with id 2 and items becomes [2].
        if(idx == 1) {
            // Just inflate ticket layout.
            SwipeLayout ticket = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.view_add_note, this, false);
            ticket.setShowMode(ShowMode.PullOut);
            ticket.setSwipeEnabled(false);
            addView(ticket); // Add to layout variables.
            ticket.setId(++selectedIndex);
            items.add(selectedIndex);
            ticket.addSwipeListener(new PlankSwipeListener(this, selectedIndex, 1));
            ticket.setTag(tag);
            bindSwipeLayout(ticket);
            bindNote(ticket, note);

            if(layoutChangeListener != null) {
                layoutChangeListener.notifyPlankShown(NotesListView.this);
            }
            return;
        }

        final View ticket = getChildAt(idx - 1);
        if (ticket != null) {
            final String labelText = ((EditText) ticket.findViewById(R.id.et_note)).getText().toString();
            // Example: if plank 2 holds text, addPlank(note, null) appends plank 3 and items
            // becomes [2, 3]. If plank 2 is empty, the note is bound into plank 2 and no plank is
            // added. With an empty last plank and a null note, nothing changes except the
            // notification.
            if(!AppUtils.isEmpty(labelText)) {
                // Previous and present ticket are filled with text. Add ticket below.
                SwipeLayout swipeLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.view_add_note, this, false);
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(swipeLayout); // Add to layout variables.
                swipeLayout.setId(++selectedIndex);
                items.add(selectedIndex);
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, selectedIndex, 1));
                swipeLayout.setTag(tag);
                bindSwipeLayout(swipeLayout);
                bindNote(swipeLayout, note);
            } else if(note != null) {
                // Present ticket is empty. But we have note.
                ticket.setTag(tag);
                bindNote(ticket, note);
            }

            if(layoutChangeListener != null) {
                layoutChangeListener.notifyPlankShown(NotesListView.this);
            }
        }
    }

    @Override
    public final void removePlank(SwipeLayout layout) {
        layoutDone = true;

        int id =  -1;
        View ticket = (View) layout;
        if(((Object) layout) instanceof EditText) {
            id = ((View) layout.getTag()).getId();
            ticket = (View) layout.getTag();
        } else if(layout instanceof SwipeLayout) {
            id = layout.getId();
            ticket = layout;
        }

        // Ids already in removedTags are skipped, so such a plank stays on screen and in items.
        if (removedTags.contains(id) || ticket == null) return;
        removeView(ticket);
        // Boxing to Integer makes List.remove drop the id by value; passing the int would remove
        // by index instead.
        items.remove(Integer.valueOf(id));

        if(plankRemovedListener != null) {
            // The count passed on includes the header, so after removing the only plank it is 1.
            plankRemovedListener.onAllocatorSelected(getChildCount(), NotesListView.this);
        }
    }

    public final void bindNote(View plankView, Object note) {
        if(note != null) {
            if(!(note instanceof Note)) {
                AppLogger.i("object is not an instance of Note");
                return;
            }
        }
        final ImageView imgDelete = (ImageView) plankView.findViewById(R.id.img_plank_delete);
        // Tagging the delete icon and the text field with the plank lets their listeners reach the
        // whole plank from the clicked child.
        imgDelete.setTag(plankView);
        imgDelete.setOnClickListener(deleteClickListener);
        final EditText etNote = (EditText) plankView.findViewById(R.id.et_note);
        etNote.setHint(context.getString(R.string.note_lbl));
        etNote.setTag(plankView);
        // Text is only written for a non-null note, so binding null keeps whatever the field
        // already shows.
        if(note != null) {
            etNote.setText(((Note)note).getNote());
        }

    }

    public ArrayList<Note> getNotesList() {
        // Iterate through selected indices and return valid notes.
        ArrayList<Note> notes = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            // Views that cannot be found by their id are skipped instead of read.
            final View ticket = findViewById(items.get(i));
            if(ticket != null) {
                // Form note.
                String strNote = ((EditText) ticket.findViewById(R.id.et_note)).getText().toString();
                if(!AppUtils.isEmpty(strNote) || !AppUtils.isEmpty(strNote)) {
                    // The raw text is stored untrimmed, and a plank whose text AppUtils.isEmpty
                    // reports as empty adds nothing.
                    notes.add(new Note(strNote));
                }
            }
        }

        return notes;
    }

    public NotesListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;

        // The header goes first: addPlank treats a single child as "no planks yet".
        View header = LayoutInflater.from(context).inflate(R.layout.generic_header, this, false);
        ((TextView) header.findViewById(R.id.iv_generic_header_title)).setText(context.getString(R.string.note_lbl));
        header.findViewById(R.id.iv_generic_header_icon).setOnClickListener(labelClickListener);
        addView(header);

        addOnLayoutChangeListener(layoutChangeListener);
        items = new ArrayList<>();
        // addPlank pre-increments, so the first plank gets id 2.
        selectedIndex = 1;
        addPlank(null, null);
    }

}
