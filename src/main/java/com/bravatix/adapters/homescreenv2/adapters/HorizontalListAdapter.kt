/*
 * Shows recent contacts from a cursor as horizontal tiles with a name, an avatar and a pin marker.
 * Tapping a tile looks up the contact's phone numbers on a worker thread, then back on the main
 * thread either dials the only number or opens a coach-mark overlay listing all of them.
 * Long-pressing a tile opens a popup to pin, unpin or delete the recent. Those writes run on new
 * threads through the dao cast to RecentDao2, and each ends with refreshUI posting a refresh event
 * on RxEventBus. Dialing and the overlay cast mContext to Activity, so the adapter needs an
 * Activity context.
 */
package com.bravatix.adapters.homescreenv2.adapters

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.jalvirix.ContactNavigator
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.feed.query.RecentDao
import app.feed.query.RecentDao2
import app.tour.ArrowBuilder
import app.tour.ContainerBuilder
import app.tour.CoachMarkBuilder
import app.tour.CoachMarkListener
import app.tour.HighlightOverlay
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.adapters.CursorRecyclerViewAdapter
import com.bravatix.adapters.OptionListAdapter
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.models.Phone
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.views.BaseBravaTixAvatarImageView

/**
 * The activityLogAdapter is used here only for its mGson, which parses each row's contact JSON.
 */
@Keep
class HorizontalListAdapter(
        private var activityLogAdapter: ActivityLogAdapter,
        private var mContext: Context,
        cursor: Cursor?
) : CursorRecyclerViewAdapter<HorizontalListAdapter.ContactPlank>(mContext, cursor) {

    /**
     * Resolved once in init; mBackground then holds the theme's selectable-item drawable id, which
     * is applied to every inflated row.
     */
    private val mTypedValue = TypedValue();
    private var mBackground = 0;
    /**
     * Bound to the main looper so results from worker threads (phone lookup, refresh after a
     * write) reach the UI thread.
     */
    private val mMainHandler = Handler(Looper.getMainLooper());
    /**
     * Set in init from the database's topicDao. The pin and delete methods cast it to RecentDao2
     * to reach its toggle method and its generated statement.
     */
    private var mRecentDao: RecentDao;

    init {
        // Passing true resolves references, so resourceId carries the actual drawable resource
        // rather than an attribute reference.
        mContext.theme.resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        mRecentDao = AppDatabaseV2
                .getOrCreateAppDatabase(mContext)
                .topicDao;
    }


    /**
     * Uses the row's "id" column as a stable id. If the cursor cannot move to position, it falls
     * back to the base implementation.
     */
    override fun getItemId(position: Int): Long {
        if (mCursor.moveToPosition(position)) {
            val indexId = mCursor.getColumnIndex("id")
            return mCursor.getLong(indexId);
        }
        return super.getItemId(position)
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches it to the list
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactPlank {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.horizontal_list_home_v2, parent, false);

        val contactPlank = ContactPlank(view);
        view.setBackgroundResource(mBackground);
        return contactPlank
    }

    /**
     * Holders are reused, so the null-contact branch clears the name, avatar, pin marker and both
     * listeners. Otherwise a row would show the previous row's data and dial its contact.
     */
    override fun onBindViewHolder(viewHolder: ContactPlank, cursor: Cursor, position: Int) {
        val jsonIContact: String? = IRecent.readIContactJsonFromCursor(cursor)
        val isPinned: Boolean = IRecent.readPinnedStatusFromCursor(cursor)
        val recentId: Int? = IRecent.readRecentIdFromCursor(cursor)
        val iContact: IContact? =
                activityLogAdapter.mGson.fromJson(jsonIContact, IContact::class.java)
        if (iContact == null) {
            AppLogger.error("iContact element at : $position found null")
            viewHolder.contactPhotoImageView.iContact = null
            viewHolder.contactTitleTextView.text = null
            viewHolder.pinnedImageView.visibility = View.GONE
            viewHolder.itemView.setOnClickListener(null)
            viewHolder.itemView.setOnLongClickListener(null)
            return
        }
        if (isPinned) {
            viewHolder.pinnedImageView.visibility = View.VISIBLE
        } else {
            viewHolder.pinnedImageView.visibility = View.GONE
        }
        viewHolder.contactTitleTextView.text = iContact.nameForDisplay
        viewHolder.contactPhotoImageView.iContact = iContact;
        viewHolder.itemView.tag = iContact
        viewHolder.contactPhotoImageView.tag = iContact
        // The listener captures the iContact of this bind; rebinding the holder replaces it with
        // the new row's contact.
        viewHolder.itemView.setOnClickListener { v ->
            dialFromClick(v, iContact)
        }
        // recentId and isPinned are captured at bind time, so the popup offers Pin or Unpin
        // according to the state when the row was last bound.
        viewHolder.itemView.setOnLongClickListener { v ->
            showPopupMenuForFrequents(v, recentId, isPinned)
            // Returning true consumes the long press.
            return@setOnLongClickListener true
        }
    }

    /**
     * Called on a worker thread. recentId must be non-null because of the !! assertion.
     * togglePinned flips the current state, so a second call undoes the first.
     */
    fun updateRecentPinned(recentId: Int?) {
        (mRecentDao as RecentDao2).togglePinned(recentId!!)
        refreshUI()
    }

    /**
     * Deletes the recent directly through the dao's prepared statement. The order is: acquire the
     * statement, bind the id, begin a transaction, execute, mark it successful, end it, release.
     * Because endTransaction sits in the inner finally, a failed execute ends without success and
     * is rolled back. The outer finally returns the statement even on failure. refreshUI runs only
     * if no exception escapes.
     */
    fun deleteRecent(recentId: Int?) {
        val recentDao = mRecentDao as RecentDao2
        val db = recentDao.__db
        db.assertNotSuspendingTransaction()
        val deleteStatement = recentDao.__preparedStmtOfDeleteById
        val statement = deleteStatement.acquire()
        // Index 1 is the statement's first placeholder.
        statement.bindLong(1, recentId!!.toLong())
        // runs the prepared delete for this recent id inside a transaction
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            deleteStatement.release(statement)
        }
        refreshUI()
    }

    /**
     * Index 0 holds Pin or Unpin and index 1 holds Delete, which fixes the position values the
     * click callback tests. For example, on a pinned row, choosing index 0 shows "unpin" and
     * toggles the recent to unpinned.
     */
    private fun showPopupMenuForFrequents(anchorView: View,
                                          recentId: Int?, isPinned: Boolean) {
        val popupListItems = ArrayList<String>();
        if (isPinned) {
            popupListItems.add(mContext.getString(R.string.unpin));
        } else {
            popupListItems.add(mContext.getString(R.string.pin))
        }
        popupListItems.add(mContext.getString(R.string.delete))
        try {
            val popupWindow = ListPopupWindow(mContext);
            val adapter = OptionListAdapter(mContext,
                    popupListItems) { position: Int ->
                try {
                    if (position == 0) {
                        // The pin toggle runs on a new thread so the database write stays off the
                        // main thread.
                        Thread { updateRecentPinned(recentId) }.start();
                    } else if (position == 1) {
                        // Deletion starts only from the dialog's positive button; the cancel
                        // button has no listener and only closes the dialog.
                        AppUtils.showAlertDialog(mContext,
                                null,
                                SpannableString(mContext.getString(R.string.not_undone_warning_msg)),
                                mContext.getString(R.string.doc_action_remove),
                                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                    Thread { deleteRecent(recentId) }.start();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                },
                                mContext.getString(R.string.cancel),
                                null);
                    }
                    // Runs for every position, so the popup closes after any choice, including one
                    // that opens the confirm dialog.
                    popupWindow.dismiss();
                } catch (e: Exception) {
                    ErrorLogger.log(e, "CallLogFrequents: Exception in on popup onClick: ");
                }
            };
            // Sets the popup width from the measured option rows so the labels fit.
            val adapterContentWidth = AppUtils.measureContentWidth(mContext, adapter);
            popupWindow.setContentWidth(adapterContentWidth);
            popupWindow.setAdapter(adapter);
            popupWindow.height = ListPopupWindow.WRAP_CONTENT;
            popupWindow.anchorView = anchorView;
            // A modal ListPopupWindow takes all touch and key input while it is shown.
            popupWindow.isModal = true;
            val gravity = Gravity.START;
            popupWindow.setDropDownGravity(gravity)
            popupWindow.show();
        } catch (e: Exception) {
            ErrorLogger.log(e, "showPopupMenuForFrequents exception: ");
        }
    }


    /**
     * Looks up the row's child views once per holder so binding does no further view searches.
     */
    @Keep
    inner class ContactPlank(view: View) : RecyclerView.ViewHolder(view) {

        val rootView: View = view;
        val contactTitleTextView: TextView = itemView.findViewById(R.id.title);
        val pinnedImageView: ImageView = itemView.findViewById(R.id.pinned);
        val contactPhotoImageView: BaseBravaTixAvatarImageView =
                itemView.findViewById(R.id.avatar_image_view);

    }

    /**
     * Lets the avatar view update its state whenever its row leaves the screen and the holder goes
     * back to the pool.
     */
    override fun onViewRecycled(viewHolder: ContactPlank) {
        super.onViewRecycled(viewHolder)
        viewHolder.contactPhotoImageView.updateRecycledState()
    }


    companion object {
        /**
         * A choice in a frequent's row popup (the list built in showPopupMenuForFrequents): 0 pins
         * or unpins the recent, 1 asks to confirm and then deletes it; the popup closes after any
         * choice.
         */
        @JvmStatic
        fun onPopupItemClick(adapter: HorizontalListAdapter, recentId: Int?, popup: ListPopupWindow, position: Int) {
            try {
                if (position == 0) {
                    Thread { adapter.updateRecentPinned(recentId) }.start()
                } else if (position == 1) {
                    val context = adapter.mContext
                    AppUtils.showAlertDialog(context,
                            null,
                            SpannableString(context.getString(R.string.not_undone_warning_msg)),
                            context.getString(R.string.doc_action_remove),
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                onDeleteConfirmed(adapter, recentId, dialog, which)
                            },
                            context.getString(R.string.cancel),
                            null)
                }
                popup.dismiss()
            } catch (e: Exception) {
                ErrorLogger.log(e, "CallLogFrequents: Exception in on popup onClick: ")
            }
        }

        /** The confirm button of a frequent's delete dialog: removes its recent row, closes the dialog. */
        @JvmStatic
        fun onDeleteConfirmed(adapter: HorizontalListAdapter, recentId: Int?, dialog: DialogInterface?, which: Int) {
            Thread { adapter.deleteRecent(recentId) }.start()
            dialog?.dismiss()
        }

        /**
         * Posts a ChatRoomState tagged "HomeScreenFragment" with refresh_ui set to true. This
         * method does not requery this adapter's cursor; the event's subscribers decide what to
         * reload.
         */
        @JvmStatic
        fun sendRefreshUiEvent() {
            try {
                val eventChat = ChatRoomState("HomeScreenFragment");
                val attributeMap = HashMap<String, Any?>();
                attributeMap["refresh_ui"] = true;
                eventChat.attributes = attributeMap;
                RxEventBus.postEvent(eventChat);
            } catch (e: Exception) {
                ErrorLogger.log(e,
                        "Call log frequents exception while sending refresh UI event (1): ");
            }
        }

    }

    /**
     * The try covers only starting the thread; exceptions inside the lookup are handled in
     * resolveContactPhones.
     */
    private fun getPhoneNumberFromIContactAndDial(anchorView: View, iContact: IContact) {
        try {
            Thread { resolveContactPhones(anchorView, iContact) }.start();
        } catch (e: Exception) {
            ErrorLogger.log(e, "getPhoneNumberFromIContactAndDial Exception (3): ")
        }
    }

    /**
     * Prefers a fresh copy of the contact found by icontact_id; if the lookup throws, it falls
     * back to the passed contact. When the found contact is null or has no numbers, iContact's own
     * numbers are used. For example, a lookup returning a contact with no phones while iContact
     * holds two gives the cleaned list of those two. With no numbers anywhere, the result is an
     * empty list.
     */
    private fun resolveContactPhones(anchorView: View, iContact: IContact) {
        var contact: IContact?;
        try {
            contact = ContactNavigator.findContactById(iContact.icontact_id);
        } catch (e: Exception) {
            contact = iContact;
        }

        try {
            val phoneList: ArrayList<Phone>? = if (contact != null && AppUtils.isNotEmptyList(contact.phoneNumbers)) {
                Phone.getCleanedPhoneList(contact.phoneNumbers)
            } else if (AppUtils.isNotEmptyList(iContact.phoneNumbers)) {
                Phone.getCleanedPhoneList(iContact.phoneNumbers)
            } else {
                ArrayList()
            }
            // Posted to the main thread because the next step shows a toast, adds an overlay or
            // starts a call.
            mMainHandler.post { onPhoneNumbersResolved(phoneList, iContact, anchorView) }
        } catch (e: Exception) {
            ErrorLogger.log(e, "getPhoneNumberFromIContactAndDial Exception (2): ")
        }
    }

    /**
     * An empty list shows a toast, exactly one number is dialed at once, and two or more open the
     * coach-mark chooser.
     */
    private fun onPhoneNumbersResolved(phoneList: ArrayList<Phone>?, iContact: IContact, anchorView: View) {
        try {
            if (phoneList == null || phoneList.isEmpty()) {
                AppUtils.showToast("No number found for this contact.")
                return
            }
            if (phoneList.size == 1) {
                val phone = phoneList[0]
                placeCall(phone.phoneNumber, iContact)
            } else {
                showCoachMark(anchorView, phoneList, iContact)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "getPhoneNumberFromIContactAndDial Exception (1): ")
        }
    }

    /**
     * Builds a rounded container with 12dp side margins, holding one view per number, and anchors
     * it with an arrow to the tapped tile. The overlay is added to the activity's decor view so it
     * covers the whole window. The coach-mark listener and a tapped number are the two paths that
     * remove it.
     */
    private fun showCoachMark(anchorView: View,
                              phoneList: ArrayList<Phone>, iContact: IContact) {
        try {
            val cb = ContainerBuilder(
                    mContext);
            cb.margin.set(
                    AppUtils.dpToPx(12, mContext),
                    AppUtils.dpToPx(0, mContext),
                    AppUtils.dpToPx(12, mContext),
                    AppUtils.dpToPx(0, mContext)
            );
            val views = getPhoneNumberViews(phoneList, iContact)
            cb.children = views
            cb.cornerRadius = 12f
            val ab = ArrowBuilder(
                    mContext
            );
            val cmb = CoachMarkBuilder(mContext)
            cmb.anchorView = anchorView
            cmb.setPadding(4, 8, 4, 2)
            cmb.arrowBuilder = ab
            // A 40% dim: 0.4 × 255 = 102 on the 0–255 alpha scale.
            cmb.overlayAlpha = Math.round(40f / 100 * 255)
            cmb.listener = CoachMarkListener { coachMark, isAnimated -> dismissCoachMark(coachMark, isAnimated) }
            cmb.containerBuilder = cb
            val overlay = HighlightOverlay(mContext, cmb);
            ((mContext as Activity).window.decorView as ViewGroup).addView(overlay)
        } catch (e: Exception) {
            ErrorLogger.log(e, "showCoachMark exception: ")
        }
    }
    private fun dialFromClick(anchorView: View, iContact: IContact){
        AppUtils.performHaptic(anchorView);
        getPhoneNumberFromIContactAndDial(anchorView, iContact)
    }

    /**
     * Returns one TextView per phone, in list order, with the dial icon at the end side and 18sp
     * text. The 24 margins are raw pixels, while the icon padding is converted from 12dp.
     */
    private fun getPhoneNumberViews(list: List<Phone>, iContact: IContact): ArrayList<View> {
        val views = ArrayList<View>()
        for (phone in list) {
            val tv = TextView(mContext)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(24, 24, 24, 24)
            tv.layoutParams = lp
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dial, 0)
            tv.compoundDrawablePadding = AppUtils.dpToPx(12, mContext)
            tv.text = phone.phoneNumber
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_6));
            views.add(tv)
            tv.setOnClickListener { v -> onPhoneNumberViewClick(phone, iContact, v) };
        }
        return views
    }

    /**
     * Places the call first, then walks up the view parents to the nearest HighlightOverlay and
     * removes it from the decor view. If no such ancestor exists, it only logs a warning and the
     * overlay stays.
     */
    private fun onPhoneNumberViewClick(phone: Phone, iContact: IContact, phoneView: View) {
        placeCall(phone.phoneNumber, iContact);
        var parent = phoneView.parent as View?;
        while (parent != null) {
            if (parent is HighlightOverlay) {
                break;
            }
            parent = parent.parent as View?;
        }
        if (parent != null) {
            val overlay = parent as HighlightOverlay
            ((mContext as Activity).window.decorView as ViewGroup).removeView(overlay)
        } else {
            AppLogger.warn("getPhoneNumberViews onClick parent not found")
        }
    }

    private fun dismissCoachMark(overlay: HighlightOverlay, isAnimated: Boolean) {
        ((mContext as Activity).window.decorView as ViewGroup).removeView(overlay);
    }

    /**
     * Hands dialing to AppUtils, which needs mContext to be an Activity.
     */
    private fun placeCall(phoneNumber: String, iContact: IContact) {
        AppUtils.placeCall(mContext as Activity, phoneNumber);
    }

    /**
     * Called on worker threads after a database write; posting moves the event send onto the main
     * thread.
     */
    private fun refreshUI() {
        try {
            mMainHandler.post { sendRefreshUiEvent() };
        } catch (e: Exception) {
            ErrorLogger.log(e, "Call log frequents exception while sending refresh UI event" + " (2): ");
        }
    }

}
