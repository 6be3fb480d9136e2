/*
 * Editor for one note, used both to create and to update. launchEditor starts it for a result with
 * request code 1601, passing the note and its list index when a note exists. onCreate picks create
 * or edit mode from those extras. On back, the field is compared with the text the editor opened
 * with; an unchanged text returns RESULT_CANCELED, while a changed one returns RESULT_OK with the
 * updated note, the new-note flag and the index. onPause copies the field into the note.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bravatix.R;
import com.bravatix.models.Note;
import com.bravatix.utils.AppLogger;

import androidx.fragment.app.Fragment;
import ui.DialogUtils;

/**
 * Displays screen for creating and update notes
 */
public class EditNoteActivity extends BaseActivity2 {

    private static final String EXTRA_KEY_NOTE = "editNoteActivity.note";
    private static final String EXTRA_KEY_INDEX = "editNoteActivity.index";

    public static final String EXTRA_KEY_DELETE_NOTE = "editNoteActivity.delete.note";
    public static final String EXTRA_KEY_UPDATE_NOTE = "editNoteActivity.update.note";
    public static final String EXTRA_KEY_NEW_NOTE = "editNoteActivity.new.note";

    public Note note;
    // The note's text as the editor opened with it; back compares the field with this.
    public String openedText = "";
    public boolean isNewNote = false;

    //UI
    public Toolbar toolbar;
    public View backButton, deleteButton;
    public TextView titleView;
    public EditText noteField;

    //Other vars
    public int noteIndex = -1;//-1 for undefined

    public final BackPressListener noteListener = new BackPressListener(this, 3);

    /**
     * Opens the note editor, with the given note when there is one.
     */
    public static void launchEditor(Activity activity, Fragment resultLauncher,
                                    Note note, int noteIndex) {
        // The index extra is only added together with a note, so a new note reaches onCreate
        // without one.
        Intent intent = new Intent(activity, EditNoteActivity.class);
        if (note != null) {
            String tag = AppLogger.TAG;
            // The cast requires Note to be Parcelable, and the note comes back through the same
            // extra type in the result.
            intent.putExtra(EXTRA_KEY_NOTE, (Parcelable) note);
            intent.putExtra(EXTRA_KEY_INDEX, noteIndex);
        } else {
            String tag2 = AppLogger.TAG;
        }
        // A fragment is preferred so that the result goes to its onActivityResult. With only an
        // activity, the activity starts the editor instead, and with neither nothing is launched.
        if (resultLauncher != null) {
            resultLauncher.startActivityForResult(intent, 1601);
        } else if (activity != null) {
            activity.startActivityForResult(intent, 1601);
        }

    }

    @Override
    public final void onBackPressed() {
        // Hide keyboard
        DialogUtils.hideKeyboard(mActivity);

        String noteFieldText = noteField.getText().toString();
        String oldText = openedText;

        // An unchanged text returns RESULT_CANCELED. For a new note, leaving the field empty also
        // cancels.
        boolean isTextSame = noteFieldText.equals(oldText);
        if (isTextSame) {
            // won't do anything
            mActivity.setResult(Activity.RESULT_CANCELED);
            finish();
        } else { // Text entered has changed, hence trigger data back
            String tag = AppLogger.TAG;
            // The edited text is written into the note before the note is put into the result
            // intent.
            note.setNote(noteFieldText);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY_DELETE_NOTE, false);
            intent.putExtra(EXTRA_KEY_UPDATE_NOTE, (Parcelable) note);
            intent.putExtra(EXTRA_KEY_NEW_NOTE, isNewNote);
            intent.putExtra(EXTRA_KEY_INDEX, noteIndex);
            // The result is set before finish, so the caller receives RESULT_OK with these extras.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);

        //1. Toolbar
        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.toolbar_navigation_icon);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        deleteButton = toolbar.findViewById(R.id.toolbar_delete_note_button);

        //2. Note field
        noteField = findViewById(R.id.edit_note_note);

        //3. Set listeners
        backButton.setOnClickListener(new EditNoteButtonListener(this, 1));
        deleteButton.setOnClickListener(new EditNoteButtonListener(this, 0));

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_KEY_NOTE)) {
                String tag2 = AppLogger.TAG;
                // In edit mode, the cursor is placed at the end of the existing text and
                // openedText records it for the comparison on back.
                note = intent.getParcelableExtra(EXTRA_KEY_NOTE);
                noteField.setText(note.getNote());
                openedText = note.getNote();
                noteField.setSelection(note.getNote().length());
                titleView.setText("Edit Note");
                this.isNewNote = false;
            } else {
                String tag3 = AppLogger.TAG;
                // In create mode the note starts empty and the delete button is hidden, since
                // there is nothing saved to delete.
                note = new Note();
                titleView.setText("Create Note");
                deleteButton.setVisibility(View.GONE);
                this.isNewNote = true;
            }
            if (intent.hasExtra(EXTRA_KEY_INDEX)) {
                // A missing index falls back to -1.
                noteIndex = intent.getIntExtra(EXTRA_KEY_INDEX, -1);
            }
        }
    }

    @Override
    public final void onPause() {
        String noteStr = noteField.getText().toString();
        // Keeps the note in step with the field when the screen goes to the background; openedText
        // is not changed, so a later back still sees the edit as a change.
        note.setNote(noteStr);
        super.onPause();
    }
}
