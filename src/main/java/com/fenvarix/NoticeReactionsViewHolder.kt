/*
 * Binds one list row in one of two modes chosen by the constructor. Mode 0 fills a feature card
 * row (photo, title, subtitle, description, usage count, visibility label, owner and star count)
 * from a FeatureCardItem; mode 1 fills a notice reaction bar from a Notice, a NoticesDataModel, a
 * NoticeStatsUpdater and an option flag. bindViews picks the view set for the mode, fillData
 * stores the arguments and derives the canReact, canShare and showCommentOption flags, and later
 * methods read those flags to show or hide sections. Several untyped fields hold views in one mode
 * and data in the other, so each method works only in the mode whose casts it expects, and most
 * steps sit in their own try block so a failed cast or lookup skips just that step. In mode 1 a
 * Handler and one HideHintRunnable time the emoji hint: showEmojiHint posts it, and
 * hideReactionsPanel and showReactionsIfAvailable cancel it.
 */
package com.fenvarix

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.helperclasses.UserReactionsApiHelper
import com.bravatix.models.FeatureCard
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import app.contactlist.FeatureCardItem
import net.BravaTix.BravaTix
import v.b_2

class NoticeReactionsViewHolder : BaseViewHolder {
    /**
     * The views from here to starIcon are bound in both modes, but each mode binds them to
     * different layout ids, so one field can play different roles; starContainer, for example,
     * holds the star count block in mode 0 and is the view showEmojiHint reveals in mode 1.
     */
    var reactionLayout: View? = null
    var titleText: TextView? = null
    var subtitleText: TextView? = null
    var reactionsCountLayout: View? = null
    var descriptionLayout: View? = null
    var starContainer: View? = null
    var descriptionText: TextView? = null
    var reactionNameText: TextView? = null
    /**
     * Section flags: in mode 0 they come from the handle string passed to fillData, in mode 1 from
     * the notice's permissions; updateVisibility and bindCardData read them.
     */
    var showCommentOption = false
    var canReact = false
    var canShare = false
    var backgroundImage: View? = null
    var reactionsLayout: View? = null
    var starButton: View? = null
    var starIcon: View? = null

    // The fields below hold views of the feature card layout (mode 0)
    // and data of the notice reactions layout (mode 1).
    var cardReactions: Any? = null
    /**
     * Like cardReactions above, this holds a view in mode 0 (the usage count TextView) and data in
     * mode 1 (the NoticesDataModel with the reaction list).
     */
    var noticesData: Any? = null
    /**
     * Holds the star count TextView in mode 0 and the bound Notice in mode 1; toggleReaction reads
     * its noticeId.
     */
    var notice: Any? = null
    /**
     * Holds the photo ShimmerFrameLayout in mode 0 and the user's current emoji string in mode 1,
     * where an empty value means no reaction.
     */
    var userReaction: Any? = null
    /**
     * Assigned only in mode 1, to the NoticeStatsUpdater from fillData; bindCardPhoto and
     * resetCardPhoto cast it to Context instead.
     */
    var viewClickListener: Any? = null
    /**
     * 0 for the feature card layout and 1 for the notice reactions layout, fixed by which
     * constructor ran.
     */
    val mode: Int
    /**
     * A Handler in mode 1, set by the constructor, and a ShimmerFrameLayout in mode 0, set by
     * bindViews0.
     */
    var handler: Any? = null
    /**
     * A HideHintRunnable in mode 1 and the FeatureCard from fillData in mode 0; in mode 1 the same
     * runnable instance is both posted and removed, which removeCallbacks needs in order to match
     * it.
     */
    var featureCard: Any? = null

    /**
     * Feature card mode: the caller supplies the data id and layout, and handler and featureCard
     * stay null until bindViews0 and fillData assign them.
     */
    constructor(context: Context?, dataId: Int, layoutId: Int, listener: CardClickListener?) : super(
        context,
        dataId,
        layoutId,
        listener
    ) {
        mode = 0
    }

    /**
     * Notice reaction mode, with a fixed data id of 30 and the notice_reactions_view layout.
     */
    constructor(context: Context?, onViewClickListener: CardClickListener) : super(
        context,
        30,
        R.layout.notice_reactions_view,
        onViewClickListener
    ) {
        mode = 1
        // Handler() without a Looper argument binds to the calling thread's Looper, so this
        // constructor must run on a thread that has one; the hint runnable is posted there.
        handler = Handler()
        // One runnable per holder, reused for every hint, so hideReactionsPanel can cancel
        // whatever showEmojiHint posted.
        featureCard = HideHintRunnable(this, 0)
    }

    /**
     * Mode 0 lookups; several land in untyped fields, so later casts in bindCardData,
     * bindCardPhoto, updateStarCount and resetCardPhoto depend on exactly these view types.
     */
    private fun bindViews0() {
        backgroundImage = mView.findViewById<ImageView>(2131362501)
        userReaction = mView.findViewById<ShimmerFrameLayout>(2131362495)
        subtitleText = mView.findViewById(2131362506)
        descriptionText = mView.findViewById(2131362914)
        titleText = mView.findViewById(2131363974)
        descriptionLayout = mView.findViewById<View>(2131364245)
        reactionsCountLayout = mView.findViewById<View>(2131364420)
        cardReactions = mView.findViewById<TextView>(2131364421)
        reactionNameText = mView.findViewById(2131365548)
        reactionLayout = mView.findViewById<View>(2131364251)
        reactionsLayout = mView.findViewById<ImageView>(2131362028)
        noticesData = mView.findViewById<TextView>(2131365433)
        starButton = mView.findViewById<ImageView>(2131364577)
        starContainer = mView.findViewById<View>(2131364927)
        handler = mView.findViewById<ShimmerFrameLayout>(2131364930)
        starIcon = mView.findViewById<ImageView>(2131364929)
        notice = mView.findViewById<TextView>(2131364928)
    }

    /**
     * Mode 1 lookups plus click wiring; each listener gets this holder and a distinct index, and
     * reactionLayout and starButton get both a click and a long-click listener.
     */
    private fun bindViews1() {
        reactionLayout = mView.findViewById<View>(2131364468)
        titleText = mView.findViewById(2131364476)
        reactionsCountLayout = mView.findViewById<View>(2131362641)
        descriptionLayout = mView.findViewById<View>(2131364814)
        backgroundImage = mView.findViewById<LinearLayout>(2131362006)
        reactionsLayout = mView.findViewById<LinearLayout>(2131363930)
        subtitleText = mView.findViewById(2131364469)
        starContainer = mView.findViewById<View>(2131364460)
        starButton = mView.findViewById<View>(2131364461)
        starIcon = mView.findViewById<View>(2131362643)
        descriptionText = mView.findViewById(2131364459)
        reactionNameText = mView.findViewById(2131364462)

        reactionLayout?.setOnLongClickListener(ActionLongClickListener(this, 0))
        reactionLayout?.setOnClickListener(ReactionClickListener(this, 0))
        starButton?.setOnLongClickListener(ActionLongClickListener(this, 1))
        starButton?.setOnClickListener(ReactionClickListener(this, 1))
        reactionsCountLayout?.setOnClickListener(ReactionClickListener(this, 2))
        descriptionLayout?.setOnClickListener(ReactionClickListener(this, 3))
        starIcon?.setOnClickListener(ReactionClickListener(this, 4))
        // Starts with the background visible and the reaction and hint views hidden, and cancels
        // any hint still queued on the handler.
        hideReactionsPanel()
    }

    /**
     * Any mode value other than 0 takes the mode 1 path.
     */
    override fun bindViews() {
        when (mode) {
            0 -> bindViews0()
            else -> bindViews1()
        }
    }

    /**
     * Applies the three flags to their sections; each section has its own try, so a failure in one
     * leaves the others applied, and each divider is looked up by id on every call and follows its
     * section.
     */
    fun updateVisibility() {
        try {
            if (canReact) {
                reactionLayout?.visibility = View.VISIBLE
            } else {
                reactionLayout?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (canShare) {
                descriptionLayout?.visibility = View.VISIBLE
                mView?.findViewById<View>(R.id.divider_one)?.visibility = View.VISIBLE
            } else {
                descriptionLayout?.visibility = View.GONE
                mView?.findViewById<View>(R.id.divider_one)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val divider = mView.findViewById<View>(R.id.divider_two)
            if (showCommentOption) {
                reactionsCountLayout?.visibility = View.VISIBLE
                divider?.visibility = View.VISIBLE
            } else {
                reactionsCountLayout?.visibility = View.GONE
                divider?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the emoji the user picked, or an empty value to clear it. The old value is captured
     * before the field is replaced so the stats updater gets both; the API call comes after, so if
     * it throws, the new value and the stats change stay while updateReactionText is skipped.
     */
    fun toggleReaction(emoji: String?) {
        try {
            val previousReaction = userReaction as String?
            userReaction = emoji
            try {
                (viewClickListener as NoticeStatsUpdater?)?.updateStats(previousReaction, emoji)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An empty value means unreact: the hint panel is hidden and userUnReacted gets the
            // notice id, whose !! throws when no notice is bound; the outer catch absorbs that.
            if (AppUtils.isEmpty(userReaction as String?)) {
                hideReactionsPanel()
                UserReactionsApiHelper().userUnReacted((notice as Notice?)?.noticeId!!)
            } else {
                // The hint appears only when the education flag is already true and the comment
                // option is on; otherwise the reaction is still sent and nothing extra is shown.
                if (UserSettings.getInstance().hasSeenNoticeReactionsEducationOnce && showCommentOption) {
                    showEmojiHint()
                }
                UserReactionsApiHelper().userReacted((notice as Notice?)?.noticeId as String, userReaction as String?)
            }
            updateReactionText()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Left empty, so state from an earlier bind stays until fillData overwrites it; in mode 0 the
     * flags change only when a known handle arrives, and in mode 1 showCommentOption is never
     * cleared.
     */
    override fun resetViews() {
    }

    /**
     * Scans the arguments by type, in order. In mode 0 a handle String must come before the
     * FeatureCardItem, because bindCardData runs as soon as the item is seen and reads the flags
     * set so far.
     */
    override fun fillData(vararg o: Any?) {
        when (mode) {
            0 -> {
                // Mode 0 shows the row before any argument is read, so it stays visible even when
                // the item is a header.
                mView.visibility = View.VISIBLE
                try {
                    for (objects in o) {
                        if (objects is String) {
                            val displayId = objects
                            // Handle strings map to flags: all turns on the owner line, self the
                            // visibility label, internal the developer subtitle, and org none of
                            // them; an unknown non-empty handle keeps the previous flags.
                            if (AppUtils.isEmpty(displayId)) {
                                AppLogger.error("empty handle received")
                            } else if ("all".equals(displayId, ignoreCase = true)) {
                                showCommentOption = true
                                canShare = false
                                canReact = false
                            } else if ("self".equals(displayId, ignoreCase = true)) {
                                showCommentOption = false
                                canShare = false
                                canReact = true
                            } else if ("internal".equals(displayId, ignoreCase = true)) {
                                showCommentOption = false
                                canShare = true
                                canReact = false
                            } else if ("org".equals(displayId, ignoreCase = true)) {
                                showCommentOption = false
                                canShare = false
                                canReact = false
                            }
                        } else if (objects is FeatureCardItem) {
                            // A header item ends the whole scan, so arguments after it are ignored
                            // and no card data is bound.
                            if ("header".equals(objects.dataKind, ignoreCase = true)) {
                                return
                            }
                            featureCard = objects.feature

                            if (featureCard != null) {
                                bindCardData()
                            } else {
                                AppLogger.error("mFeatureCardData is null, something is wrong")
                                AppUtils.reportError("FeatureCardData is null, something is wrong")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    for (objects in o) {
                        // Mode 1 arguments: the data model, the notice with the user's current
                        // emoji, the stats updater, and a Y7.i whose a equals
                        // shouldShowCommentOption and whose b is a Boolean; other types are
                        // skipped.
                        if (objects is NoticesDataModel) {
                            noticesData = objects
                            if (objects.card_reactions != null) {
                                // cardReactions is assigned only when the list is non-null, so a
                                // model without reactions leaves an earlier bind's list in that
                                // field.
                                cardReactions = (noticesData as NoticesDataModel?)?.card_reactions!!
                            }
                        } else if (objects is Notice) {
                            notice = objects
                            userReaction = objects.user_reactions
                        } else if (objects is NoticeStatsUpdater) {
                            viewClickListener = objects
                        } else if (objects is Y7.i<*, *> && objects.a is String) {
                            val keyString = objects.a as String
                            if (keyString == "shouldShowCommentOption" && objects.b is Boolean) {
                                showCommentOption = objects.b as Boolean
                            }
                        }
                    }
                    // canReact and canShare are derived fresh each bind, but showCommentOption
                    // keeps its old value unless the key pair was passed, and canComment can only
                    // narrow it.
                    canReact = false
                    canShare = false
                    // Reacting needs a notice that allows it and at least one configured reaction.
                    val currentNotice = notice as Notice?
                    if (currentNotice != null && currentNotice.canReactToNotice()
                        && !AppUtils.isEmptyList((noticesData as NoticesDataModel?)?.card_reactions)
                    ) {
                        canReact = true
                    }
                    if (notice != null && showCommentOption) {
                        showCommentOption = (notice as Notice).canComment()
                    }
                    // canShare needs a non-empty share URL and canShareNotice; the cast to Notice
                    // runs only after the URL check passes.
                    val shareUrl = (notice as Notice?)?.shareUrl
                    if (!AppUtils.isEmpty(shareUrl) && (notice as Notice).canShareNotice()) {
                        canShare = true
                    }
                    // Example: a notice that allows reacting, with two reactions configured, no
                    // share URL and the option pair false gives only canReact, so the row shows
                    // the react section without the share and comment sections; all three false
                    // hides the whole row.
                    if (showCommentOption || canShare || canReact) {
                        mView?.visibility = View.VISIBLE
                        updateReactionText()
                        updateVisibility()
                    } else {
                        mView?.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Mode 0 card binding: each block reads the flags from fillData and hides its view first where
     * it has one. Subtitle example: with canShare false and template name Poll, the text is the
     * card_type_title string, a dash and Poll, with Poll styled by styleSubstring.
     */
    fun bindCardData() {
        bindCardPhoto()
        try {
            val card = featureCard as FeatureCard?
            if (card != null) {
                if (canShare) {
                    val userIContact = card.getmDeveloperIContact()
                    if (userIContact != null && !AppUtils.isEmpty(userIContact.nameForDisplay)) {
                        val subTitle = "By " + userIContact.nameForDisplay
                        subtitleText!!.text = subTitle
                    } else {
                        subtitleText!!.text = null
                    }
                } else {
                    val category = card.templateName
                    if (!AppUtils.isEmpty(category)) {
                        val cardType = BravaTix.instance.getString(R.string.card_type_title)
                        val cardTypeSubTitle = "$cardType - $category"
                        val cardTypeSubTitleStylized = AppUtils.styleSubstring(cardTypeSubTitle, category)
                        subtitleText!!.text = cardTypeSubTitleStylized
                    } else {
                        subtitleText!!.text = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Hidden first, so a failed text set leaves it hidden; with a card present it is
            // always shown, even when the description is empty.
            descriptionLayout!!.visibility = View.GONE
            val card = featureCard as FeatureCard?
            if (card != null) {
                descriptionText!!.text = card.description
                descriptionLayout!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // noticesData is the usage count TextView here; the count is formatted by formatCount,
            // placed in the card_usage_count string and then highlighted inside it.
            if (noticesData != null) {
                val card = featureCard as FeatureCard?
                if (card != null) {
                    val readCount = AppUtils.formatCount(card.getCardUsageCount())
                    val readCountText = BravaTix.instance.getString(R.string.card_usage_count, readCount)
                    val readCountTextStylized = AppUtils.highlightSubstring(readCountText, readCount)
                    (noticesData as TextView).text = readCountTextStylized
                }
            }
        } catch (e: Exception) {
            AppLogger.error("Exception while showing card usage count")
        }
        (starButton as ImageView).visibility = View.GONE
        try {
            // Visibility label: shown only for the self handle and a card visibility of 0, 1 or 2;
            // any other value leaves the section hidden.
            reactionLayout!!.visibility = View.GONE
            if (canReact) {
                val card = featureCard as FeatureCard?
                if (card != null) {
                    var reactionName: String? = null
                    val cardVisibility = card.getmVisibility()
                    if (cardVisibility != null) {
                        if (cardVisibility == 0) {
                            reactionName = BravaTix.instance.getString(R.string.card_visibility_personal)
                        } else if (cardVisibility == 1) {
                            reactionName = BravaTix.instance.getString(R.string.card_visibility_fun)
                        } else if (cardVisibility == 2) {
                            reactionName = BravaTix.instance.getString(R.string.card_visibility_work)
                        }
                    }
                    if (!AppUtils.isEmpty(reactionName)) {
                        reactionNameText!!.text = reactionName
                        reactionLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // With the all handle, cardReactions, a TextView in this mode, shows the owner's
            // display name.
            reactionsCountLayout!!.visibility = View.GONE
            if (showCommentOption) {
                val card = featureCard as FeatureCard?
                if (card != null) {
                    val owner = card.getmOwner()
                    if (owner != null && !AppUtils.isEmpty(owner.getNameForDisplay())) {
                        (cardReactions as TextView).text = owner.getNameForDisplay()
                        reactionsCountLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Example: with canReact and card visibility 1 the star block is hidden; with
            // visibility 0, or without canReact, updateStarCount shows it.
            if (starContainer != null) {
                if (canReact && (featureCard as FeatureCard).getmVisibility().toInt() != 0) {
                    starContainer?.visibility = View.GONE
                } else {
                    updateStarCount()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("Exception while setting up star container")
        }
    }

    /**
     * Sets the title, then the photo. The isLoading check decides whether b() is called on the
     * shimmer and the background color is set using viewClickListener as the Context. The card's
     * photo URL then goes through the b_2.e call chain into backgroundImage, with
     * ImageLoadFallbackListener(this) attached.
     */
    private fun bindCardPhoto() {
        try {
            // Returns early without a card, so the title keeps its previous text.
            val card = featureCard as FeatureCard? ?: return
            titleText!!.text = card.getLabel()
            try {
                val isLoading = (userReaction as ShimmerFrameLayout).b.a()
                val context = viewClickListener as Context?
                // Start the shimmer unless it is already running
                if (!isLoading) {
                    (userReaction as ShimmerFrameLayout).b()
                    try {
                        (backgroundImage as ImageView).setBackgroundColor(context!!.resources.getColor(2131099929))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val photoUrl = (featureCard as FeatureCard).getmPhotoUrl()
                (b_2.e(context) as ca.e).B(photoUrl)
                    .Y(S.e().s(256, 256).g().f(C.p_2.c))
                    .a0(ImageLoadFallbackListener(this))
                    .M(backgroundImage as ImageView)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("Exception while setting card photo")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("Exception while setting card name and description.")
        }
    }

    private fun stubSetup() {

    }

    private fun stubTeardown() {

    }

    /**
     * Mode 1 react button: with no emoji it shows the reaction_image icon and the action_react
     * prompt in the primary color and hides the subtitle. With an emoji, the subtitle shows the
     * emoji, the icon hides, and the title shows the emoji's name and color from the data model.
     */
    fun updateReactionText() {
        try {
            val reaction = userReaction as String?
            if (AppUtils.isEmpty(reaction)) {
                mView.findViewById<ImageView>(R.id.reaction_image).visibility = View.VISIBLE
                titleText?.text = mView.context.getString(R.string.action_react)
                titleText?.setTextColor(mView.context.resources.getColor(R.color.primary))
                subtitleText?.text = null
                subtitleText?.visibility = View.GONE
            } else {

                subtitleText?.text = reaction
                subtitleText?.visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.reaction_image).visibility = View.GONE

                titleText?.text = (noticesData as NoticesDataModel?)?.getEmojiNameFromEmoji(reaction)
                // Color.parseColor throws on a string it cannot parse; the catch absorbs it after
                // the title text is already set, so the earlier color remains.
                titleText?.setTextColor(Color.parseColor((noticesData as NoticesDataModel?)?.getEmojiColorFromEmoji(reaction)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mode 0 star block, where notice is the count TextView: a starred card shows the count in red
     * with ic_feature_card_starred, any other card in primary with ic_feature_card_star.
     */
    fun updateStarCount() {
        try {
            if (featureCard != null) {
                // The container becomes visible before the inner null checks, so it shows even
                // when the count view is missing.
                starContainer!!.visibility = View.VISIBLE
                if (starIcon != null) {
                    val starCountText = notice as TextView?
                    if (starCountText != null) {
                        val card = featureCard as FeatureCard
                        val starCount = AppUtils.formatCount(card.getCardStarCount())
                        starCountText.text = BravaTix.instance.getString(R.string.count_of_card_stars, starCount)
                        if (card.hasUserStarred()) {
                            starCountText.setTextColor(
                                ContextCompat.getColor(
                                    BravaTix.instance,
                                    R.color.red
                                )
                            )
                            (starIcon as ImageView).setImageResource(R.drawable.ic_feature_card_starred)
                        } else {
                            starCountText.setTextColor(
                                ContextCompat.getColor(
                                    BravaTix.instance,
                                    R.color.primary
                                )
                            )
                            (starIcon as ImageView).setImageResource(R.drawable.ic_feature_card_star)
                        }
                    }
                }
                (handler as ShimmerFrameLayout?)?.a(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the mode 1 reaction picker: up to five emoji slots from the data model, each wired to
     * a TagClickListener that holds the built popup and this holder.
     */
    fun showReactionsPopup() {
        var width = 0f
        // Width is the cached display_width minus a 32 dp margin; for example, if dpToPx gives 96
        // for 32 dp, a cached 1080 yields 984. If the entry is missing or not an Int, the full
        // display width is used without the margin, and if that also fails no popup is built.
        try {
            val widthObject = CacheManager.get("display_width", false)
            width = ((widthObject as Int) - AppUtils.dpToPx(32, mView.context)).toFloat()
        } catch (e1: Exception) {
            try {
                width = BravaTix.instance.resources.displayMetrics.widthPixels.toFloat()
                e1.printStackTrace()
            } catch (e2: Exception) {
                e2.printStackTrace()
                return
            }
        }

        try {
            val inflater = LayoutInflater.from(mView.context)
            val popup: View = inflater.inflate(R.layout.reactions_ppopup, null)
            val context = mView.context
            // The spec receives the inflated reactions_ppopup view, the popup_reactions title,
            // Gravity.TOP, the computed width and a NoticeActionHandler(this, 2); the object
            // returned by a() is handed to every slot listener.
            val popupSpec = h7.d(context)
            popupSpec.g = mView.findViewById(R.id.rv_layout)
            popupSpec.f = context.getString(R.string.popup_reactions)
            popupSpec.i = Gravity.TOP
            popupSpec.l = false
            popupSpec.s = ContextCompat.getColor(BravaTix.instance, 2131101116)
            popupSpec.d = popup
            popupSpec.e = -1
            popupSpec.k = width
            popupSpec.n = 1.0f
            popupSpec.c = true
            popupSpec.b = true
            popupSpec.q = NoticeActionHandler(this, 2)
            popupSpec.x = true
            val reactionsPopup = popupSpec.a()

            try {
                val reaction1: TextView = popup.findViewById(R.id.tv_reaction_1)
                val reaction2: TextView = popup.findViewById(R.id.tv_reaction_2)
                val reaction3: TextView = popup.findViewById(R.id.tv_reaction_3)
                val reaction4: TextView = popup.findViewById(R.id.tv_reaction_4)
                val reaction5: TextView = popup.findViewById(R.id.tv_reaction_5)
                try {
                    // Each slot shows only when its emoji is non-empty, and the slot's tag keeps
                    // the emoji for the click listener. With fewer than five reactions, each
                    // missing index gives a null emoji, so that slot is hidden.
                    val defaultReaction1 = (noticesData as NoticesDataModel?)?.card_reactions?.getOrNull(0)?.emoji
                    if (AppUtils.isEmpty(defaultReaction1)) {
                        reaction1.visibility = View.GONE
                    } else {
                        reaction1.text = defaultReaction1
                        reaction1.tag = defaultReaction1
                        reaction1.visibility = View.VISIBLE
                    }
                    val defaultReaction2 = (noticesData as NoticesDataModel?)?.card_reactions?.getOrNull(1)?.emoji
                    if (AppUtils.isEmpty(defaultReaction2)) {
                        reaction2.visibility = View.GONE
                    } else {
                        reaction2.text = defaultReaction2
                        reaction2.tag = defaultReaction2
                        reaction2.visibility = View.VISIBLE
                    }
                    val defaultReaction3 = (noticesData as NoticesDataModel?)?.card_reactions?.getOrNull(2)?.emoji
                    if (AppUtils.isEmpty(defaultReaction3)) {
                        reaction3.visibility = View.GONE
                    } else {
                        reaction3.text = defaultReaction3
                        reaction3.tag = defaultReaction3
                        reaction3.visibility = View.VISIBLE
                    }
                    val defaultReaction4 = (noticesData as NoticesDataModel?)?.card_reactions?.getOrNull(3)?.emoji
                    if (AppUtils.isEmpty(defaultReaction4)) {
                        reaction4.visibility = View.GONE
                    } else {
                        reaction4.text = defaultReaction4
                        reaction4.tag = defaultReaction4
                        reaction4.visibility = View.VISIBLE
                    }
                    val defaultReaction5 = (noticesData as NoticesDataModel?)?.card_reactions?.getOrNull(4)?.emoji
                    if (AppUtils.isEmpty(defaultReaction5)) {
                        reaction5.visibility = View.GONE
                    } else {
                        reaction5.text = defaultReaction5
                        reaction5.tag = defaultReaction5
                        reaction5.visibility = View.VISIBLE
                    }
                    reaction1.setOnClickListener(TagClickListener(reactionsPopup, this, 4))
                    reaction2.setOnClickListener(TagClickListener(reactionsPopup, this, 0))
                    reaction3.setOnClickListener(TagClickListener(reactionsPopup, this, 1))
                    reaction4.setOnClickListener(TagClickListener(reactionsPopup, this, 2))
                    reaction5.setOnClickListener(TagClickListener(reactionsPopup, this, 3))

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // b() runs even when slot setup failed, because the inner catches do not leave this
            // block.
            reactionsPopup.b()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    /**
     * Mode 1 emoji hint: puts the chosen emoji and its name and color into the hint views, shows
     * starContainer, hides the reaction and background views, then posts the shared
     * HideHintRunnable to run 5000 ms later.
     */
    fun showEmojiHint() {
        try {
            val reaction = userReaction as String?
            if (reactionNameText != null) {
                reactionNameText?.text = (noticesData as NoticesDataModel?)?.getEmojiNameFromEmoji(reaction)
            }
            if (reactionNameText != null) {
                // A color parse failure here skips every later step, so the hint views stay as
                // they were and no runnable is posted.
                reactionNameText?.setTextColor(Color.parseColor((noticesData as NoticesDataModel?)?.getEmojiColorFromEmoji(reaction)))
            }
            descriptionText?.text = reaction
            starContainer?.visibility = View.VISIBLE
            reactionsLayout?.visibility = View.GONE
            backgroundImage?.visibility = View.GONE
            (handler as Handler).postDelayed(featureCard as HideHintRunnable, 5000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Cancels a queued hint by removing the same runnable instance, then restores the resting
     * state; removeCallbacks does nothing when that runnable is not queued.
     */
    fun hideReactionsPanel() {
        try {
            val reactionsHandler = handler as Handler?
            reactionsHandler?.removeCallbacks(featureCard as HideHintRunnable)
            backgroundImage?.visibility = View.VISIBLE
            reactionsLayout?.visibility = View.GONE
            starContainer?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requires at least one configured reaction; the queued hint is cancelled before the reaction
     * views are switched.
     */
    fun showReactionsIfAvailable() {
        try {
            if ((noticesData as NoticesDataModel?)?.card_reactions != null
                && (noticesData as NoticesDataModel?)?.card_reactions!!.size >= 1
            ) {
                (handler as Handler).removeCallbacks(featureCard as HideHintRunnable)
                reactionsLayout?.visibility = View.VISIBLE
                showReactionsPopup()
                backgroundImage?.visibility = View.GONE
                starContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Read-only variant: fills five slots from the reaction list without click listeners, builds
     * the spec around reactions_list_popup with titleText passed in, and calls b() on the result
     * right away.
     */
    fun showReactionsPreview() {
        var width = 0f
        try {
            val widthObject = CacheManager.get("display_width", false)
            width = ((widthObject as Int) - AppUtils.dpToPx(32, mView.context)).toFloat()
        } catch (e1: Exception) {
            try {
                width = BravaTix.instance.resources.displayMetrics.widthPixels.toFloat()
                e1.printStackTrace()
            } catch (e2: Exception) {
                e2.printStackTrace()
                return
            }
        }

        try {
            val inflater = LayoutInflater.from(mView.context)
            val popup: View = inflater.inflate(R.layout.reactions_list_popup, null)
            try {
                val reaction1: TextView = popup.findViewById(R.id.tv_reaction_1)
                val reaction2: TextView = popup.findViewById(R.id.tv_reaction_2)
                val reaction3: TextView = popup.findViewById(R.id.tv_reaction_3)
                val reaction4: TextView = popup.findViewById(R.id.tv_reaction_4)
                val reaction5: TextView = popup.findViewById(R.id.tv_reaction_5)
                try {
                    // List.get throws past the end, so with fewer than five reactions filling
                    // stops at the first missing index and the later slots stay unset.
                    reaction1.text = (noticesData as NoticesDataModel?)?.card_reactions?.get(0)?.emoji
                    reaction2.text = (noticesData as NoticesDataModel?)?.card_reactions?.get(1)?.emoji
                    reaction3.text = (noticesData as NoticesDataModel?)?.card_reactions?.get(2)?.emoji
                    reaction4.text = (noticesData as NoticesDataModel?)?.card_reactions?.get(3)?.emoji
                    reaction5.text = (noticesData as NoticesDataModel?)?.card_reactions?.get(4)?.emoji
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val context = mView.context
            val popupSpec = h7.d(context)
            popupSpec.g = titleText
            popupSpec.f = context.getString(R.string.popup_reactions)
            popupSpec.i = Gravity.TOP
            popupSpec.s = ContextCompat.getColor(BravaTix.instance, 2131101116)
            popupSpec.d = popup
            popupSpec.e = R.id.popup_layout_list
            popupSpec.l = true
            popupSpec.u = ContextCompat.getColor(BravaTix.instance, R.color.primary)
            popupSpec.v = 20f
            popupSpec.k = width
            popupSpec.n = 1.0f
            popupSpec.w = 30f
            popupSpec.c = true
            popupSpec.b = true
            popupSpec.x = true
            popupSpec.a().b()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    companion object {

        /**
         * The message depends on hasUserStarred at call time, so a call made after the star state
         * changes shows the opposite message. In mode 1, featureCard is not a FeatureCard; the
         * cast fails there, and the catch logs the error.
         */
        @JvmStatic
        fun showStarMessage(viewHolder: NoticeReactionsViewHolder) {
            try {
                val messageStateText: String?
                if ((viewHolder.featureCard as FeatureCard).hasUserStarred()) {  // a starred card gets unstarred, so the message states the removal
                    messageStateText = BravaTix.instance.getString(R.string.card_removed_from_posters)
                } else {
                    messageStateText = BravaTix.instance.getString(R.string.card_added_to_posters)
                }

                AppUtils.showSnackbar(viewHolder.mView, messageStateText)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("Exception while showing error message in SnackBar")
            }

        }

        /**
         * Mode 0 only: userReaction must be the shimmer view, and that cast sits outside any try,
         * so in mode 1 it throws to the caller. When the check on b is true, c() and a(null) are
         * called on the shimmer; the background color is then set using viewClickListener as the
         * Context.
         */
        @JvmStatic
        fun resetCardPhoto(viewHolder: NoticeReactionsViewHolder) {
            val shimmerLayout = viewHolder.userReaction as ShimmerFrameLayout
            if (shimmerLayout.b.a()) {
                shimmerLayout.c()
                shimmerLayout.a(null)
            }
            try {
                (viewHolder.backgroundImage as ImageView).setBackgroundColor(
                    (viewHolder.viewClickListener as Context).resources.getColor(2131101116)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
