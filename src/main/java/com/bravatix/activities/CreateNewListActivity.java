package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bravatix.R;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppUtils;

/**
 * Names a new contact list (tag). Next hands the name to SelectContactsActivity as a new tag, which
 * creates it with the picked contacts; its result (with "tag_uid") is passed back to the caller.
 * Back with a typed name asks before discarding it.
 */
public class CreateNewListActivity extends BaseActivity2 {
    public static final int DEFAULT_VALUE = 0;

    public EditText nameField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_list);
        nameField = findViewById(R.id.create_list_name);
        findViewById(R.id.create_list_back).setOnClickListener(new CreateNewListClickListener(this, 0));
        findViewById(R.id.create_list_next).setOnClickListener(new CreateNewListClickListener(this, 1));
    }

    @Override
    public void onBackPressed() {
        if (!confirmDiscard()) {
            super.onBackPressed();
        }
    }

    /** True while a typed name waits for the user's answer to the discard question. */
    public boolean confirmDiscard() {
        if (nameField.getText().toString().trim().isEmpty()) {
            return false;
        }
        AppUtils.showConfirmationDialog(mActivity, null, getString(R.string.create_list_discard),
                (dialog, which) -> finish(), (dialog, which) -> dialog.dismiss());
        return true;
    }

    public void proceedWithTagName() {
        String name = nameField.getText().toString().trim();
        if (name.isEmpty()) {
            AppUtils.showToast(mActivity, getString(R.string.create_list_name_empty));
            return;
        }
        if (TagDb.tagNameExists(name, mActivity)) {
            AppUtils.showToast(mActivity, getString(R.string.create_list_name_exists));
            return;
        }
        Intent intent = new Intent(mActivity, SelectContactsActivity.class);
        intent.putExtra("tag_name", name);
        intent.putExtra("new_tag", true);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
