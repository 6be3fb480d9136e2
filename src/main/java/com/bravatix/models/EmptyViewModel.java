/*
 * Describes what an empty-state or error-state view shows: plain or spannable text, an image,
 * primary and secondary buttons, a message plank, a report button and several click listeners.
 * Each constructor fills a different subset of these. Unset drawable ids stay -1, unset texts and
 * listeners stay null, and the footer divider is shown unless a constructor turns it off. The
 * Throwable constructor picks an icon from the failure type and adds a retry button only for I/O
 * failures. deletedContactModel builds one fixed state, and apart from the report button fields
 * every value is fixed once it is constructed.
 */
package com.bravatix.models;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravatix.utils.AppUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import retrofit2.HttpException;

public class EmptyViewModel {

    /**
     * The constructors set either this plain text or the spannable text below, never both.
     */
    private String mTextToShow;
    private SpannableStringBuilder mTextToShowInSpannable;

    private String mPrimaryButtonText;
    private View.OnClickListener mPrimaryButtonClickListener;

    private String mSecondaryButtonText;
    private View.OnClickListener mSecondaryButtonClickListener;

    private View.OnClickListener mOnMessagePlankClickListener;
    private String mMessagePlankText = null;
    /**
     * -1 means the message plank has no drawable.
     */
    private int mMessagePlankDrawableId = -1;

    /**
     * -1 means no image has been set.
     */
    private int mDrawableId = -1;
    private View.OnClickListener mImageClickListener; //  Additional OnClickListener if there is a drawable picture.

    private View.OnClickListener mWholeViewClickListener; //  If there should be a click listener for the whole empty view.

    private boolean mShowFooterDivider = true; //  By default, it's visible.

    private boolean mShowReportButton = false;
    private View.OnClickListener mReportButtonClickListener = null;

    public int getDrawableId() {
        return mDrawableId;
    }

    public View.OnClickListener getImageClickListener() {
        return mImageClickListener;
    }

    public int getMessagePlankDrawableId() {
        return mMessagePlankDrawableId;
    }

    public String getMessagePlankText() {
        return mMessagePlankText;
    }

    public View.OnClickListener getPrimaryButtonClickListener() {
        return mPrimaryButtonClickListener;
    }

    public String getPrimaryButtonText() {
        return mPrimaryButtonText;
    }

    @Nullable
    public View.OnClickListener getReportButtonClickListener() {
        return mReportButtonClickListener;
    }

    public View.OnClickListener getSecondaryButtonClickListener() {
        return mSecondaryButtonClickListener;
    }

    public String getSecondaryButtonText() {
        return mSecondaryButtonText;
    }

    public boolean getShowFooterDivider() {
        return mShowFooterDivider;
    }

    public String getTextToShow() {
        return mTextToShow;
    }

    public SpannableStringBuilder getTextToShowInSpannable() {
        return mTextToShowInSpannable;
    }

    public View.OnClickListener getWholeViewClickListener() {
        return mWholeViewClickListener;
    }

    public View.OnClickListener getmOnMessagePlankClickListener() {
        return mOnMessagePlankClickListener;
    }

    public boolean isShowReportButton() {
        return mShowReportButton;
    }

    public void setReportButtonClickListener(@Nullable View.OnClickListener reportButtonClickListener) {
        this.mReportButtonClickListener = reportButtonClickListener;
    }

    public void setShowReportButton(boolean showReportButton) {
        this.mShowReportButton = showReportButton;
    }

    /**
     * Leaves every default in place: no text, both drawable ids at -1 and the footer divider
     * shown.
     */
    public EmptyViewModel() {
    }

    /**
     * Passes through (text, true) and then (text, -1), giving text only, no image and a visible
     * divider.
     */
    public EmptyViewModel(String text) {
        this(text, true);
    }

    public EmptyViewModel(String text, int drawableId, boolean showFooterDivider) {
        this(text, drawableId);
        this.mShowFooterDivider = showFooterDivider;
    }

    /**
     * Delegates to (text, -1) for the text and image, then applies the divider choice.
     */
    public EmptyViewModel(String text, boolean showFooterDivider) {
        this(text, -1);
        this.mShowFooterDivider = showFooterDivider;
    }

    public EmptyViewModel(String text, int drawableId) {
        this.mTextToShow = text;
        this.mDrawableId = drawableId;
    }

    /**
     * The footer divider keeps its default of shown.
     */
    public EmptyViewModel(String text, int drawableId, View.OnClickListener wholeViewClickListener) {
        this.mTextToShow = text;
        this.mDrawableId = drawableId;
        this.mWholeViewClickListener = wholeViewClickListener;
    }

    public EmptyViewModel(String text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener) {
        this.mTextToShow = text;
        this.mDrawableId = drawableId;
        this.mPrimaryButtonText = primaryButtonText;
        this.mPrimaryButtonClickListener = primaryButtonClickListener;
    }

    public EmptyViewModel(String text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener, boolean showFooterDivider) {
        this.mTextToShow = text;
        this.mDrawableId = drawableId;
        this.mPrimaryButtonText = primaryButtonText;
        this.mPrimaryButtonClickListener = primaryButtonClickListener;
        this.mShowFooterDivider = showFooterDivider;
    }

    /**
     * Unlike the SpannableStringBuilder overload with the same shape, this one leaves the footer
     * divider shown.
     */
    public EmptyViewModel(String text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener, View.OnClickListener wholeViewClickListener) {
        this(text, drawableId, primaryButtonText, primaryButtonClickListener);
        this.mWholeViewClickListener = wholeViewClickListener;
    }

    /**
     * Builds an error state from a failure. BravaTix.instance must already be set, since it
     * supplies the message and the retry text.
     */
    public EmptyViewModel(Throwable throwable, View.OnClickListener primaryButtonClickListener) {
        // The message text comes from AppUtils.getErrorMessage, using the application instance and
        // the failure.
        this.mTextToShow = AppUtils.getErrorMessage(BravaTix.instance, throwable);
        try {
            // SocketTimeoutException is an IOException, so the IOException test already covers
            // timeouts. A timeout or other I/O failure gets the no-connection icon, while an
            // HttpException or any other failure gets the gray connection-error icon.
            if (throwable instanceof HttpException) {
                mDrawableId = R.drawable.ic_connection_error_gray;
            } else if (throwable instanceof SocketTimeoutException || throwable instanceof IOException) {
                mDrawableId = R.drawable.ic_no_connection_plank;
            } else {
                mDrawableId = R.drawable.ic_connection_error_gray;
            }
        } catch (Exception e) {
            // If choosing the icon throws, the gray connection-error icon is used.
            e.printStackTrace();
            mDrawableId = R.drawable.ic_connection_error_gray;
        }

        // Only I/O failures get the Retry label and the passed listener. For other failures the
        // primary button text and listener stay null, and the listener is not stored.
        if (throwable instanceof SocketTimeoutException || throwable instanceof IOException) {
            //  Specially handle this case as it may be a case due to internet connection. That is why show a primary button.
            mPrimaryButtonText = BravaTix.instance.getString(R.string.retry);
            this.mPrimaryButtonClickListener = primaryButtonClickListener;
        }
        // Error states built here always hide the footer divider.
        mShowFooterDivider = false;
    }

    public EmptyViewModel(SpannableStringBuilder text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener) {
        this.mTextToShowInSpannable = text;
        this.mDrawableId = drawableId;
        this.mPrimaryButtonText = primaryButtonText;
        this.mPrimaryButtonClickListener = primaryButtonClickListener;
    }

    public EmptyViewModel(SpannableStringBuilder text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener, boolean showFooterDivider) {
        this.mTextToShowInSpannable = text;
        this.mDrawableId = drawableId;
        this.mPrimaryButtonText = primaryButtonText;
        this.mPrimaryButtonClickListener = primaryButtonClickListener;
        this.mShowFooterDivider = showFooterDivider;
    }

    /**
     * This variant always hides the footer divider, whatever the delegated constructor set.
     */
    public EmptyViewModel(SpannableStringBuilder text, int drawableId, String primaryButtonText, View.OnClickListener primaryButtonClickListener, View.OnClickListener wholeViewClickListener) {
        this(text, drawableId, primaryButtonText, primaryButtonClickListener);
        this.mWholeViewClickListener = wholeViewClickListener;
        this.mShowFooterDivider = false;
    }

    public EmptyViewModel(int drawableId, String primaryButtonText, View.OnClickListener imageClickListener, View.OnClickListener primaryButtonClickListener) {
        // Delegates with the footer divider hidden.
        this(drawableId, primaryButtonText, imageClickListener, primaryButtonClickListener, false);
    }

    public EmptyViewModel(int drawableId, String primaryButtonText, View.OnClickListener imageClickListener, View.OnClickListener primaryButtonClickListener, boolean showFooterDivider) {
        this.mDrawableId = drawableId;
        this.mPrimaryButtonText = primaryButtonText;
        this.mImageClickListener = imageClickListener;
        this.mPrimaryButtonClickListener = primaryButtonClickListener;
        this.mShowFooterDivider = showFooterDivider;
    }

    public EmptyViewModel(int drawableId, String textToShow, String secondaryButtonText, View.OnClickListener imageClickListener, View.OnClickListener secondaryButtonClickListener, boolean showFooterDivider) {
        this.mTextToShow = textToShow;
        this.mDrawableId = drawableId;
        this.mSecondaryButtonText = secondaryButtonText;
        this.mImageClickListener = imageClickListener;
        this.mSecondaryButtonClickListener = secondaryButtonClickListener;
        this.mShowFooterDivider = showFooterDivider;
    }

    /**
     * This overload hides the footer divider.
     */
    public EmptyViewModel(int drawableId, String textToShow, String secondaryButtonText, View.OnClickListener secondaryButtonClickListener) {
        this.mDrawableId = drawableId;
        this.mTextToShow = textToShow;
        this.mSecondaryButtonText = secondaryButtonText;
        this.mSecondaryButtonClickListener = secondaryButtonClickListener;
        this.mShowFooterDivider = false;
    }

    /**
     * The boxed Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public EmptyViewModel(int drawableId, String textToShow, String secondaryButtonText, View.OnClickListener secondaryButtonClickListener, Boolean showFooterDivider) {
        this.mDrawableId = drawableId;
        this.mTextToShow = textToShow;
        this.mSecondaryButtonText = secondaryButtonText;
        this.mSecondaryButtonClickListener = secondaryButtonClickListener;
        this.mShowFooterDivider = showFooterDivider;
    }

    /**
     * Sets the message plank together with the main content. The footer divider keeps its default
     * of shown.
     */
    public EmptyViewModel(String messagePlankText, int messagePlankDrawableId, int drawableId, String textToShow, String secondaryButtonText, View.OnClickListener onMessagePlankClickListener, View.OnClickListener secondaryButtonClickListener) {
        this.mMessagePlankText = messagePlankText;
        this.mMessagePlankDrawableId = messagePlankDrawableId;
        this.mDrawableId = drawableId;
        this.mTextToShow = textToShow;
        this.mSecondaryButtonText = secondaryButtonText;
        this.mOnMessagePlankClickListener = onMessagePlankClickListener;
        this.mSecondaryButtonClickListener = secondaryButtonClickListener;
    }

    /**
     * Sets up a deleted contact model.
     */
    public static EmptyViewModel deletedContactModel() {
        // Builds a state with spannable text and no buttons, passing AppUtils.createSpannableText
        // the full sentence and its leading phrase. It uses the gray error icon and hides the
        // divider.
        EmptyViewModel emptyViewModel = new EmptyViewModel();
        emptyViewModel.mTextToShowInSpannable = AppUtils.createSpannableText("Deleted contact! This contact no longer exists.", "Deleted contact!");
        emptyViewModel.mDrawableId = R.drawable.ic_connection_error_gray;
        emptyViewModel.mShowFooterDivider = false;
        return emptyViewModel;
    }
}
