/*
 * Base for list rows and cards: a subclass names a layout, finds its child views in bindViews(),
 * clears them in resetViews() and shows data in fillData(). The constructor picks an inflater,
 * then either inflates and binds a fresh view or reuses one held by IViewCache under the layout
 * and container keys. The click listener is stored last, for subclasses to forward taps.
 * freeUpView() and isViewFromCache() use the same container key as the constructor.
 */
package com.fenvarix;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatix.utils.IViewCache;

import net.BravaTix.BravaTix;

/**
 * Abstract base for ViewHolders whose fillData() has to be overridden.
 *
 */
public abstract class BaseViewHolder {

    // A list of ids assigned to the views in this app
    public static final int IVIEW_ID_CONTACT_PLANK = 0;
    public static final int IVIEW_ID_HEADER_PLANK = 1;
    public static final int IVIEW_ID_LOAD_MORE_PLANK = 2;
    public static final int IVIEW_ID_ADD_NEW_PLANK = 3;
    public static final int IVIEW_ID_CONTACT_PLANK_WITH_BUTTON_AND_CROSS = 4;
    public static final int IVIEW_ID_GROUP_FEATURE_PLANK = 10;
    public static final int IVIEW_ID_BASE_SETTINGS_VIEW = 11;
    public static final int IVIEW_ID_CONTACT_DETAILS_VIEW = 12;
    public static final int IVIEW_ID_HIGH_LEVEL_CONTACT_INFO = 13;
    public static final int IVIEW_ID_IDENTITY_VIEW = 14;
    public static final int IVIEW_ID_SHARE_IDENTITY = 15;
    public static final int IVIEW_ID_CONTEXT_ABOUT_ME = 17;
    public static final int IVIEW_ID_EMPTY_VIEW = 18;
    public static final int IVIEW_ID_INSTAMOJO_TOC_PLANK = 19;

    public static final int IVIEW_ID_CONTACT_PLANK_SHOWING_USERNAME = 20;
    public static final int IVIEW_ID_CONTACT_PLANK_WITHOUT_SEPARATOR = 21;
    public static final int IVIEW_ID_CONTACT_SEARCH_PLANK = 22;
    public static final int IVIEW_ID_LINE_SEPARATOR = 23;
    public static final int IVIEW_ID_CONTACT_PLANK_WITH_BUTTON_AND_CROSS_WITHOUT_SEPARATOR = 24;
    public static final int IVIEW_ID_CONTACT_PLANK_WITH_CALL_BUTTON = 25;
    public static final int IVIEW_ID_GROUP_FEATURE_SECTION_EDUCATION_PLANK = 26;
    public static final int IVIEW_ID_FULL_PAGE_LOADER = 27;
    public static final int IVIEW_ID_ASK_PERMISSION_UI = 28;
    public static final int IVIEW_ID_UPDATE_CONTAT_DETAILS = 29;

    public static final int IVIEW_ID_NOTICES_ACTION = 30;
    public static final int IVIEW_ID_NOTICE_REPLY_TO_COMMENT = 32;
    public static final int IVIEW_ID_NOTICE_LOAD_PREVIOUS_COMMENT = 33;
    public static final int IVIEW_ID_NOTICE_SHOW_PREVIOUS_REPLIES = 34;
    public static final int IVIEW_ID_NOTICE_HIDE_PREVIOUS_REPLIES = 35;
    public static final int IVIEW_ID_NOTICES_STATS = 36;
    public static final int IVIEW_ID_LOADING_MORE = 37;
    public static final int IVIEW_ID_WEB_CARD_SETTINGS = 39;
    public static final int IVIEW_ID_TWITTER_CARD_SETTINGS = 40;
    public static final int IVIEW_ID_GROUP_CHAT_MESSAGE_SYSTEM_MSG_PLANK = 45;
    public static final int IVIEW_ID_URL_META_DATA_PLANK = 48;
    public static final int IVIEW_ID_NOTICE_VIEW_PLANK = 49;
    public static final int IVIEW_ID_EMPTY_CHAT_VIEW = 50;
    public static final int IVIEW_ID_RECYCLER_VIEW_HEADER_PLANK = 51;
    public static final int IVIEW_ID_OPTIONS_VIEW_PLANK = 52;
    /**
     * Values are neither contiguous nor in declaration order (70 to 72 sit among the 50s), so
     * check the whole list before choosing a new one.
     */
    public static final int IVIEW_ID_OPTIONS_VIEW_PLANK_V2 = 70;
    public static final int IVIEW_ID_HEADER_WITH_OPTIONS = 71;
    public static final int IVIEW_ID_CONTACT_PLANK_V2 = 72;
    public static final int IVIEW_ID_SECTIONED_RECYCLER_VIEW_PLANK = 53;
    public static final int IVIEW_ID_ENABLE_PERMISSION_PLANK = 54;
    public static final int IVIEW_ID_GROUP_CHAT_MESSAGE = 55;
    public static final int IVIEW_ID_GROUP_CHAT_MESSAGE_SENDER_PLANK = 56;
    public static final int IVIEW_ID_GROUP_CHAT_MESSAGE_RECEIVER_PLANK = 57;
    public static final int IVIEW_ID_GROUP_CHAT_IMAGE_ATTACHMENT_PLANK = 59;
    public static final int IVIEW_ID_GROUP_CHAT_ATTACHMENTS_VIEW_PLANK = 60;
    public static final int IVIEW_ID_ON_BOARDING_VIEW_PLANK = 61;
    public static final int IVIEW_ID_SPACE_EDUCATION_PLANK = 62;
    public static final int IVIEW_ID_REPLY_PLANK = 63;
    public static final int IVIEW_ID_ENABLE_CALLER_ID_PLANK = 64;
    public static final int IVIEW_ID_ENABLE_CALL_LOGS_PLANK = 65;
    public static final int IVIEW_ID_ENABLE_NON_EMPTY_CALL_LOGS_PLANK = 66;
    public static final int IVIEW_ID_SINGLE_NOTICE_VIEW_PLANK_SUMMARY = 67;
    public static final int IVIEW_ID_SINGLE_NOTICE_VIEW_PLANK_COLLAPSED = 68;
    public static final int IVIEW_ID_SINGLE_NOTICE_VIEW_PLANK_EXPANDED = 69;

    protected LayoutInflater mInflater;
    /**
     * Assigned only after bindViews() has run, so listeners created while binding must read this
     * field when they fire.
     */
    CardClickListener mOnViewClickListener;

    int mId;
    int mResourceId;
    View mView;
    /**
     * Cache key used together with the layout id on lookup, and alone by freeUpView() and
     * isViewFromCache(); it is -1 when the short constructor is used.
     */
    int mContainer;

    public BaseViewHolder(Context context, int id, int resourceId, CardClickListener onViewClickListener){
        // No theme, no cache and no parent, so a new view is always inflated and bound.
        this(context, id,resourceId,-1, -1, false, onViewClickListener, null);
    }

    public BaseViewHolder(Context context, int id, int resourceId, int theme, int container, boolean useCache, CardClickListener onViewClickListener, ViewGroup root) {

        // -1 means no theme. A given theme wraps the context as passed; the BravaTix.instance
        // fallback for a null context applies only without a theme.
        if(theme != -1){
            mInflater = LayoutInflater.from(new ContextThemeWrapper(context, theme));
        }else{
            mInflater = LayoutInflater.from(context!=null?context:BravaTix.instance);
        }

        mId = id;
        mResourceId = resourceId;
        mContainer = container;

        // initialize
        if(useCache){
            mView = IViewCache.getInstance().getViewFromCache(resourceId, container);
            if(mView == null) {
                // Cache miss: attachToRoot is false, so root only supplies layout parameters. The
                // view is cached only after bindViews(), so a cached view is already bound.
                mView = mInflater.inflate(resourceId, root, false);
                bindViews();
                IViewCache.getInstance().putViewInCache(resourceId,mView, container);
            }else{
                // Cache hit: this instance only resets the view; bindViews() is not run for it.
                resetViews();
            }
        }else{
            mView = mInflater.inflate(resourceId, root, false);
            bindViews();
        }

        mOnViewClickListener = onViewClickListener;

    }

    /**
     * Runs inside the base constructor, before the subclass's own field initializers; a subclass
     * field with an initializer would overwrite what this sets.
     */
    public abstract void bindViews();

    public abstract void resetViews();

    /**
     *
     * @param data
     * Can take one or more data
     */
    public abstract void fillData(Object... data);

    public View getView() {
        return mView;
    }

    public int getId(){
        return mId;
    }

    /**
     * Frees the cache slot for this container, then clears the views so stale data is not shown
     * when the view is handed out again.
     */
    public void freeUpView(){
        IViewCache.getInstance().freeUpView(mContainer);
        resetViews();
    }

    /**
     * IViewCache answers from the container key alone.
     */
    public boolean isViewFromCache() {
        return IViewCache.getInstance().isViewFromCache(mContainer);
    }

}
