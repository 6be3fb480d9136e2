/*
 * Screen that lists unsaved call logs and lets the user choose which ones to save, starting with
 * every log selected. onCreate reads each log's data2 value into allCallLogs and copies all of
 * them into selectedCallLogs. The adapter is given that same selection list, so picks made through
 * the adapter change the list this screen counts. The save button shows the number selected and is
 * enabled only when that number is above zero.
 */
package com.bravatix.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravatix.R;
import com.bravatix.adapters.ActivityLogCursorAdapter;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.RecyclerViewFastScroller;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

public class UnsavedCallLogSelectionActivity extends BaseActivity2 {

    public String uniqueId = null;

    public SuperRecyclerView callLogList;

    public ImageView closeButton;

    public Button cancelButton, saveButton;

    public ActivityLogCursorAdapter adapter;

    public RecyclerViewFastScroller fastScroller;

    public ArrayList<String> selectedCallLogs;

    public ArrayList<String> allCallLogs;

    public final String callerLabel = "Caller";

    public ImageView infoButton;

    public static final int DEFAULT_FILTER = 0;

    /**
     * Read from the filtered_call_log_type extra. The value 3 makes the cursor query get true, and
     * any other value false.
     */
    public int filterCallLogType = DEFAULT_FILTER;

    public int selectionMode = DEFAULT_FILTER;

    /**
     * Passed to the adapter as its activity, so the adapter reports back through this callback
     * object.
     */
    public final UnsavedCallLogSelectionCallback selectionListener = new UnsavedCallLogSelectionCallback(this);


    /*
     * ##########################################################################
     * Lifecycle
     * ##########################################################################
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unsaved_call_log_selection);

        this.uniqueId = AppUtils.generateUniqueId();

        if (getIntent().hasExtra("filtered_call_log_type")) {

            filterCallLogType = getIntent().getIntExtra("filtered_call_log_type", DEFAULT_FILTER);
        }

        selectedCallLogs = new ArrayList<String>();

        allCallLogs = new ArrayList<String>();

        closeButton = findViewById(R.id.close);

        callLogList = findViewById(R.id.call_log_list);

        fastScroller = findViewById(R.id.recyclerview_fast_scroller);

        infoButton = findViewById(R.id.btn_info);

        cancelButton = findViewById(R.id.btn_cancel);

        saveButton = findViewById(R.id.btn_ok);

        closeButton.setOnClickListener(new UnsavedCallLogClickListener(this,0));

        cancelButton.setOnClickListener(new UnsavedCallLogClickListener(this,1));

        saveButton.setOnClickListener(new UnsavedCallLogClickListener(this,2));

        Cursor cursor = ActivityLogsDb.getCursorOfUnsavedCallLogs((filterCallLogType == 3) ? true : false);

        if(cursor != null && cursor.getCount() > 0) {

            // The cursor starts before the first row, so moveToNext visits every row, and
            // moveToFirst rewinds it before the adapter gets it. A null or empty cursor skips the
            // loop and leaves allCallLogs empty.
            while (cursor.moveToNext()) {

                ActivityLogsDb log = ActivityLogsDb.readEntity(cursor);

                allCallLogs.add(log.getData2());

            }

            cursor.moveToFirst();
        }

        // Selects every log before the adapter exists, which is why false is passed to skip the
        // refresh.
        reloadCallLogs(false);

        updateSaveButton();

        infoButton.setOnClickListener(new UnsavedCallLogMenuClickListener(this));

        adapter = new ActivityLogCursorAdapter(mActivity, cursor);

        adapter.context = mActivity;

        adapter.activity = selectionListener;

        // The adapter shares this list object, so the screen and the adapter see the same
        // selection.
        adapter.selectedItems = selectedCallLogs;

        callLogList.setLayoutManager(new LinearLayoutManager(this));

        callLogList.setAdapter(adapter);

        View bubble = fastScroller.balloonView;

        // Hides the fast scroller's balloon and also sets its stored visibility to GONE.
        if (bubble != null) {

            bubble.setVisibility(View.GONE);

            fastScroller.balloonVisibility = View.GONE;
        }

        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(callLogList.getRecyclerView());

        fastScroller.setup();

        mIntouchAccountManager.refreshAccountCredit(null);
    }

    public final void updateSaveButton() {

        // For example, 3 selected gives "Save 3" with the button enabled; 0 selected gives "Save
        // 0" with it disabled.
        saveButton.setText("Save "+selectedCallLogs.size());

        saveButton.setEnabled(selectedCallLogs.size() > 0);
    }

    public final void reloadCallLogs(Boolean updateUI) {

        // Clearing and then adding every log leaves all of allCallLogs selected. updateUI is
        // unboxed, so it must not be null.
        selectedCallLogs.clear();

        updateSaveButton();

        selectedCallLogs.addAll(allCallLogs);

        updateSaveButton();

        if (updateUI && adapter != null) {

            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public final void onBackPressed() {

        String title = null;

        String message = "Are you sure you want to cancel?";

        // super.onBackPressed is not called, so back only opens a confirmation dialog with no
        // title. What happens on confirm is up to the BackPressListener built with code 6.
        AppUtils.showConfirmationDialog(mActivity, title, message, new BackPressListener(this, 6), null);
    }
}
