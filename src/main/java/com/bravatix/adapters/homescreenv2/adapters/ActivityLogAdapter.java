package com.bravatix.adapters.homescreenv2.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsHelper;
import app.callbacks.ActionClickListener;
import app.dialogs.CheckedChangeListener;
import app.video.ClickDispatcher;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.activities.UnsavedCallLogSelectionActivity;
import com.bravatix.adapters.CursorRecyclerViewAdapter;
import com.bravatix.chat.manager.ChatManagerTask;
import com.bravatix.fragments.homescreenv2.fragments.CallLogSwipeListener;
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment;
import com.bravatix.models.ActivityLogs;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.CallLogs;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.ReportLogListener;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.eltavik.helperclasses.AccountDataStore;
import com.fenvarix.BaseViewHolder;

import java.util.ArrayList;

import ui.DialogUtils;

/**
 * The home screen's activity list: one header row (permission planks, frequents, the all/missed
 * switch and the unsaved numbers action) above the rows of the activity log cursor. Call rows
 * show the number, call type and time; notification rows show the sender and the message with
 * accept/decline buttons.
 */
@Keep
public class ActivityLogAdapter extends CursorRecyclerViewAdapter<ActivityLogAdapter.CustomViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_CONNECTION_REQUEST = 3;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_NOTICE = 5;
    public static final int TYPE_INFORMATION = 6;
    public static final int TYPE_CALLER_ID_REQUEST = 7;
    public static final int TYPE_OTHER = 9;
    public static final int TYPE_CONTACT_SHARE = 10;
    public static final int TYPE_APP_REVIEW = 11;

    private static final String PREF_LAST_SEEN = "activity_logs_last_seen_time";
    private static final long HEADER_ID = -2L;

    /** Row view of a log entry, a notification or the header; views a layout lacks stay null. */
    @Keep
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public final int itemType;
        public TextView activityTitleTextView;
        public TextView activitySubTitleTextView;
        public TextView activityInfoTextView;
        public View actionClick;
        public ImageView actionIcon;
        public View action2Click;
        public ImageView action2Icon;
        public View moreArrow;
        public BaseBravaTixAvatarImageView avatarImageView;
        public View unreadIndicator;
        public TextView acceptButton;
        public TextView cancelButton;
        public TextView saveButton;
        public View rowHeader;
        // header row
        public LinearLayout plankContainer;
        public RecyclerView frequentsList;
        public View filterRow;
        public TextView filterAllText;
        public TextView filterMissedText;
        public CompoundButton filterSwitch;
        public TextView unsavedButton;
        // app review row
        public View happyButton;
        public View sadButton;
        PopupWindow optionsPopup;

        public CustomViewHolder(View view, int itemType) {
            super(view);
            this.itemType = itemType;
            activityTitleTextView = view.findViewById(R.id.activity_title);
            activitySubTitleTextView = view.findViewById(R.id.activity_subtitle);
            activityInfoTextView = view.findViewById(R.id.activity_info);
            actionClick = view.findViewById(R.id.action_click);
            actionIcon = view.findViewById(R.id.action_icon);
            action2Click = view.findViewById(R.id.action2_click);
            action2Icon = view.findViewById(R.id.action2_icon);
            moreArrow = view.findViewById(R.id.activity_more);
            avatarImageView = view.findViewById(R.id.activity_avatar);
            unreadIndicator = view.findViewById(R.id.activity_unread);
            acceptButton = view.findViewById(R.id.activity_accept);
            cancelButton = view.findViewById(R.id.activity_cancel);
            saveButton = view.findViewById(R.id.activity_save);
            rowHeader = view.findViewById(R.id.section_header);
            plankContainer = view.findViewById(R.id.plank_container);
            frequentsList = view.findViewById(R.id.frequents_list);
            filterRow = view.findViewById(R.id.filter_row);
            filterAllText = view.findViewById(R.id.filter_all);
            filterMissedText = view.findViewById(R.id.filter_missed);
            filterSwitch = view.findViewById(R.id.filter_switch);
            unsavedButton = view.findViewById(R.id.unsaved_numbers_button);
            happyButton = view.findViewById(R.id.app_review_happy);
            sadButton = view.findViewById(R.id.app_review_sad);
        }

        /** While the row is swiped its day header is hidden, and shown again when it comes back. */
        public void hideHeader(boolean hide) {
            if (rowHeader == null) {
                return;
            }
            if (hide && rowHeader.getVisibility() == View.VISIBLE) {
                rowHeader.setVisibility(View.INVISIBLE);
            } else if (!hide && rowHeader.getVisibility() == View.INVISIBLE) {
                rowHeader.setVisibility(View.VISIBLE);
            }
        }

        ActivityLogAdapter adapter() {
            return ActivityLogAdapter.this;
        }

        /** Left label of the all/missed switch. */
        public static void invokeGroupBySwitchClickC(CustomViewHolder holder, TextView allView, TextView missedView, View view) {
            if (holder.filterSwitch != null) {
                holder.filterSwitch.setChecked(false);
            }
        }

        /** Right label of the all/missed switch. */
        public static void invokeGroupBySwitchClickA(CustomViewHolder holder, TextView allView, TextView missedView, View view) {
            if (holder.filterSwitch != null) {
                holder.filterSwitch.setChecked(true);
            }
        }

        /** The all/missed switch: checked lists missed calls only. */
        public static void handleCheckedChanged(CustomViewHolder holder, CompoundButton button, boolean isChecked) {
            ActivityLogAdapter adapter = holder.adapter();
            int filter = isChecked ? CallLog.Calls.MISSED_TYPE : 0;
            adapter.styleFilterLabels(holder, isChecked);
            if (adapter.filteredCallLogType == filter) {
                return;
            }
            adapter.filteredCallLogType = filter;
            AnalyticsHelper.sendEvent(adapter.mAnalyticsCategory, isChecked ? "filter_missed" : "filter_all", null, null);
            reloadLogs(adapter);
        }

        /** The row's arrow: a small menu of what can be done with the call. */
        public static void invokeCallLogArrowClick(CustomViewHolder holder, View view) {
            Context context = view.getContext();
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundResource(R.color.colorTextWhite);
            String[] options = context.getResources().getStringArray(R.array.call_log_row_options);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            for (int i = 0; i < options.length; i++) {
                TextView option = new TextView(context);
                option.setText(options[i]);
                option.setPadding(padding * 2, padding, padding * 2, padding);
                option.setOnClickListener(new ActionClickListener(i, holder, 8));
                list.addView(option);
            }
            PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            holder.optionsPopup = popup;
            popup.showAsDropDown(view);
        }

        /** An entry of the arrow's menu: 0 call, 1 message, 2 save or open the contact, 3 delete. */
        public static void onItemClicked(CustomViewHolder holder, int position, View view) {
            if (holder.optionsPopup != null) {
                holder.optionsPopup.dismiss();
                holder.optionsPopup = null;
            }
            ActivityLogAdapter adapter = holder.adapter();
            Object tag = holder.itemView.getTag();
            if (!(tag instanceof ActivityLogsDb)) {
                return;
            }
            ActivityLogsDb log = (ActivityLogsDb) tag;
            switch (position) {
                case 0:
                    placeCallOf(adapter, log);
                    break;
                case 1:
                    adapter.sendMessageTo(log);
                    break;
                case 2:
                    adapter.saveOrOpenContact(log);
                    break;
                default:
                    adapter.deleteCallLogAtPosition(holder, holder.getAdapterPosition());
                    break;
            }
        }
    }

    public Gson mGson = new Gson();
    protected int mBackground;
    public int filteredCallLogType = 0;

    private final Activity mHostActivity;
    private final Fragment mFragment;
    private final ArrayList<IContact> mSuggestedList;
    private final ContactActionListener mCallPlankClickListener;
    private final NotificationActionListener mConnectionAcceptClickListener;
    private final LogDataSetChangeListener mLogDataSetChangeListener;
    private final CallLogSwipeListener mOnCallLogSwipeListener;
    private final String mAnalyticsCategory;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final long mLastSeenTime;

    private HorizontalListAdapter mFrequentsAdapter;
    private Cursor mFrequentsCursor;
    private boolean mShowPhonePermissionHeader;
    private BaseViewHolder mPhonePermissionPlank;
    private boolean mShowCallerIdPlank;
    private BaseViewHolder mCallerIdPlank;

    /** After the user sent feedback from the app review row, the row goes away. */
    private final ReportLogListener mFeedBackSubmitCallback = new ReportLogListener() {
        @Override
        public void onComplete3() {
            DialogUtils.showToast(mHostActivity, 1, mHostActivity.getString(R.string.feedback_thanks));
            new Thread(() -> {
                runRemoveAppReviewLogs();
                mMainHandler.post(() -> reloadLogs(ActivityLogAdapter.this));
            }).start();
        }

        @Override
        public void onError() {
            DialogUtils.showToast(mHostActivity, 1, mHostActivity.getString(R.string.so_sorry_try_again));
        }
    };

    public ActivityLogAdapter(Activity context, Fragment fragment, Cursor frequentsCursor,
                              ArrayList<IContact> suggestedList, ContactActionListener callPlankClickListener,
                              Cursor activityLogsCursor, NotificationActionListener connectionAcceptClickListener,
                              LogDataSetChangeListener logDataSetChangeListener,
                              CallLogSwipeListener onCallLogSwipeListener, boolean isActivityLogsScreen) {
        super(context, activityLogsCursor);
        mHostActivity = context;
        mFragment = fragment;
        mFrequentsCursor = frequentsCursor;
        mSuggestedList = suggestedList;
        mCallPlankClickListener = callPlankClickListener;
        mConnectionAcceptClickListener = connectionAcceptClickListener;
        mLogDataSetChangeListener = logDataSetChangeListener;
        mOnCallLogSwipeListener = onCallLogSwipeListener;
        mAnalyticsCategory = isActivityLogsScreen ? "activity_logs" : "call_logs";

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        mBackground = typedValue.resourceId;

        // Rows newer than the previous visit show as unread; this visit becomes the new mark.
        SharedPreferences preferences = AppPreferences.getInstance(context).preferences;
        mLastSeenTime = preferences.getLong(PREF_LAST_SEEN, System.currentTimeMillis());
        preferences.edit().putLong(PREF_LAST_SEEN, System.currentTimeMillis()).apply();
    }

    // ---- accessors used by the row listeners ----

    public static Activity getContextOf(ActivityLogAdapter adapter) {
        return adapter.mHostActivity;
    }

    public static NotificationActionListener getConnectionAcceptClickListener(ActivityLogAdapter adapter) {
        return adapter.mConnectionAcceptClickListener;
    }

    public static ContactActionListener getCallPlankClickListener(ActivityLogAdapter adapter) {
        return adapter.mCallPlankClickListener;
    }

    public static LogDataSetChangeListener getLogDataSetChangeListener(ActivityLogAdapter adapter) {
        return adapter.mLogDataSetChangeListener;
    }

    public static String getAnalyticsCategory(ActivityLogAdapter adapter) {
        return adapter.mAnalyticsCategory;
    }

    public static AnalyticsHelper getAnalytics(ActivityLogAdapter adapter) {
        return AnalyticsHelper.getInstance();
    }

    public static AccountDataStore getAccountManager(ActivityLogAdapter adapter) {
        return AccountDataStore.getInstance(adapter.mHostActivity);
    }

    public static ReportLogListener getFeedBackSubmitCallback(ActivityLogAdapter adapter) {
        return adapter.mFeedBackSubmitCallback;
    }

    // ---- actions ----

    /** Opens the dialer with the row's number. */
    public static void placeCallOf(ActivityLogAdapter adapter, ActivityLogsDb log) {
        String number = log.getData2();
        if (AppUtils.isEmpty(number)) {
            return;
        }
        try {
            adapter.mHostActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
        } catch (Exception e) {
            AppLogger.logError("placeCallOf: " + e.getMessage());
        }
    }

    /** The row's second action icon: a text message to the number. */
    public static void invokeInitActionIconClick(ActivityLogAdapter adapter, View view) {
        Object tag = view.getTag();
        if (tag instanceof ActivityLogsDb) {
            AnalyticsHelper.sendEvent(adapter.mAnalyticsCategory, "action_message", null, null);
            adapter.sendMessageTo((ActivityLogsDb) tag);
        }
    }

    public static void invokeSetConnectionClick(ActivityLogAdapter adapter, IContact contact, View view) {
        AnalyticsHelper.sendEvent(adapter.mAnalyticsCategory, "sender_click", null, null);
        adapter.openContactDetails(contact);
    }

    public static void invokeSetSharedContactInfoClick(ActivityLogAdapter adapter, IContact contact, View view) {
        AnalyticsHelper.sendEvent(adapter.mAnalyticsCategory, "shared_contact_click", null, null);
        adapter.openContactDetails(contact);
    }

    /**
     * A shared contact or tag is accepted on the server: then its feed entry is marked, the list
     * reloads and a sync fetches what was shared.
     */
    public static void acceptSharedNotification(ActivityLogAdapter adapter, Notification notification, int position) {
        AnalyticsHelper.sendEvent(adapter.mAnalyticsCategory, "accept_share", null, null);
        new Thread(() -> {
            try {
                if (!app.network.ApiClientManager.getDefaultInstance().plainClient
                        .acceptShared(com.bravatix.fragments.NotificationsFragment.createIdsPayload(notification.getUid())).execute().isSuccessful()) {
                    throw new java.io.IOException("the server did not accept " + notification.getUid());
                }
                AppDatabaseV2.getInstance(adapter.mHostActivity)
                        .updateTopicIuidInFeed(String.valueOf(true), String.valueOf(notification.getTime()));
            } catch (Exception e) {
                AppLogger.logError("acceptSharedNotification: " + e.getMessage());
                adapter.mHostActivity.runOnUiThread(() -> DialogUtils.showToast(adapter.mHostActivity, 1,
                        adapter.mHostActivity.getString(R.string.so_sorry_try_again)));
                return;
            }
            adapter.mHostActivity.runOnUiThread(() -> {
                if (adapter.mLogDataSetChangeListener != null) {
                    adapter.mLogDataSetChangeListener.onDataSetChanged();
                } else {
                    reloadLogs(adapter);
                }
                AppLogger.logMessage("SYNC: requesting, initiator: accept_tag_or_contact");
                AppUtils.requestSync(adapter.mHostActivity, "accept_tag_or_contact");
            });
        }).start();
    }

    /** The unread mark of a notification row, set on the main thread. */
    public static void invokeCheckIfUnreadBind(CustomViewHolder holder, IContact contact) {
        if (holder.unreadIndicator != null) {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        }
    }

    /** Reads the log rows again with the current all/missed filter. */
    public static void reloadLogs(ActivityLogAdapter adapter) {
        Cursor cursor = adapter.filteredCallLogType != 0
                ? ActivityLogsDb.getCursorForCallType(adapter.filteredCallLogType)
                : ActivityLogsDb.getCursorOfAllResults();
        Cursor old = adapter.swapCursor(cursor, null);
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    /** Removes the app review entries from the feed once the user has answered them. */
    public static void runRemoveAppReviewLogs() {
        try {
            AppDatabaseV2.getInstance().getOpenHelper().getWritableDatabase()
                    .delete("feeds", "type = ?", new Object[]{Notification.TYPE_APP_REQUEST_REVIEW});
        } catch (Exception e) {
            AppLogger.logError("runRemoveAppReviewLogs: " + e.getMessage());
        }
    }

    public void openSenderContactFromNoification(Object tag) {
        if (tag instanceof Notification && ((Notification) tag).getSender() != null) {
            openContactDetails(((Notification) tag).getSender());
        }
    }

    private void openContactDetails(IContact contact) {
        if (contact == null) {
            return;
        }
        Intent intent = new Intent(mHostActivity, NextGenContactDetailsView.class);
        if (!AppUtils.isEmpty(contact.getUser_iuid())) {
            intent.putExtra("iContact:user_iuid", contact.getUser_iuid());
        } else if (!AppUtils.isEmpty(contact.getMci())) {
            intent.putExtra("iContact:mci", contact.getMci());
        } else if (!AppUtils.isEmpty(contact.getIid())) {
            intent.putExtra("iContact:keyInTouchId", contact.getIid());
        } else {
            return;
        }
        mHostActivity.startActivity(intent);
    }

    private void sendMessageTo(ActivityLogsDb log) {
        String number = log.getData2();
        if (AppUtils.isEmpty(number)) {
            return;
        }
        try {
            mHostActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number))));
        } catch (Exception e) {
            AppLogger.logError("sendMessageTo: " + e.getMessage());
        }
    }

    /** An unsaved number opens the add-contact screen, a saved one its contact. */
    private void saveOrOpenContact(ActivityLogsDb log) {
        if (mCallPlankClickListener == null) {
            return;
        }
        if (log.isUnsavedNumber()) {
            mCallPlankClickListener.onItemAction(null, log.getData2(), log.getData2());
        } else {
            CallLogs callLog = mGson.fromJson(log.getMeta_data(), CallLogs.class);
            mCallPlankClickListener.onItemAction(callLog != null ? callLog.getmContactId() : null, log.getWith_whom_icontactid(), log.getData2());
        }
    }

    /** A swiped (or menu-deleted) call row goes to the screen, which deletes it with an undo. */
    public void deleteCallLogAtPosition(CustomViewHolder holder, int position) {
        Object tag = holder.itemView.getTag();
        if (tag instanceof ActivityLogsDb && mOnCallLogSwipeListener != null) {
            AnalyticsHelper.sendEvent(mAnalyticsCategory, "call_log_swipe_delete", null, null);
            mOnCallLogSwipeListener.onCallLogSwiped(((ActivityLogsDb) tag).getId());
        } else {
            notifyItemChanged(position);
        }
    }

    // ---- header state ----

    public void enablePhonePermissionHeader(boolean enable, BaseViewHolder plank) {
        mShowPhonePermissionHeader = enable;
        mPhonePermissionPlank = plank;
        notifyHeaderChanged();
    }

    public void enableCallerIdPermission(boolean enable, BaseViewHolder plank) {
        mShowCallerIdPlank = enable;
        mCallerIdPlank = plank;
        notifyHeaderChanged();
    }

    public void swapFrequentsCursor(Cursor cursor) {
        Cursor previous = mFrequentsCursor;
        mFrequentsCursor = cursor;
        if (mFrequentsAdapter != null) {
            Cursor old = mFrequentsAdapter.swapCursor(cursor, null);
            if (old != null && old != cursor && !old.isClosed()) {
                old.close();
            }
        } else if (previous != null && previous != cursor && !previous.isClosed()) {
            previous.close();
        }
        notifyHeaderChanged();
    }

    /** Told how many numbers the unsaved numbers screen saved. */
    public void setSavedNumberCount(int savedCount) {
        if (savedCount > 0) {
            DialogUtils.showToast(mHostActivity, 1,
                    mHostActivity.getResources().getQuantityString(R.plurals.saved_numbers_count, savedCount, savedCount));
            reloadLogs(this);
        }
    }

    private void notifyHeaderChanged() {
        if (getHeaderCount() > 0) {
            notifyItemChanged(0);
        }
    }

    private int getHeaderCount() {
        return mFragment != null ? 1 : 0;
    }

    // ---- adapter ----

    @Override
    public int getItemCount() {
        return getHeaderCount() + super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return HEADER_ID;
        }
        return super.getItemId(position - headerCount);
    }

    @Override
    public int getItemViewType(int position) {
        return getLogsItemType(position, getHeaderCount());
    }

    /** The view type of the row at position, the first headerCount positions being the header. */
    public int getLogsItemType(int position, int headerCount) {
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        if (mCursor == null || !mCursor.moveToPosition(position - headerCount)) {
            return TYPE_OTHER;
        }
        String type = ActivityLogsDb.readEntity(mCursor).getActivity_type();
        if (type == null || ActivityLogs.ACTIVITY_CALL.equalsIgnoreCase(type)) {
            return TYPE_CALL;
        } else if (Notification.TYPE_CONNECTION_REQUEST.equalsIgnoreCase(type)) {
            return TYPE_CONNECTION_REQUEST;
        } else if (ActivityLogs.ACTIVITY_MESSAGE.equalsIgnoreCase(type)) {
            return TYPE_MESSAGE;
        } else if (ActivityLogs.ACTIVITY_NOTICE.equalsIgnoreCase(type)) {
            return TYPE_NOTICE;
        } else if (Notification.TYPE_INFORMATION.equalsIgnoreCase(type) || Notification.TYPE_INFORMATION_EXTRA.equalsIgnoreCase(type)) {
            return TYPE_INFORMATION;
        } else if (Notification.TYPE_CALLER_ID_REQUEST.equalsIgnoreCase(type)) {
            return TYPE_CALLER_ID_REQUEST;
        } else if (Notification.TYPE_CONTACT_SHARE_CONTACT.equalsIgnoreCase(type) || Notification.TYPE_CONTACT_SHARE_LIST.equalsIgnoreCase(type)
                || Notification.TYPE_CONTACT_SHARE_ALL.equalsIgnoreCase(type)) {
            return TYPE_CONTACT_SHARE;
        } else if (Notification.TYPE_APP_REQUEST_REVIEW.equalsIgnoreCase(type)) {
            return TYPE_APP_REVIEW;
        }
        return TYPE_OTHER;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new CustomViewHolder(inflater.inflate(R.layout.activity_log_header, parent, false), viewType);
        } else if (viewType == TYPE_APP_REVIEW) {
            return new CustomViewHolder(inflater.inflate(R.layout.activity_log_app_review, parent, false), viewType);
        } else if (viewType == TYPE_CALL || viewType == TYPE_CONNECTION_REQUEST || viewType == TYPE_CONTACT_SHARE) {
            View v = inflater.inflate(R.layout.activity_stream_card_contact_notif_layout, parent, false);
            v.setBackgroundResource(mBackground);
            return new CustomViewHolder(v, viewType);
        }
        return inflateNonCallLogViews(parent, viewType);
    }

    public CustomViewHolder inflateNonCallLogViews(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_stream_card_log_new_layout, parent, false);
        v.setBackgroundResource(mBackground);
        return new CustomViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            bindHeader(holder);
            return;
        }
        super.onBindViewHolder(holder, position - headerCount);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, Cursor cursor, int position) {
        try {
            setDefaultValuesInViewsBeforeSetingData(holder, position);
            ActivityLogsDb log = ActivityLogsDb.readEntity(cursor);
            String activityType = log.getActivity_type();
            if (activityType == null || ActivityLogs.ACTIVITY_CALL.equalsIgnoreCase(activityType)) {
                activityType = ActivityLogs.ACTIVITY_CALL;
                if (holder.actionClick != null && holder.actionIcon != null) {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.actionClick.setVisibility(View.VISIBLE);
                }
                if (holder.action2Click != null && holder.action2Icon != null) {
                    holder.action2Icon.setVisibility(View.VISIBLE);
                    holder.action2Click.setVisibility(View.VISIBLE);
                }
                setCallLogData(holder, log, null);
            } else {
                setNonCallLogActivityData(holder, activityType, log, cursor);
            }
            initActionIconClickListener(holder, position);
            initConnectAcceptClickListener(holder, activityType, position);
            initCancelClickListener(holder, activityType, position);
            initSaveClickListener(holder, activityType, position);
            initOnActivityPlankClickListener(activityType, holder, position);
        } catch (Exception e) {
            AppUtils.reportException(AccountDataStore.getInstance(mHostActivity), e);
            AppLogger.w(e, "Exception while binding data to view. message :");
        }
    }

    private void bindHeader(CustomViewHolder holder) {
        if (holder.plankContainer != null) {
            holder.plankContainer.removeAllViews();
            addPlank(holder.plankContainer, mShowCallerIdPlank ? mCallerIdPlank : null);
            addPlank(holder.plankContainer, mShowPhonePermissionHeader ? mPhonePermissionPlank : null);
        }
        if (holder.frequentsList != null) {
            if (mFrequentsAdapter == null) {
                mFrequentsAdapter = new HorizontalListAdapter(this, mHostActivity, mFrequentsCursor);
                mFrequentsAdapter.setHasStableIds(true);
            }
            if (holder.frequentsList.getAdapter() != mFrequentsAdapter) {
                holder.frequentsList.setLayoutManager(new LinearLayoutManager(mHostActivity, LinearLayoutManager.HORIZONTAL, false));
                holder.frequentsList.setAdapter(mFrequentsAdapter);
            }
            boolean hasFrequents = mFrequentsCursor != null && !mFrequentsCursor.isClosed() && mFrequentsCursor.getCount() > 0;
            holder.frequentsList.setVisibility(hasFrequents ? View.VISIBLE : View.GONE);
        }
        boolean hasLogs = super.getItemCount() > 0 || filteredCallLogType != 0;
        if (holder.filterRow != null) {
            holder.filterRow.setVisibility(hasLogs ? View.VISIBLE : View.GONE);
        }
        if (holder.filterSwitch != null) {
            holder.filterSwitch.setOnCheckedChangeListener(null);
            holder.filterSwitch.setChecked(filteredCallLogType == CallLog.Calls.MISSED_TYPE);
            holder.filterSwitch.setOnCheckedChangeListener(new CheckedChangeListener(holder, 2));
            styleFilterLabels(holder, filteredCallLogType == CallLog.Calls.MISSED_TYPE);
        }
        if (holder.filterAllText != null) {
            holder.filterAllText.setOnClickListener(new ToggleViewClickListener(holder, holder.filterAllText, holder.filterMissedText, 0));
        }
        if (holder.filterMissedText != null) {
            holder.filterMissedText.setOnClickListener(new ToggleViewClickListener(holder, holder.filterAllText, holder.filterMissedText, 1));
        }
        if (holder.unsavedButton != null) {
            holder.unsavedButton.setVisibility(hasLogs ? View.VISIBLE : View.GONE);
            holder.unsavedButton.setOnClickListener(v -> {
                AnalyticsHelper.sendEvent(mAnalyticsCategory, "save_unsaved_numbers", null, null);
                Intent intent = new Intent(mHostActivity, UnsavedCallLogSelectionActivity.class);
                intent.putExtra("filtered_call_log_type", filteredCallLogType);
                mFragment.startActivityForResult(intent, HomeScreenFragment.REQUEST_CODE_UNSAVED_NUMBER_ACTIVITY);
            });
        }
    }

    private static void addPlank(LinearLayout container, BaseViewHolder plank) {
        if (plank == null || plank.getView() == null) {
            return;
        }
        View view = plank.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    void styleFilterLabels(CustomViewHolder holder, boolean missedOnly) {
        if (holder.filterAllText != null) {
            holder.filterAllText.setAlpha(missedOnly ? 0.5f : 1f);
        }
        if (holder.filterMissedText != null) {
            holder.filterMissedText.setAlpha(missedOnly ? 1f : 0.5f);
        }
    }

    /** Recycled rows keep the previous row's state: everything optional starts hidden or empty. */
    public void setDefaultValuesInViewsBeforeSetingData(CustomViewHolder holder, int position) {
        setStringToView(holder.activityTitleTextView, null);
        setStringToView(holder.activitySubTitleTextView, null);
        setStringToView(holder.activityInfoTextView, null);
        setVisibility(View.GONE, holder.actionClick, holder.actionIcon, holder.action2Click, holder.action2Icon,
                holder.unreadIndicator, holder.acceptButton, holder.cancelButton, holder.saveButton);
        if (holder.avatarImageView != null) {
            holder.avatarImageView.setIContact(null);
            holder.avatarImageView.setOnClickListener(null);
        }
        if (holder.activitySubTitleTextView != null) {
            holder.activitySubTitleTextView.setOnClickListener(null);
            holder.activitySubTitleTextView.setClickable(false);
        }
        holder.itemView.setTag(null);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void setStringToView(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** A call row: the name or number, the call type and when it was. */
    public void setCallLogData(CustomViewHolder holder, ActivityLogsDb log, String[] activityDate) {
        holder.itemView.setTag(log);
        setTagOn(log, holder.actionClick, holder.action2Click);
        CallLogs callLog = null;
        try {
            callLog = mGson.fromJson(log.getMeta_data(), CallLogs.class);
        } catch (Exception e) {
            AppLogger.logError("setCallLogData: unreadable call log meta data");
        }
        String number = log.getData2();
        String name = callLog != null ? callLog.getName() : null;
        setStringToView(holder.activityTitleTextView, !AppUtils.isEmpty(name) ? name : number);
        setStringToView(holder.activitySubTitleTextView, readableCallType(log.getData4()));
        setStringToView(holder.activityInfoTextView, activityDate != null && activityDate.length > 0
                ? activityDate[0] : AppUtils.getDateTimeString(mHostActivity, log.getEnd_time()));
        if (holder.avatarImageView != null) {
            holder.avatarImageView.setCaller(number);
        }
    }

    private String readableCallType(String type) {
        try {
            switch (Integer.parseInt(type)) {
                case CallLog.Calls.INCOMING_TYPE:
                    return mHostActivity.getString(R.string.incoming_call);
                case CallLog.Calls.OUTGOING_TYPE:
                    return mHostActivity.getString(R.string.outgoing_call);
                case CallLog.Calls.MISSED_TYPE:
                    return mHostActivity.getString(R.string.missed_call);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void setTagOn(Object tag, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }

    /** A notification row: the sender, the message and when it came. */
    public void setNonCallLogActivityData(CustomViewHolder holder, String activityType, ActivityLogsDb log, Cursor cursor) {
        Notification notification = null;
        try {
            notification = mGson.fromJson(log.getMeta_data(), Notification.class);
        } catch (Exception e) {
            AppLogger.logError("setNonCallLogActivityData: unreadable notification");
        }
        if (notification == null) {
            setStringToView(holder.activityTitleTextView, log.getData0());
            setStringToView(holder.activitySubTitleTextView, log.getData1());
            return;
        }
        holder.itemView.setTag(notification);
        IContact sender = notification.getSender();
        setStringToView(holder.activityTitleTextView, sender != null ? sender.getNameForDisplay() : log.getData0());
        setStringToView(holder.activitySubTitleTextView, notification.getMessage());
        setStringToView(holder.activityInfoTextView, AppUtils.getDateTimeString(mHostActivity, log.getEnd_time()));
        if (holder.avatarImageView != null) {
            holder.avatarImageView.setIContact(sender);
            if (sender != null) {
                holder.avatarImageView.setOnClickListener(new ContactClickListener(this, sender, 0));
            }
        }
        if (sender != null && holder.activitySubTitleTextView != null && TYPE_CONTACT_SHARE == holder.itemType) {
            holder.activitySubTitleTextView.setOnClickListener(new ContactClickListener(this, sender, 1));
        }
        checkIfUnread(holder, sender, log.getEnd_time());
    }

    /** A notification that came after the previous visit gets the unread mark. */
    public void checkIfUnread(@NonNull CustomViewHolder viewHolder, @NonNull IContact notifInvite, Long createdAt) {
        if (createdAt != null && createdAt > mLastSeenTime) {
            mMainHandler.post(new ChatManagerTask(2, viewHolder, notifInvite));
        }
    }

    public void initActionIconClickListener(CustomViewHolder holder, int position) {
        if (holder.actionClick != null) {
            holder.actionClick.setOnClickListener(new CallActionClickListener(this));
        }
        if (holder.action2Click != null) {
            holder.action2Click.setOnClickListener(new ClickDispatcher(this, 8));
        }
        if (holder.moreArrow != null) {
            holder.moreArrow.setOnClickListener(new ClickDispatcher(holder, 9));
        }
    }

    public void initConnectAcceptClickListener(CustomViewHolder holder, String activityType, int position) {
        if (holder.acceptButton == null) {
            return;
        }
        if (Notification.TYPE_CONNECTION_REQUEST.equalsIgnoreCase(activityType)) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setOnClickListener(new NotificationSenderClickListener(this, holder));
        } else if (Notification.TYPE_CONTACT_SHARE_CONTACT.equalsIgnoreCase(activityType)
                || Notification.TYPE_CONTACT_SHARE_LIST.equalsIgnoreCase(activityType)) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setOnClickListener(new ShareClickListener(this, activityType, holder, position));
        }
    }

    public void initCancelClickListener(CustomViewHolder holder, String activityType, int position) {
        if (holder.cancelButton != null && Notification.TYPE_CONNECTION_REQUEST.equalsIgnoreCase(activityType)) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setOnClickListener(new ConnectionRequestClickListener(this, activityType, holder));
        }
    }

    public void initSaveClickListener(CustomViewHolder holder, String activityType, int position) {
        Object tag = holder.itemView.getTag();
        if (holder.saveButton != null && ActivityLogs.ACTIVITY_CALL.equalsIgnoreCase(activityType)
                && tag instanceof ActivityLogsDb && ((ActivityLogsDb) tag).isUnsavedNumber()) {
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.saveButton.setOnClickListener(v -> saveOrOpenContact((ActivityLogsDb) tag));
        }
    }

    public void initOnActivityPlankClickListener(String activityType, CustomViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new CallLogClickListener(this, activityType));
        if (holder.happyButton != null) {
            holder.happyButton.setOnClickListener(new HappyEmojiClickListener(this));
        }
        if (holder.sadButton != null) {
            holder.sadButton.setOnClickListener(new SadEmojiClickListener(this));
        }
    }
}
