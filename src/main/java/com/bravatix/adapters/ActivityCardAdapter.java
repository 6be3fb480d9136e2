/*
 * Binds activity-log rows from a database cursor into card-style list items and groups them by
 * day. onCreateViewHolder picks one of two card layouts by view type. onBindViewHolder reads the
 * row, then decides whether to show a day header and a bottom divider by comparing its day string
 * with the neighbouring rows. It then fills call rows through setCallLogData and other rows
 * through the superclass. mCallString turns call-type codes into labels. Binding moves the shared
 * cursor onto neighbouring rows, so after the header and divider steps the cursor is no longer on
 * the bound row.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;
import com.bravatix.adapters.homescreenv2.adapters.ContactActionListener;
import com.bravatix.adapters.homescreenv2.adapters.NotificationActionListener;
import com.bravatix.adapters.homescreenv2.adapters.LogDataSetChangeListener;
import com.bravatix.models.ActivityLogs;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.CallLogs;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

@Keep
public class ActivityCardAdapter extends ActivityLogAdapter {

    /**
     * Card holder that also looks up a section header, an avatar container and two dividers.
     * findViewById gives null when the inflated layout lacks an id, so every use of these views
     * checks for null.
     */
    @Keep
    public class CardActivityViewHolder extends CustomViewHolder{
        protected LinearLayout headerLayout;
        protected TextView sectionheaderText;
        protected FrameLayout avatarImageContainer;
        private View bottomDividerFull;
        private View bottomDivider;

        /**
         * Gives the outer adapter the holder's full-width divider, which may be null.
         */
        public static View getBottomDividerFull(CardActivityViewHolder holder){
            return holder.bottomDividerFull;
        }

        /**
         * Hides both dividers. Binding calls this when the next row is on another day, so no
         * divider runs across a day boundary.
         */
        public void hideBottomDivider() {
            if(this.bottomDividerFull!= null)
                this.bottomDividerFull.setVisibility(View.GONE);
            if(this.bottomDivider != null)
                this.bottomDivider.setVisibility(View.GONE);
        }


        public CardActivityViewHolder(View view, int itemType) {
            super(view, itemType);

            this.headerLayout = (LinearLayout) view.findViewById(R.id.section_header);
            this.sectionheaderText = (TextView) view.findViewById(R.id.sectionHeaderTextView);
            this.avatarImageContainer = (FrameLayout) view.findViewById(R.id.avatar_image_container);
            this.bottomDividerFull = view.findViewById(R.id.bottom_divider_full);
            this.bottomDivider = view.findViewById(R.id.bottom_divider);
        }

    }

    /**
     * Maps platform call-log type codes to readable labels; get returns null for any code that was
     * not added.
     */
    private SparseArray<String> mCallString = new SparseArray<String>();

    private Gson mGson = new Gson();

    private Activity mContext;

    private ListItemMarker mNoticePlankClickListener;

    /**
     * The superclass receives null for several arguments and false as the last one. The call
     * labels are filled only after mContext is set, because fillCallStringArray reads its strings
     * from mContext.
     */
    public ActivityCardAdapter(Activity context, Cursor cursor,
                                  ContactActionListener itemClickListener,
                                    ListItemMarker listener,
                               boolean multipleSelection,
                               NotificationActionListener onActionListener,
                               LogDataSetChangeListener latestVisibleItemCallback) {

        super(context, null, null, null,
                itemClickListener, cursor, onActionListener, latestVisibleItemCallback, null, false);

        this.mContext = context;

        this.mNoticePlankClickListener = listener;

        this.fillCallStringArray();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, Cursor cursor, int position) {
        try {
            // Resets views to their defaults first, so a recycled holder keeps nothing from the
            // row it showed before.
            super.setDefaultValuesInViewsBeforeSetingData(customViewHolder, position);
            // Reads the bound row while the cursor is still on it; the later steps move the cursor
            // to other positions.
            ActivityLogsDb activityLogsDb = ActivityLogsDb.readEntity(cursor);
            String activityType = activityLogsDb.getActivity_type();

            if (customViewHolder instanceof  CardActivityViewHolder){

                CardActivityViewHolder cardViewHolder = (CardActivityViewHolder) customViewHolder;

                // Header and avatar start hidden; the header is shown again only by
                // showHeaderConditionally.
                if (cardViewHolder.headerLayout != null){
                    cardViewHolder.headerLayout.setVisibility(View.GONE);
                }

                if (cardViewHolder.avatarImageContainer != null){
                    cardViewHolder.avatarImageContainer.setVisibility(View.GONE);
                }

                // The divider starts visible and is hidden below only when the next row's day
                // differs.
                if(CardActivityViewHolder.getBottomDividerFull(cardViewHolder) != null){
                    CardActivityViewHolder.getBottomDividerFull(cardViewHolder).setVisibility(View.VISIBLE);
                }

                String currentTimeString = getDateStringTime(activityLogsDb.getStart_time());

                // Hide the divider when the next item falls on another day.
                if (cursor.moveToPosition(position+1)){
                    ActivityLogsDb activityLogsNext = ActivityLogsDb.readEntity(cursor);

                    String nextTimeString = getDateStringTime(activityLogsNext.getStart_time());

                    // On the last row moveToPosition(position+1) returns false, and the divider
                    // stays. A null day for the next row (formatting failed) also keeps it.
                    if (nextTimeString!= null && !nextTimeString.equalsIgnoreCase(currentTimeString)) {
                        cardViewHolder.hideBottomDivider();
                    }
                }


                // Passes the previous row's index. For the first row this is -1, which always
                // shows the header.
                this.showHeaderConditionally(activityLogsDb, cardViewHolder, position-1, cursor);
            }

            // Call rows show both action buttons and use this class's setCallLogData with no date
            // array. All other types go to the superclass.
            if (ActivityLogs.ACTIVITY_CALL.equalsIgnoreCase(activityType)){

                // Make actionClick ImageView visible.
                if (customViewHolder.actionClick != null && customViewHolder.actionIcon != null){
                    customViewHolder.actionIcon.setVisibility(View.VISIBLE);
                    customViewHolder.actionClick.setVisibility(View.VISIBLE);
                }

                if(customViewHolder.action2Click != null && customViewHolder.action2Icon != null) {
                    customViewHolder.action2Icon.setVisibility(View.VISIBLE);
                    customViewHolder.action2Click.setVisibility(View.VISIBLE);
                }
                this.setCallLogData(customViewHolder, activityLogsDb, null);

            }else {
                this.setNonCallLogActivityData(customViewHolder, activityType, activityLogsDb, cursor);
            }

            // Click listeners are attached after the data and take the position, not the cursor,
            // which has been moved by now.
            this.initActionIconClickListener(customViewHolder, position);

            this.initConnectAcceptClickListener(customViewHolder, activityType, position);
            this.initCancelClickListener(customViewHolder, activityType, position);
            this.initSaveClickListener(customViewHolder, activityType, position);

            this.initOnActivityPlankClickListener(activityType, customViewHolder, position);

        }catch (Exception e){
            e.printStackTrace();
            AppUtils.reportException(AccountDataStore.getInstance(mContext),e);
            AppLogger.w(e, "Exception while binding data to view. message :");
        }
    }
    /**
     * Left empty, so this card list never marks rows as unread.
     */
    @Override
    public void checkIfUnread(@NonNull CustomViewHolder viewHolder, @NonNull IContact notifInvite, Long createdAt) {
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CustomViewHolder viewHolder;

        // Types 2, 3 and 10 use the contact/notification card. Every other type goes to
        // inflateNonCallLogViews. mBackground comes from the superclass.
        if (viewType == 2 || viewType == 3 || viewType == 10) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_stream_card_contact_notif_layout, parent, false);

            View card = v.findViewById(R.id.contact_card);
            if (card != null) {
                card.setBackgroundResource(mBackground);
            }
            viewHolder = new CardActivityViewHolder(v, viewType);
        }else{
            viewHolder = this.inflateNonCallLogViews(parent,viewType);
        }

        return viewHolder;
    }

    @Override
    public CustomViewHolder inflateNonCallLogViews(ViewGroup parent, int viewType){
        CustomViewHolder customViewHolder = null;

        // Types 4, 5, 6, 7 and 9 use the log card; for any other type this returns null.
        if (viewType == 4 || viewType == 5 || viewType == 6 || viewType == 7 || viewType == 9){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_stream_card_log_new_layout, parent, false);

            View card = v.findViewById(R.id.log_card);
            if(card != null) {
                card.setBackgroundResource(mBackground);
            }

            customViewHolder = new CardActivityViewHolder(v, viewType);

        }

        return customViewHolder;
    }

    @Override
    public void setCallLogData(CustomViewHolder viewHolder, ActivityLogsDb activityLogsDb, String[] activityDate) {

        super.setCallLogData(viewHolder, activityLogsDb, activityDate);
        try {

            // data4 holds the call-type code; a non-numeric value throws and is caught below.
            int callType = Integer.parseInt(activityLogsDb.getData4());

            CallLogs callLogDb = (CallLogs) mGson.fromJson(activityLogsDb.getMeta_data(), CallLogs.class);
            // The number falls back from the raw number to the cached formatted number, then to
            // data2.
            String number = callLogDb.getmNumber();
            if (AppUtils.isEmpty(number)) {
                number = callLogDb.getmCachedFormatedNumber();
            }

            if (AppUtils.isEmpty(number)) {
                number = activityLogsDb.getData2();
            }

            // A code missing from mCallString gives null here.
            String readableCallType = mCallString.get(callType);

            this.setStringToView(viewHolder.activitySubTitleTextView, readableCallType);
            this.setStringToView(viewHolder.activityTitleTextView, number);

            String dateDuration = AppUtils.getDateTimeString(mContext, activityLogsDb.getStart_time());
            // For today the date string is shown as returned. For other days it is split on
            // commas, and element 1, trimmed, is used as the time part.
            if (!mContext.getString(R.string.today).equalsIgnoreCase(dateDuration)) {

                String[] timeArray = dateDuration.split(",");
                // Duration is in seconds. For example, 3725 gives i=1, p=125, q=2 and r=5, which
                // yields "1 hour 2 minutes 5 seconds". Zero hours or minutes are dropped, but
                // seconds are always added with the plural word, so 60 gives "1 minute 0 seconds".
                int value1 = Integer.parseInt(callLogDb.getDuration());

                int i = value1 / 3600;
                int p = (value1 % 3600);
                int q = p / 60;
                int r = p % 60;

                String actVal = "";
                String actVal2 = "";

                if (i != 0) {
                    if (i > 1) {
                        actVal = i + " hours ";
                    } else {
                        actVal = i + " hour ";
                    }
                }

                if (q != 0) {
                    if (q > 1) {
                        actVal = actVal + q + " minutes ";
                    } else {
                        actVal = actVal + q + " minute ";
                    }
                }

                actVal2 = actVal + r + " seconds";

                // Time part and duration are joined with a bullet character.
                dateDuration = timeArray[1].trim() + " \u2022 " + actVal2;
            }

            this.setStringToView(viewHolder.activityInfoTextView, dateDuration);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("Exception while trying to convert callType to readable String.");
        }
    }// setCallLogData.

    /**
     * One list item per cursor row; 0 when there is no cursor.
     */
    @Override
    public int getItemCount() {
        if (this.mCursor != null) {
            return this.mCursor.getCount();
        }else{
            return 0;
        }
    }

    /**
     * Keys are the platform INCOMING, OUTGOING and MISSED call-type constants.
     */
    private void fillCallStringArray() {
        mCallString.append(CallLog.Calls.INCOMING_TYPE, mContext.getString(R.string.incoming_call));
        mCallString.append(CallLog.Calls.OUTGOING_TYPE, mContext.getString(R.string.outgoing_call));
        mCallString.append(CallLog.Calls.MISSED_TYPE, mContext.getString(R.string.missed_call));
    }// fillCallStringArray.

    /**
     * Returns the part of AppUtils.getDateString before the first comma. When that part matches
     * the localized "today" string ignoring case, the resource string itself is returned instead.
     * Returns null if anything throws.
     */
    private String getDateStringTime(Long time) {

        String dateTime[] = null;
        try {

            String dateString = AppUtils.getDateString(mContext,time);
            dateTime = dateString.split(",");

            String today = mContext.getResources().getString(R.string.today);
            String yesterday = mContext.getResources().getString(R.string.yesterday);

            if (today.equalsIgnoreCase(dateTime[0])) {
                return today;
            } else {
                return dateTime[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("Exception while converting time to day string.");
        }

        return null;
    }// getDateStringTime.

    /**
     * Shows the header with the given log's day. If the day cannot be computed, the header stays
     * hidden.
     */
    private void showHeaderAndSetString(ActivityLogsDb log, CardActivityViewHolder viewHolder) {

        String dateTime1 = getDateStringTime(log.getStart_time());
        if (dateTime1 != null) {
            if (viewHolder.headerLayout != null) {
                viewHolder.headerLayout.setVisibility(View.VISIBLE);
            }

            if (viewHolder.sectionheaderText != null) {
                viewHolder.sectionheaderText.setText(dateTime1);
            }
        }
    }// showHeaderAndSetString.

    /**
     * Moves the cursor to position. Returns true only when that row's day is non-null and differs
     * from callLog's day. A position off the cursor gives false.
     */
    private boolean showHeader(ActivityLogsDb callLog, int position, Cursor mCursor) {

        String dateTime1 = getDateStringTime(callLog.getStart_time());
        if (mCursor.moveToPosition(position)) {

            ActivityLogsDb logsDb2 = ActivityLogsDb.readEntity(mCursor);
            String dateTime2 = getDateStringTime(logsDb2.getStart_time());
            if (dateTime2 != null) {
                if (!dateTime2.equalsIgnoreCase(dateTime1)) {
                    return true;
                }
            }
        }
        return false;
    }// showHeader.

    /**
     * Here position is the previous row. A header appears on the first row and on each row whose
     * day differs from the previous one. In that case moveToNext steps from the previous row back
     * onto the current row, and that row's day is written.
     */
    private void showHeaderConditionally(ActivityLogsDb activityLogsDb, CardActivityViewHolder viewHolder, int position, Cursor mCursor) {

        if (position < 0) {
            showHeaderAndSetString(activityLogsDb, viewHolder);
        } else {
            if (showHeader(activityLogsDb, position, mCursor)) {
                if (mCursor.moveToNext()) {
                    ActivityLogsDb logsDb2 = ActivityLogsDb.readEntity(mCursor);
                    showHeaderAndSetString(logsDb2, viewHolder);
                }
            }
        }
    }// showHeaderConditionally.

    @Override
    public int getItemViewType(int i) {
        // View type comes from the superclass getLogsItemType, with 0 as its second argument.
        return this.getLogsItemType(i, 0);
    }

}
