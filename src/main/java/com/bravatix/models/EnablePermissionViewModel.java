/*
 * Holds everything a permission prompt layout shows: title, message, small sub text, an image, a
 * positive and a negative button with their listeners, and flags for whether the permission is
 * already enabled, whether the footer divider shows, and whether the layout sits inside a dialog.
 * The two constructors set the same fields, except that only the longer one takes the
 * already-enabled flag; the shorter one leaves it false. The class offers getters only, so values
 * are fixed once it is constructed.
 */
package com.bravatix.models;

import android.view.View;

/**
 * Used for enable permission layout.
 */
public class EnablePermissionViewModel {

    private String mTitleText;
    private String mMessageText;
    private String mSubText; //  Small secondary text.
    private int mDrawableId;
    private String mButtonText;
    /**
     * Stays false unless the eleven-argument constructor sets it.
     */
    private boolean mIsAlreadyEnabled = false;
    /**
     * Has no default of its own; both constructors set it.
     */
    private boolean mFooterDividerVisible;
    private View.OnClickListener mButtonClickListener;
    private boolean mIsInsideDialog;

    private String mNegativeButtonText;
    private View.OnClickListener mNegativeButtonClickListener;

    public EnablePermissionViewModel(String titleText, String messageText, String subText, int drawableId, String buttonText,
                                     View.OnClickListener buttonClickListener, String negativeButtonText, View.OnClickListener negativeButtonClickListener, boolean isAlreadyEnabled,
                                     boolean footerDividerVisible, boolean isInsideDialog) {
        this.mTitleText = titleText;
        this.mMessageText = messageText;
        this.mSubText = subText;
        this.mDrawableId = drawableId;
        this.mButtonText = buttonText;
        this.mButtonClickListener = buttonClickListener;
        this.mIsAlreadyEnabled = isAlreadyEnabled;
        this.mFooterDividerVisible = footerDividerVisible;
        this.mIsInsideDialog = isInsideDialog;
        this.mNegativeButtonText = negativeButtonText;
        this.mNegativeButtonClickListener = negativeButtonClickListener;
    }

    /**
     * Omits isAlreadyEnabled, so it stays false. The negative button's text and listener come
     * before the two trailing flags, so callers must keep the argument order straight.
     */
    public EnablePermissionViewModel(String titleText, String messageText, String subText, int drawableId, String buttonText,
                                     View.OnClickListener buttonClickListener, String negativeButtonText, View.OnClickListener negativeButtonClickListener, boolean footerDividerVisible, boolean isInsideDialog) {
        this.mTitleText = titleText;
        this.mMessageText = messageText;
        this.mSubText = subText;
        this.mDrawableId = drawableId;
        this.mButtonText = buttonText;
        this.mButtonClickListener = buttonClickListener;
        this.mFooterDividerVisible = footerDividerVisible;
        this.mIsInsideDialog = isInsideDialog;
        this.mNegativeButtonText = negativeButtonText;
        this.mNegativeButtonClickListener = negativeButtonClickListener;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public boolean getIsAlreadyEnabled() {
        return mIsAlreadyEnabled;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public View.OnClickListener getNegativeButtonClickListener() {
        return mNegativeButtonClickListener;
    }

    public String getNegativeButtonText() {
        return mNegativeButtonText;
    }

    public String getSubText() {
        return mSubText;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Returns the listener for the positive button, the one labelled with getButtonText.
     */
    public View.OnClickListener getmButtonClickListener() {
        return mButtonClickListener;
    }

    public boolean isFooterDividerVisible() {
        return mFooterDividerVisible;
    }

    public boolean isInsideDialog() {
        return mIsInsideDialog;
    }
}
