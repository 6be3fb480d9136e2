package com.fenvarix

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bravatix.R
import com.bravatix.chat.views.IViewHolderGroupChatMsgReceiverPlank
import com.bravatix.chat.views.IViewHolderGroupChatMsgSenderPlank
import com.bravatix.chat.views.IViewHolderGroupChatSystemMsgPlank

/**
 * Builds the plank (a BaseViewHolder with its inflated view) for a plank type, one of the
 * BaseViewHolder.IVIEW_ID_* codes.
 */
class PlankFactory private constructor() {

    fun createPlank(plankType: Int, context: Context?): BaseViewHolder =
        createPlankFull(plankType, null, -1, context, null, null, null, null)

    fun createPlank(plankType: Int, context: Context?, listener: CardClickListener?): BaseViewHolder =
        createPlankFull(plankType, listener, -1, context, null, null, null, null)

    fun createPlank(plankType: Int, listener: CardClickListener?, context: Context?, parent: ViewGroup?): BaseViewHolder =
        createPlankFull(plankType, listener, -1, context, null, null, null, parent)

    fun createPlankWithListener(plankType: Int, context: Context?, listener: CardClickListener?): BaseViewHolder =
        createPlankFull(plankType, listener, -1, context, null, null, null, null)

    fun createPlankForActivity(plankType: Int, listener: CardClickListener?, context: Context?): BaseViewHolder =
        createPlankFull(plankType, listener, -1, context, context as? Activity, null, null, null)

    /** The screens pass themselves as the last argument: a listener if they are one, the activity if they are one. */
    fun createPlankInGroup(plankType: Int, context: Context?, parent: ViewGroup?, listener: Any?): BaseViewHolder =
        createPlankFull(plankType, listener as? CardClickListener, -1, context, listener as? Activity, null, null, parent)

    fun createPlankWithParent(plankType: Int, listener: CardClickListener?, context: Context?, parent: ViewGroup?): BaseViewHolder =
        createPlankFull(plankType, listener, -1, context, null, null, null, parent)

    /** The chat's planks: the reply preview (IVIEW_ID_REPLY_PLANK) is the chat summary; others as createPlankFull. */
    fun createChatLayoutForCategory(plankType: Int, context: Context?, parent: ViewGroup?, activity: Activity?): BaseViewHolder =
        if (plankType == BaseViewHolder.IVIEW_ID_REPLY_PLANK) ChatSummaryViewHolder(context)
        else createPlankFull(plankType, null, -1, context, activity, null, null, parent)

    /**
     * container is the view-cache slot of the plank (-1 or -2: none); activity and fragment are
     * the screen a permission plank asks from.
     */
    fun createPlankFull(
        plankType: Int,
        listener: CardClickListener?,
        container: Int,
        context: Context?,
        activity: Activity?,
        source: String?,
        fragment: Fragment?,
        parent: ViewGroup?
    ): BaseViewHolder = when (plankType) {
        BaseViewHolder.IVIEW_ID_IDENTITY_VIEW ->
            IdentityFullView(context, plankType, R.layout.plank_identity_view, listener)
        BaseViewHolder.IVIEW_ID_SHARE_IDENTITY ->
            IdentityCardView(context, plankType, R.layout.plank_identity_card, listener)
        BaseViewHolder.IVIEW_ID_EMPTY_VIEW ->
            ReportablePlankView(context, plankType, R.layout.plank_empty_view, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_FULL_PAGE_LOADER ->
            LoaderPlank(context, plankType, R.layout.plank_full_page_loader, listener)
        BaseViewHolder.IVIEW_ID_ASK_PERMISSION_UI ->
            AskPermissionCardView(context, plankType, R.layout.plank_ask_permission, listener).also {
                it.activity = activity
                it.fragment = fragment
            }
        BaseViewHolder.IVIEW_ID_URL_META_DATA_PLANK -> UrlPreviewViewHolder(context)
        BaseViewHolder.IVIEW_ID_NOTICE_VIEW_PLANK -> NoticeCardView(context, parent, activity)
        BaseViewHolder.IVIEW_ID_EMPTY_CHAT_VIEW ->
            ChatEmptyView(context, plankType, R.layout.plank_empty_chat_view, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_RECYCLER_VIEW_HEADER_PLANK ->
            PlankListView(context, plankType, R.layout.plank_list_container, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_OPTIONS_VIEW_PLANK, BaseViewHolder.IVIEW_ID_OPTIONS_VIEW_PLANK_V2 ->
            OptionsPlankView(context, plankType, R.layout.plank_options_view, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_SECTIONED_RECYCLER_VIEW_PLANK ->
            SectionedViewHolder(context, plankType, R.layout.plank_sectioned_list, listener)
        BaseViewHolder.IVIEW_ID_ENABLE_PERMISSION_PLANK ->
            EnablePermissionView(context, plankType, R.layout.plank_enable_permission, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_GROUP_CHAT_MESSAGE_SYSTEM_MSG_PLANK ->
            IViewHolderGroupChatSystemMsgPlank(listener, context as Activity, parent!!)
        BaseViewHolder.IVIEW_ID_GROUP_CHAT_MESSAGE_SENDER_PLANK ->
            IViewHolderGroupChatMsgSenderPlank(listener, context as Activity, parent!!)
        BaseViewHolder.IVIEW_ID_GROUP_CHAT_MESSAGE_RECEIVER_PLANK ->
            IViewHolderGroupChatMsgReceiverPlank(listener, context as Activity, parent!!)
        BaseViewHolder.IVIEW_ID_GROUP_CHAT_IMAGE_ATTACHMENT_PLANK -> MessageItemViewHolder(
            context, plankType, R.layout.plank_group_chat_image_attachment, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_GROUP_CHAT_ATTACHMENTS_VIEW_PLANK ->
            ChatDocumentViewHolder(listener, context as Activity, parent!!)
        BaseViewHolder.IVIEW_ID_ENABLE_CALLER_ID_PLANK -> EnableCallerIdHolder(context, parent!!, listener)
        BaseViewHolder.IVIEW_ID_ENABLE_CALL_LOGS_PLANK -> LearnMoreHolder(context, parent!!)
        BaseViewHolder.IVIEW_ID_ENABLE_NON_EMPTY_CALL_LOGS_PLANK -> ProfileHeaderHolder(context, parent!!, listener)
        BaseViewHolder.IVIEW_ID_CONTACT_PLANK, BaseViewHolder.IVIEW_ID_CONTACT_PLANK_WITHOUT_SEPARATOR,
        BaseViewHolder.IVIEW_ID_HEADER_PLANK, BaseViewHolder.IVIEW_ID_HEADER_WITH_OPTIONS,
        BaseViewHolder.IVIEW_ID_CONTACT_PLANK_WITH_CALL_BUTTON ->
            ContactView(context, listener, plankType)
        BaseViewHolder.IVIEW_ID_CONTACT_PLANK_V2 -> ContactCardView(context, listener, plankType, source)
        BaseViewHolder.IVIEW_ID_CONTACT_PLANK_SHOWING_USERNAME -> UserView(context, listener, plankType)
        BaseViewHolder.IVIEW_ID_CONTACT_SEARCH_PLANK -> ContactSearchResultView(context, listener, plankType, source)
        BaseViewHolder.IVIEW_ID_HIGH_LEVEL_CONTACT_INFO -> ContactHeaderView(context, plankType, listener)
        BaseViewHolder.IVIEW_ID_ADD_NEW_PLANK ->
            TextAndImageViewHolder(context, plankType, R.layout.plank_add_new, -1, container, false, listener, parent)
        BaseViewHolder.IVIEW_ID_INSTAMOJO_TOC_PLANK -> ReadOnlyContactDataDisplayer(context, plankType, listener)
        else -> throw IllegalArgumentException("No plank of type $plankType")
    }

    /**
     * The full-page loading indicator; it shows no data.
     */
    private class LoaderPlank(context: Context?, id: Int, resourceId: Int, listener: CardClickListener?) :
        BaseViewHolder(context, id, resourceId, listener) {
        override fun bindViews() {}

        override fun resetViews() {}

        override fun fillData(vararg data: Any?) {}
    }

    companion object {
        private val instance = PlankFactory()

        @JvmStatic
        fun getInstance(): PlankFactory = instance
    }
}
