package com.bravatix.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.session.SessionServices;
import com.bravatix.R;
import com.bravatix.models.DaoSession;
import com.bravatix.models.SyncableAccountDb;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Linked accounts" of the settings: the phone's accounts whose contacts the app syncs, one switch
 * each. Accounts that need the user's confirmation come first; the others sit under a folding
 * header that shows once one of them syncs (or after five taps on the title). A switch runs
 * SyncableAccountEnableTask / SyncableAccountDisableTask, which report back to updateAccountSync.
 */
public class SyncableAccountsActivity extends BaseActivity2 {
    public int selectedIndex = 0;
    public boolean hasSyncedAccount = false;
    public View headerView;
    public TextView addAccountButton;
    public DaoSession daoSession;
    public final List<SyncableAccountDb> primaryAccounts = new ArrayList<>();
    public final List<SyncableAccountDb> secondaryAccounts = new ArrayList<>();
    public LinearLayout primaryList;
    public LinearLayout secondaryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncable_accounts);
        daoSession = SessionServices.daoSession;
        headerView = findViewById(R.id.syncable_accounts_header);
        addAccountButton = findViewById(R.id.syncable_accounts_more);
        primaryList = findViewById(R.id.syncable_accounts_primary);
        secondaryList = findViewById(R.id.syncable_accounts_secondary);
        findViewById(R.id.syncable_accounts_title).setOnClickListener(new SyncableAccountsClickListener(this, 0));
        addAccountButton.setOnClickListener(new SyncableAccountsClickListener(this, 1));
        for (SyncableAccountDb account : daoSession.getSyncableAccountDbDao().loadAll()) {
            if (Boolean.TRUE.equals(account.getConfirmation_required())) {
                primaryAccounts.add(account);
            } else {
                secondaryAccounts.add(account);
                hasSyncedAccount |= Boolean.TRUE.equals(account.getSync());
            }
        }
        addSwitches(primaryList, primaryAccounts, true);
        addSwitches(secondaryList, secondaryAccounts, false);
        updateVisibility();
    }

    /** The other accounts' part shows only once one of them syncs (or the title was tapped 5 times). */
    public void updateVisibility() {
        addAccountButton.setVisibility(hasSyncedAccount && !secondaryAccounts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addSwitches(LinearLayout list, List<SyncableAccountDb> accounts, boolean confirmationRequired) {
        for (int i = 0; i < accounts.size(); i++) {
            SyncableAccountDb account = accounts.get(i);
            Switch row = new Switch(this);
            row.setText((TextUtils.isEmpty(account.getLabel()) ? account.getAccount_type() : account.getLabel())
                    + "\n" + account.getAccount_name());
            row.setChecked(Boolean.TRUE.equals(account.getSync()));
            row.setTag(account);
            final int position = i;
            row.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
                if (!button.isPressed()) {
                    return;
                }
                if (checked) {
                    new SyncableAccountEnableTask(this, confirmationRequired).execute(position);
                } else {
                    new SyncableAccountDisableTask(this, confirmationRequired).execute(0, position);
                }
            });
            list.addView(row);
        }
    }

    /** The task's answer: the switch shows the stored state; a turned-on account starts a sync. */
    public static void updateAccountSync(SyncableAccountsActivity activity, SyncableAccountDb account,
                                         boolean success, boolean confirmationRequired) {
        if (account == null) {
            return;
        }
        LinearLayout list = confirmationRequired ? activity.primaryList : activity.secondaryList;
        View row = list.findViewWithTag(account);
        if (row instanceof Switch) {
            ((Switch) row).setChecked(Boolean.TRUE.equals(account.getSync()));
        }
        if (!success) {
            AppUtils.showToast(activity.mActivity, activity.getString(R.string.syncable_accounts_failed));
        } else if (Boolean.TRUE.equals(account.getSync())) {
            AppUtils.requestSync(activity.mActivity, "linked_accounts");
        }
    }
}
