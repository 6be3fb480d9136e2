package com.bravatix.models

import android.view.View

/**
 *
 * This model will be used to set up the button text
 *
 */
data class SpaceTourViewModel(
        var mIContact: IContact?,
        var mPositiveButtonText:String?,
        var mPositiveButtonClickListener: View.OnClickListener? ,
        var mNegativeButtonText: String?,
        var mNegativeButtonClickListener: View.OnClickListener?
)
