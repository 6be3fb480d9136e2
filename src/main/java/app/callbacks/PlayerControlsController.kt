/*
 * Drives the show, hide and auto-hide behaviour of a player control overlay hosted by `root`. The
 * constructor looks up child views, attaches click handlers to the next and previous buttons, and
 * builds animator sets that fade, and slide vertically, the time bar and left controls by margins
 * read from resources; listener objects created with numeric codes call back into this controller.
 * `visibilityState` drives the logic: toggleControls starts the show animation that matches the
 * current state, scheduleAutoHide posts one of four delayed hide tasks on `root`, and setState
 * updates root's visibility and notifies root's listeners. Each call to scheduleAutoHide that gets
 * past its state-3 check first removes all pending hide tasks.
 */
package app.callbacks

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.bravatix.activities.CallbackAdapter
import com.bravatix.activities.ExoplayerActivity

class PlayerControlsController(val root: SelectionDialog) {
    /**
     * Fades in and slides back from expandedTopMargin to 0; started by toggleControls while
     * visibilityState is 1.
     */
    val showFadeSet: AnimatorSet
    /**
     * When true, setControlVisible shows hideable controls as INVISIBLE, so they keep their layout
     * space but are not drawn.
     */
    var dimmed: Boolean
    val firstTask: DelayedAction
    /**
     * Set to true by toggleControls while visibilityState is 3.
     */
    var locked: Boolean
    /**
     * The four delayed hide runnables differ only by code; cancelPendingHides removes all of them
     * from root, and scheduleAutoHide posts at most one per call.
     */
    val autoHideTask: DelayedAction
    val shortHideTask: DelayedAction
    val hideTask: DelayedAction
    val hideNowTask: DelayedAction
    val updateTask: UpdateTask
    /**
     * When false, toggleControls forces state 0 and scheduleAutoHide posts hideNowTask after the
     * full timeout.
     */
    var idleEnabled: Boolean
    /**
     * Every view field may be null when the id is absent from root, which is why the code reaches
     * them through safe calls.
     */
    val topBar: View?
    val bottomControls: ViewGroup?
    val progressContainer: ViewGroup?
    val leftControls: ViewGroup?
    val rightControls: ViewGroup?
    val timeBar: View?
    val bottomBar: ViewGroup?
    val centerControls: ViewGroup?
    val sideControls: ViewGroup?
    val nextButton: View?
    val hideSlideSet: AnimatorSet
    /**
     * Slides in from controlTopMargin to 0 while fading in; started by toggleControls while
     * visibilityState is 2.
     */
    val showCompactSet: AnimatorSet
    val hideCompactSet: AnimatorSet
    val showSlideSetAnimator: AnimatorSet
    /**
     * The two seek animators run in opposite directions (0 to 1 and 1 to 0) and are started by
     * handleButtonClick for the next and previous buttons.
     */
    val seekForwardAnimator: ValueAnimator
    val seekBackwardAnimator: ValueAnimator
    /**
     * Known values: 1 selects the short 2000 ms hide, 2 hides root entirely, 3 stops
     * scheduleAutoHide, and 4 makes toggleControls return before rescheduling.
     */
    var visibilityState: Int
    /**
     * Holds the controls shown through setControlVisible, each added at most once; isTrackedView
     * checks membership here.
     */
    val visibleViews: ArrayList<View>

    init {
        dimmed = false
        firstTask = DelayedAction(this, 0)
        locked = false
        autoHideTask = DelayedAction(this, 3)
        idleEnabled = true
        shortHideTask = DelayedAction(this, 4)
        hideTask = DelayedAction(this, 5)
        hideNowTask = DelayedAction(this, 6)
        updateTask = UpdateTask(this, 1)
        visibilityState = 0
        visibleViews = ArrayList<View>()
        topBar = root.findViewById<View>(2131363179)
        bottomControls =
            root.findViewById<ViewGroup>(2131363174)
        progressContainer =
            root.findViewById<ViewGroup>(2131363189)
        leftControls =
            root.findViewById<ViewGroup>(2131363172)
        rightControls =
            root.findViewById<ViewGroup>(2131363214)
        timeBar = root.findViewById<View>(2131363201)
        bottomBar = root.findViewById<ViewGroup>(2131363171)
        centerControls =
            root.findViewById<ViewGroup>(2131363182)
        sideControls =
            root.findViewById<ViewGroup>(2131363183)
        nextButton = root.findViewById<View>(2131363193)
        // The previous button is kept only locally; neither button gets a listener unless both
        // exist, and both share ClickHandler code 4.
        val previousButton: View? = root.findViewById<View>(2131363192)
        if (nextButton != null && previousButton != null) {
            nextButton.setOnClickListener(ClickHandler(this, 4))
            previousButton.setOnClickListener(ClickHandler(this, 4))
        }
        // A single hideAnimator instance is shared by hideSlideSet and hideCompactSet, and a
        // single showAnimator by showFadeSet and showCompactSet.
        val hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(AnimatorUpdateListener(this@PlayerControlsController, 3))
            addListener(AnimatorStateListener(this@PlayerControlsController, 0))
        }
        val showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(AnimatorUpdateListener(this@PlayerControlsController, 0))
            addListener(AnimatorStateListener(this@PlayerControlsController, 1))
        }
        val resources = root.resources
        val controlTopMargin = resources.getDimension(2131165474)
        val compactTopMargin = resources.getDimension(2131165479)
        // The slide distance used before the compact step; for example, a 48 px control margin and
        // a 16 px compact margin give 32 px.
        val expandedTopMargin = controlTopMargin - compactTopMargin
        hideSlideSet = AnimatorSet().apply {
            // An AnimatorSet's duration applies to every child animation, so each fade and slide
            // in the set lasts 250 ms.
            duration = 250L
            addListener(AnimatorEndListener(this@PlayerControlsController, root, 0))
            play(hideAnimator)
                .with(createTranslationAnimator(0.0f, expandedTopMargin, timeBar))
                .with(createTranslationAnimator(0.0f, expandedTopMargin, leftControls))
        }
        // Has no fade: it moves the time bar and left controls further down, from
        // expandedTopMargin to controlTopMargin.
        showSlideSetAnimator = AnimatorSet().apply {
            duration = 250L
            addListener(AnimatorEndListener(this@PlayerControlsController, root, 1))
            play(createTranslationAnimator(expandedTopMargin, controlTopMargin, timeBar))
                .with(
                    createTranslationAnimator(
                        expandedTopMargin,
                        controlTopMargin,
                        leftControls
                    )
                )
        }
        // Fades out while sliding straight from 0 down to controlTopMargin in a single step.
        hideCompactSet = AnimatorSet().apply {
            duration = 250L
            addListener(AnimatorEndListener(this@PlayerControlsController, root, 2))
            play(hideAnimator)
                .with(createTranslationAnimator(0.0f, controlTopMargin, timeBar))
                .with(createTranslationAnimator(0.0f, controlTopMargin, leftControls))
        }
        showFadeSet = AnimatorSet().apply {
            duration = 250L
            addListener(AnimatorStateListener(this@PlayerControlsController, 2))
            play(showAnimator)
                .with(createTranslationAnimator(expandedTopMargin, 0.0f, timeBar))
                .with(createTranslationAnimator(expandedTopMargin, 0.0f, leftControls))
        }
        showCompactSet = AnimatorSet().apply {
            duration = 250L
            addListener(AnimatorStateListener(this@PlayerControlsController, 3))
            play(showAnimator)
                .with(createTranslationAnimator(controlTopMargin, 0.0f, timeBar))
                .with(createTranslationAnimator(controlTopMargin, 0.0f, leftControls))
        }
        seekForwardAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 250L
            addUpdateListener(AnimatorUpdateListener(this@PlayerControlsController, 1))
            addListener(AnimatorStateListener(this@PlayerControlsController, 4))
        }
        seekBackwardAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 250L
            addUpdateListener(AnimatorUpdateListener(this@PlayerControlsController, 2))
            addListener(AnimatorStateListener(this@PlayerControlsController, 5))
        }
    }

    /**
     * Progress 1 puts the side controls at translationX 0 and makes the right controls and bottom
     * bar fully transparent; at progress 0 the side group is offset by its full width. Example:
     * with width 200 and progress 0.25, translationX is 150 and alpha is 0.75. The Int conversion
     * truncates the offset to whole pixels.
     */
    fun applyProgress(progress: Float) {
        sideControls?.let { controlGroup ->
            controlGroup.translationX = ((1.0f - progress) * controlGroup.width).toInt().toFloat()
        }
        rightControls?.alpha = 1.0f - progress
        bottomBar?.alpha = 1.0f - progress
    }

    fun isTrackedView(view: View?): Boolean = view != null && visibleViews.contains(view)

    /**
     * Negative delays are dropped without posting anything; a zero delay still goes through root's
     * message queue.
     */
    fun postDelayedTask(delayMs: Long, task: Runnable) {
        if (delayMs >= 0L) {
            root.postDelayed(task, delayMs)
        }
    }

    fun cancelPendingHides() {
        root.removeCallbacks(hideNowTask)
        root.removeCallbacks(autoHideTask)
        root.removeCallbacks(hideTask)
        root.removeCallbacks(shortHideTask)
    }

    /**
     * Example: with a 5000 ms timeout and idle enabled, state 1 posts shortHideTask after 2000 ms
     * and any other state posts hideTask after 5000 ms. A timeout of zero or less cancels the
     * pending hides and leaves the controls showing.
     */
    fun scheduleAutoHide() {
        if (visibilityState == 3) {
            return
        }
        cancelPendingHides()
        val timeout = root.showTimeoutMs
        if (timeout <= 0) {
            return
        }
        if (!idleEnabled) {
            postDelayedTask(timeout.toLong(), hideNowTask)
        } else {
            if (visibilityState == 1) {
                postDelayedTask(2000L, shortHideTask)
            } else {
                postDelayedTask(timeout.toLong(), hideTask)
            }
        }
    }

    /**
     * Hiding uses GONE and removes the view from the tracked list; showing adds the view only if
     * it is not already in the list.
     */
    fun setControlVisible(view: View?, visible: Boolean) {
        view ?: return
        val trackedViews = visibleViews
        if (!visible) {
            view.visibility = View.GONE
            trackedViews.remove(view)
            return
        }
        view.visibility = if (dimmed && isHideableControl(view)) View.INVISIBLE else View.VISIBLE
        if (!trackedViews.contains(view)) {
            trackedViews.add(view)
        }
    }

    /**
     * Only state 2 sets root to GONE, and only leaving state 2 sets it back to VISIBLE; other
     * transitions leave root's visibility unchanged. Listeners are notified only when the state
     * actually changes.
     */
    fun setState(state: Int) {
        val previousState = visibilityState
        visibilityState = state
        val view = root
        if (state == 2) {
            view.visibility = View.GONE
        } else if (previousState == 2) {
            view.visibility = View.VISIBLE
        }
        if (previousState != state) {
            for (listener in root.listeners) {
                val visibility = view.visibility
                val playerEventListener = listener
                // Each listener is cast to FeedCollector; the code calls j on its player view and,
                // when B is non-null, reaches the host ExoplayerActivity through it.
                val playerView: StyledPlayerView = (playerEventListener as FeedCollector).playerView
                playerView.j()
                val actionController = playerView.B
                if (actionController != null) {
                    val hostActivity = (actionController as CallbackAdapter).target as ExoplayerActivity
                    val target = hostActivity.closeButton.value as View
                    // A visibility value of 0 is View.VISIBLE, so the close button is shown only
                    // while root is visible and is GONE otherwise.
                    target.visibility = if (visibility == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * This method only starts animations and never changes visibilityState itself, except when
     * idle is disabled, in which case it forces state 0.
     */
    fun toggleControls() {
        if (!idleEnabled) {
            setState(0)
            scheduleAutoHide()
            return
        }
        when (visibilityState) {
            1 -> showFadeSet.start()
            2 -> showCompactSet.start()
            3 -> locked = true
            4 -> return
            else -> Unit
        }
        scheduleAutoHide()
    }

    companion object {
        /**
         * Returns 0 for null; horizontal margins are added only for MarginLayoutParams. Example:
         * width 100 with margins of 8 and 8 gives 116. It uses the laid-out width, not the
         * measured width.
         */
        fun getWidthWithMargins(view: View?): Int {
            view ?: return 0
            var measuredWidth = view.width
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                measuredWidth += layoutParams.leftMargin + layoutParams.rightMargin
            }
            return measuredWidth
        }

        fun createTranslationAnimator(
            from: Float,
            to: Float,
            target: View?
        ): ObjectAnimator =
            ObjectAnimator.ofFloat(target, "translationY", from, to)

        /**
         * The listed ids are the controls that dimmed mode makes INVISIBLE instead of VISIBLE.
         */
        fun isHideableControl(view: View): Boolean =
            when (view.id) {
                2131363172, 2131363200, 2131363191,
                2131363204, 2131363205, 2131363184,
                2131363185 -> true
                else -> false
            }

        /**
         * Any click restarts the auto-hide timer; the next and previous ids also start their seek
         * animator.
         */
        fun handleButtonClick(controller: PlayerControlsController, view: View) {
            controller.scheduleAutoHide()
            if (view.id == 2131363193) {
                controller.seekForwardAnimator.start()
            } else if (view.id == 2131363192) {
                controller.seekBackwardAnimator.start()
            }
        }
    }
}
