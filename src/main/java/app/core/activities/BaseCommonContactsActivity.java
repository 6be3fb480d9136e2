package app.core.activities;

import android.os.Bundle;
import android.view.View;

import com.bravatix.activities.BaseActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import net.BravaTix.R;

/**
 * A screen about one contact (passed in IContactsCache under the intent's
 * "iContact:keyIContactsCache") that lists the contacts it has in common with the user; subclasses
 * fill the list (setupRecyclerView) and the rest of the screen (setupView).
 */
public class BaseCommonContactsActivity extends BaseActivity {

    public IContact mIContact;
    public SuperRecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent() == null ? null : getIntent().getStringExtra("iContact:keyIContactsCache");
        if (key != null) {
            mIContact = IContactsCache.getInstance().get(key);
        }
        setContentView(R.layout.activity_common_contacts);
        initToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View root = findViewById(android.R.id.content);
        mRecyclerView = findViewById(R.id.common_contacts_list);
        setupView(root);
        setupRecyclerView(mRecyclerView);
    }

    /** Sets up the screen around the list; the action button starts hidden. */
    public void setupView(View view) {
        view.findViewById(R.id.action_button).setVisibility(View.GONE);
    }

    /** Fills the list of common contacts. */
    public void setupRecyclerView(SuperRecyclerView recyclerView) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
