/*
 * Gson fills this card model from JSON, mapping each key named in @SerializedName onto a private
 * field. Owner, developer, photo URL, visibility and starred state are read through getters. Star
 * and usage counts are read from the nested CardStats object. The star setters change that local
 * state in place, so the stats object must already exist before they are called. setAdditionalData
 * sends iframe-type cards to a ButtonHolder dialog and reports whether it did so.
 */
package com.bravatix.models

import androidx.appcompat.app.AppCompatActivity
import app.dialogs.ButtonHolder
import app.location.CallbackHandler
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class FeatureCard : Card(), Serializable {

    @SerializedName("time_created")
    @Expose
    private var mTimeCreated: String? = null

    @SerializedName("time_last_mod")
    @Expose
    private var mTimeLastModified: String? = null

    @SerializedName("status")
    @Expose
    private var mStatus: String? = null

    @SerializedName("owner")
    @Expose
    private var mOwner: IContact? = null

    @SerializedName(
            value = "developer_id"
    )
    @Expose
    private var mDeveloperId: String? = null

    @SerializedName("developer")
    @Expose
    private var mDeveloperIContact: IContact? = null

    @SerializedName("is_active")
    @Expose
    private var mIsActive: Boolean? = null

    @SerializedName("max_instances_per_user")
    @Expose
    private var mMaxInstances: Int? = null

    @SerializedName("votes")
    @Expose
    private var mVotes: Votes? = null

    /**
     * Not nullable and assigned only by deserialization, so reading or setting counts before stats
     * are assigned throws UninitializedPropertyAccessException.
     */
    @Expose
    @SerializedName("stats")
    private lateinit var mStats: CardStats

    open fun getCardStarCount(): Long {
        return this.mStats!!.mStarred
    }

    open fun getCardUsageCount(): Long {
        return this.mStats!!.mUsage
    }

    @SerializedName("photo_url")
    @Expose
    private var mPhotoUrl: String? = null

    @SerializedName("has_user_starred")
    @Expose
    private var mHasUserStarred: Boolean = false

    open fun getmDeveloperIContact(): IContact? {
        return mDeveloperIContact
    }

    @Expose
    @SerializedName("visibility")
    private var mVisibility: Int? = null

    open fun getmOwner(): IContact? {
        return mOwner
    }

    open fun getmPhotoUrl(): String? {
        return mPhotoUrl
    }

    open fun getmVisibility(): Int? {
        return mVisibility
    }

    open fun hasUserStarred() : Boolean{
        return mHasUserStarred
    }

    open fun setCardStarCount(starCount : Long) {
        this.mStats.mStarred = starCount
    }

    open fun setCardStarred(has_user_starred: Boolean) {
        this.mHasUserStarred = has_user_starred
    }

    /**
     * Compares view_id with the iframe id ignoring case, so a null view_id gives false. On a match
     * it shows a ButtonHolder holding this card, the listener and the name under the tag web_Data
     * and returns true. Otherwise it returns false and shows nothing.
     */
    open fun setAdditionalData(activity: AppCompatActivity, listener: CallbackHandler, name: String) : Boolean {
        return if("com.bravatix.iframe".equals(this.view_id, true)) {
            val dialog = ButtonHolder()
            dialog.card = this
            dialog.listener = listener
            dialog.name = name
            dialog.show(activity.supportFragmentManager, "web_Data")
            true
        } else {
            false
        }
    }
}
