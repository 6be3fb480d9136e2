/*
 * Darkens the whole overlay with a translucent mask and cuts a transparent rounded rectangle or
 * circle around an anchor view, or around a fixed rectangle when there is no anchor. It then
 * places a tooltip or a container, an optional arrow and a top button as child views. The
 * constructor adds the top button once. Each onDraw rebuilds the mask from the builder's padding
 * and margin, then places the hint views against the anchor's global rect. invalidate and the two
 * pending flags work as a cycle: invalidate removes every child except the top button and resets
 * both flags, so the next draw attaches one arrow and one hint view, and later draws add none
 * until invalidate runs again.
 */
package app.tour

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import com.bravatix.utils.AppUtils
import vision.internal.MathUtils

/**
 * An overlay view that draws the spotlight cutout over the target view.
 * Also places the tooltip, arrow and top button views.
 */
class HighlightOverlay (context: Context, builder: CoachMarkBuilder) : FrameLayout(context) {
    /**
     * Every style value comes from this builder; init assigns it from the constructor argument
     * before any other member uses it.
     */
    lateinit var mBuilder: CoachMarkBuilder
    /**
     * Replaced on every onDraw at the overlay's current size; maskCanvas draws into this bitmap,
     * not onto the screen.
     */
    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * init gives this paint a transparent colour and SRC_OUT, so any shape drawn with it erases
     * mask pixels.
     */
    private val clearPaint = Paint()
    /**
     * Within one draw only one of tooltipView and extraHintView is built: the tooltip when
     * textBuilder is set, otherwise the container.
     */
    private var tooltipView: CoachMarkTextView? = null
    private var extraHintView: ContainerLayout? = null
    private var topInfoView: ButtonView? = null
    private var arrowView: ArrowView? = null
    /**
     * Stays false once the arrow is attached in the current cycle, which keeps later draws from
     * adding it again; invalidate sets it back to true.
     */
    var arrowPending=true
    /**
     * Shared by the tooltip and the container, because a draw attaches only one of them.
     */
    var tooltipPending=true

    /**
     * Reused on each draw to hold the anchor's global rect, or anchorMargin, without padding or
     * margin. The hint views are placed against this rect, not the padded rect used for the
     * cutout.
     */
    private val targetRect = Rect()
    /**
     * Measured once at construction and used only to choose start or end gravity for the
     * container.
     */
    private val screenWidth : Int

    init {
        // A FrameLayout skips onDraw by default; without this call the mask would never be
        // painted.
        setWillNotDraw(false)
        this.mBuilder = builder
        clearPaint.color = Color.TRANSPARENT
        // SRC_OUT gives output alpha equal to source alpha times (1 minus destination alpha). With
        // a transparent source that is 0, so every pixel under a shape drawn with clearPaint
        // becomes fully clear.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        // The overlay, tooltip, container and top button each get a CoachMarkClickListener with
        // its own number: 2, 0, 1 and 3.
        setOnClickListener(CoachMarkClickListener(this,2))
        addTopView()
        // The cast throws ClassCastException when the context is not an Activity.
        val activity = context as Activity
        screenWidth = AppUtils.getScreenWidth(activity)
    }

    fun addTopView() {
        // Without a negativeButton, topInfoView stays null and the rest of this method does
        // nothing.
        topInfoView = mBuilder.negativeButton?.let {
            ButtonView(it.context, it)
        }
        topInfoView?.let { topView ->
            if (indexOfChild(topView) == -1) {
                // The button is added in the constructor before any draw, and invalidate skips it
                // by identity, so it survives every reset.
                addView(topView)
                topView.setOnClickListener(CoachMarkClickListener(this,3))
                topInfoView?.let { tive ->
                    val params = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.START or Gravity.TOP
                    // margin is dereferenced with !!, so a negativeButton that has no margin
                    // throws NullPointerException here.
                    val layoutMargin = mBuilder.negativeButton!!.margin!!
                    params.leftMargin = layoutMargin.left
                    // Both left and start margins are set, so the offset holds whichever one the
                    // parent resolves.
                    params.marginStart = layoutMargin.left
                    try {
                        var margin: Int = layoutMargin.top
                        val context = tive.context
                        // getIdentifier returns 0 when the dimen does not exist, and then only
                        // layoutMargin.top is used. For example, top 24 plus a 63px status bar
                        // gives 87.
                        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                        if (statusBarId > 0) {
                            margin += context.resources.getDimensionPixelSize(statusBarId)
                        }
                        params.topMargin = margin
                    } catch (e: Exception) {
                        // When an exception occurs, topMargin keeps the LayoutParams default of 0.
                        e.printStackTrace()
                    }
                    tive.layoutParams = params
                }
            }
        }
    }

    override fun invalidate() {
        // The arrow and tooltip or container that earlier draws added go first (the top button
        // stays), so the next draw's views are the only ones shown.
        for (i in childCount - 1 downTo 0) if (getChildAt(i) !== topInfoView) removeViewAt(i)
        // The loop above counts down, so removing a child never shifts an index the loop has yet
        // to visit. Resetting both flags lets the next onDraw attach new arrow and hint views.
        arrowPending=true
        tooltipPending=true
        super.invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        // Create cutout
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // maskCanvas wraps the bitmap that was just created, so the fill and the cutout below land
        // in the bitmap and not on screen.
        maskCanvas = Canvas(maskBitmap!!)

        // Fill overlay with the overlay color
        maskPaint.color = mBuilder.overlayColor
        // Alpha is set after the colour because setting the colour also replaces the alpha with
        // the colour's own.
        maskPaint.alpha = mBuilder.overlayAlpha
        maskCanvas?.drawRect(Rect(0, 0, this.width, this.height),maskPaint)

        val rect = Rect()
        // Without an anchorView, anchorMargin is used directly as the target rect, in the same
        // coordinates.
        if (mBuilder.anchorView != null) {
            mBuilder.anchorView?.getGlobalVisibleRect(rect)
        } else {
            rect.set(mBuilder.anchorMargin)
        }

        // Apply padding to the rect
        rect.left -= mBuilder.padding.left
        // Padding grows each side outward. For example, (100,200,300,260) with padding 10 on every
        // side becomes (90,190,310,270).
        rect.top -= mBuilder.padding.top
        rect.right += mBuilder.padding.right
        rect.bottom += mBuilder.padding.bottom
        // Apply margin to the rect
        rect.left += mBuilder.margin.left
        // Margin is added on every side, so a positive left shrinks the rect and a positive right
        // widens it. With left 5 and right 5, (90,…,310,…) becomes (95,…,315,…), a net shift of 5
        // to the right.
        rect.top += mBuilder.margin.top
        rect.right += mBuilder.margin.right
        rect.bottom += mBuilder.margin.bottom

        // Style 1 clears a rounded rect using cornerRadius for both axes.
        when (mBuilder.style) {
            1 -> {
                maskCanvas?.drawRoundRect(
                    RectF(rect),
                    mBuilder.cornerRadius,
                    mBuilder.cornerRadius,
                    clearPaint
                )
            }
            2 -> {
                // A negative radius falls back to half the target's height or width
                val dim = if (mBuilder.position == 1) {
                    // For example, position 1 with dimAmount -1 and a rect height of 81 gives 81/2
                    // = 40 by integer division, so the radius is 40f. Any position other than 1 or
                    // 2 uses dimAmount as it stands.
                    if (mBuilder.dimAmount < 0) (rect.height() / 2).toFloat() else mBuilder.dimAmount
                } else if (mBuilder.position == 2) {
                    if (mBuilder.dimAmount < 0) (rect.width() / 2).toFloat() else mBuilder.dimAmount
                } else {
                    mBuilder.dimAmount
                }
                // elevation picks the circle's centre: 1 uses the rect centre, 2 the left edge at
                // mid-height and 3 the right edge at mid-height. Any other value clears nothing.
                when (mBuilder.elevation) {
                    1 -> {
                        maskCanvas?.drawCircle(rect.exactCenterX(), rect.exactCenterY(), dim, clearPaint)
                    }
                    2-> {
                        maskCanvas?.drawCircle(rect.left.toFloat(), rect.exactCenterY(),dim, clearPaint)
                    }
                    3-> {
                        maskCanvas?.drawCircle(rect.right.toFloat(), rect.exactCenterY(),dim, clearPaint)
                    }
                }
            }
            // Other styles draw no cutout
        }

        // The finished mask is copied onto the view's canvas at the origin with no paint, before
        // any child view is drawn.
        maskBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        // Get global position of the target view
        if (mBuilder.anchorView != null) {
            // The rect is read again without padding or margin, so the branches below add padding
            // back only where they use it.
            mBuilder.anchorView?.getGlobalVisibleRect(targetRect)
        } else {
            targetRect.set(mBuilder.anchorMargin)
        }

        // Whenever textBuilder is set, the tooltip path runs and containerBuilder is ignored.
        mBuilder.textBuilder?.let { textBuilder ->
            // Add TextView
            tooltipView = CoachMarkTextView(textBuilder.context, textBuilder)
            tooltipView?.setText(textBuilder.text)
            val textParams = LayoutParams(
                textBuilder.layoutWidth,
                textBuilder.layoutHeight
            )
            tooltipView?.setOnClickListener(CoachMarkClickListener(this,0))
            // Add ArrowView
            val arrowLayout :LayoutParams
            arrowView = if (mBuilder.arrowBuilder != null) {
                ArrowView(mBuilder.arrowBuilder!!.context,mBuilder.arrowBuilder!!)
            } else {
                null
            }
            val margin=textBuilder.margin
            if (arrowView!=null) {
                val arrowBuilder=mBuilder.arrowBuilder!!
                arrowLayout=LayoutParams(
                    arrowBuilder.width,
                    arrowBuilder.height
                )
                // With gravity 5 the arrow and tooltip stack below the target through top margins.
                // With gravity 4 they stack above it through bottom margins measured from the
                // overlay's bottom edge. Any other gravity leaves the arrow unattached and the
                // tooltip with no vertical offset.
                when (textBuilder.gravity) {
                   5 -> {
                       when (arrowBuilder.shape) {
                           3 -> {
                               // For example, a targetRect.bottom of 500, padding.bottom of 10 and
                               // 8dp at density 2.0 (16px) give 526. With an arrow height of 40,
                               // the tooltip's topMargin becomes 566.
                               arrowLayout.topMargin =
                                   targetRect.bottom + mBuilder.padding.bottom + (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)))
                               // Centres the arrow on the target. For example, centerX 200 and
                               // width 30 give 200 - 15 = 185.
                               val mx = targetRect.centerX()-arrowBuilder.width/2
                               arrowLayout.leftMargin = mx
                               arrowLayout.marginStart=mx
                               textParams.topMargin = arrowLayout.topMargin+arrowBuilder.height
                           }
                           2 -> {
                               arrowLayout.width = arrowBuilder.width
                               // Shape 2 uses half the arrow height and adds no padding. For
                               // example, a bottom of 500 gives an arrow at 516 with height 20,
                               // and the tooltip at 536.
                               arrowLayout.height = arrowBuilder.height / 2
                               arrowLayout.topMargin =
                                   targetRect.bottom + (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)))
                               val mx = targetRect.centerX()-arrowBuilder.width/2
                               arrowLayout.leftMargin = mx
                               arrowLayout.marginStart=mx
                               textParams.topMargin = arrowLayout.topMargin + arrowBuilder.height/2
                           }
                       }
                       // The margins are recomputed on every draw, but the arrow is attached only
                       // once per cycle.
                       if (arrowPending) {
                           arrowView?.layoutParams = arrowLayout
                           addView(arrowView)
                           arrowPending=false
                       }
                   }
                   4 -> {
                       arrowLayout.gravity = Gravity.BOTTOM
                       textParams.gravity = Gravity.BOTTOM
                       // For arrow shapes other than 3 and 2, the arrow keeps zero margins but is
                       // still attached at the bottom.
                       when (arrowBuilder.shape) {
                           3 -> {
                               // Arrow placement above the target measures up from the bottom edge
                               // to targetRect.top plus the 8dp gap and ignores padding.top.
                               arrowLayout.bottomMargin=height-targetRect.top+(MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,context.resources.displayMetrics)))
                               val mx = targetRect.centerX()-arrowBuilder.width/2
                               arrowLayout.leftMargin = mx
                               arrowLayout.marginStart=mx
                               // For example, an overlay height of 2000, targetRect.top of 800 and
                               // a 16px gap give an arrow bottomMargin of 1216. With an arrow
                               // height of 40, the tooltip's bottomMargin is 1256, so it sits just
                               // above the arrow.
                               textParams.bottomMargin = arrowLayout.bottomMargin+arrowBuilder.height
                           }
                           2 -> {
                               arrowLayout.width = arrowBuilder.width
                               arrowLayout.height = arrowBuilder.height / 2
                               arrowLayout.bottomMargin=height-targetRect.top+(MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,context.resources.displayMetrics)))
                               val mx = targetRect.centerX() - arrowBuilder.width / 2
                               arrowLayout.leftMargin = mx
                               arrowLayout.marginStart=mx
                               textParams.bottomMargin = arrowLayout.bottomMargin + arrowBuilder.height / 2
                           }
                       }

                       if (arrowPending) {
                           arrowView?.layoutParams = arrowLayout
                           addView(arrowView)
                           arrowPending=false
                       }
                   }
                }
                // The tooltip gets horizontal margins only when visible is false; otherwise it
                // keeps no side margins.
                if (!textBuilder.visible) {
                    textParams.leftMargin = margin.left
                    textParams.marginStart = margin.left
                    textParams.rightMargin = margin.right
                    textParams.marginEnd = margin.right
                }
            } else {
                when (textBuilder.gravity) {
                    5 -> {
                        // With no arrow, the tooltip sits directly below the target. For example,
                        // 500 + 16 + 10 gives 526.
                        textParams.topMargin = targetRect.bottom +
                                (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics))) +
                                mBuilder.padding.bottom
                    }
                    4 -> {
                        textParams.gravity = Gravity.BOTTOM
                        // Without an arrow, the offset up from the bottom edge to the target top
                        // adds both the 8dp gap and padding.top.
                        textParams.bottomMargin =
                            height - targetRect.top + (MathUtils.roundToInt(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f,
                                    this.context.resources.displayMetrics
                                )
                            )) +mBuilder.padding.top
                    }
                }
                if (!textBuilder.visible) {
                    textParams.leftMargin = margin.left
                    textParams.marginStart = margin.left
                    textParams.rightMargin = margin.right
                    textParams.marginEnd = margin.right
                }
            }
            // textBuilder.padding is applied as the view's inner padding, while the margins above
            // position it.
            if (tooltipPending) {
                tooltipView?.let { tooltip ->
                    tooltip.layoutParams = textParams
                    val p = textBuilder.padding
                    tooltip.setPadding(p.left, p.top, p.right, p.bottom)
                    addView(tooltip)
                    tooltipPending=false
                }
            }
        } ?: run {  extraHintView=if (mBuilder.containerBuilder!=null) {
            // With no textBuilder, the container path runs; if containerBuilder is also null,
            // nothing is added and only the mask shows.
            ContainerLayout(mBuilder.containerBuilder!!.context,mBuilder.containerBuilder!!)
        } else {
            null
        }
            extraHintView?.let { extraHintView ->
                arrowView=if (mBuilder.arrowBuilder!=null) {
                    ArrowView(mBuilder.arrowBuilder!!.context,mBuilder.arrowBuilder!!)
                } else {
                    null
                }
                val containerParams=LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
                // The vertical gravity is BOTTOM only for container gravity 4, otherwise TOP. The
                // horizontal gravity follows the side the target is on. For example, with a screen
                // width of 1080, a centerX of 540 is at most 540, so the container takes START.
                containerParams.gravity=(if (mBuilder.containerBuilder!!.gravity==4) Gravity.BOTTOM else Gravity.TOP) or (if (targetRect.centerX()<=screenWidth/2) Gravity.START else Gravity.END)
                extraHintView.setOnClickListener(CoachMarkClickListener(this,1))
                val gravity=mBuilder.containerBuilder!!.gravity
                val margin=mBuilder.containerBuilder!!.margin
                val arrowLayout :LayoutParams
                if (arrowView!=null) {
                    val arrowBuilder=mBuilder.arrowBuilder!!
                    arrowLayout=LayoutParams(
                        arrowBuilder.width,
                        arrowBuilder.height
                    )
                    // The margin rules match the tooltip path, but here the container already
                    // carries the TOP or BOTTOM and START or END gravity set above.
                    when (gravity) {
                        5 -> {
                            when (arrowBuilder.shape) {
                                3 -> {
                                    arrowLayout.topMargin =
                                        targetRect.bottom + mBuilder.padding.bottom + (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)))
                                    val mx = targetRect.centerX()-arrowBuilder.width/2
                                    arrowLayout.leftMargin = mx
                                    arrowLayout.marginStart=mx
                                    containerParams.topMargin = arrowLayout.topMargin+arrowBuilder.height
                                }
                                2 -> {
                                    arrowLayout.width = arrowBuilder.width
                                    arrowLayout.height = arrowBuilder.height / 2
                                    arrowLayout.topMargin =
                                        targetRect.bottom + (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)))
                                    val mx = targetRect.centerX()-arrowBuilder.width/2
                                    arrowLayout.leftMargin = mx
                                    arrowLayout.marginStart=mx
                                    containerParams.topMargin = arrowLayout.topMargin + arrowBuilder.height/2
                                }
                            }
                            if (arrowPending) {
                                arrowView?.layoutParams = arrowLayout
                                addView(arrowView)
                                arrowPending=false
                            }
                        }
                        4 -> {
                            arrowLayout.gravity = Gravity.BOTTOM
                            when (arrowBuilder.shape) {
                                3 -> {
                                    arrowLayout.bottomMargin=height-targetRect.top+(MathUtils.roundToInt(
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            8f,
                                            this.context.resources.displayMetrics)))
                                    val mx = targetRect.centerX()-arrowBuilder.width/2
                                    arrowLayout.leftMargin = mx
                                    arrowLayout.marginStart=mx
                                    // The container stacks above the arrow by the arrow's full
                                    // height, as the tooltip does.
                                    containerParams.bottomMargin = arrowLayout.bottomMargin+arrowBuilder.height
                                }
                                2 -> {
                                    arrowLayout.width = arrowBuilder.width
                                    arrowLayout.height = arrowBuilder.height / 2
                                    arrowLayout.bottomMargin=height-targetRect.top+(MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8f,context.resources.displayMetrics)))
                                    val mx = targetRect.centerX() - arrowBuilder.width / 2
                                    arrowLayout.leftMargin = mx
                                    arrowLayout.marginStart=mx
                                    containerParams.bottomMargin = arrowLayout.bottomMargin + arrowBuilder.height / 2
                                }
                            }

                            if (arrowPending) {
                                arrowView?.layoutParams = arrowLayout
                                addView(arrowView)
                                arrowPending=false
                            }
                        }
                    }
                    // Unlike the tooltip, the container always gets horizontal margins from
                    // containerBuilder.margin, with or without an arrow.
                    containerParams.leftMargin = margin.left
                   containerParams.marginStart = margin.left
                    containerParams.rightMargin = margin.right
                    containerParams.marginEnd = margin.right
                } else {
                    when (gravity) {
                        5 -> {
                            containerParams.topMargin = targetRect.bottom +
                                    (MathUtils.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics))) +
                                    mBuilder.padding.bottom
                        }
                        4 -> {
                            // As in the tooltip path, this adds padding.top with no arrow, while
                            // the arrow branch above leaves it out.
                            containerParams.bottomMargin =
                                height - targetRect.top + (MathUtils.roundToInt(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        8f,
                                        this.context.resources.displayMetrics
                                    )
                                )) +mBuilder.padding.top
                        }
                    }
                   containerParams.leftMargin = margin.left
                    containerParams.marginStart = margin.left
                    containerParams.rightMargin = margin.right
                    containerParams.marginEnd = margin.right
                }
                try {
                    // If attaching throws, tooltipPending stays true, so the next draw tries again
                    // with a new container.
                    if (tooltipPending) {
                        extraHintView.layoutParams = containerParams
                        val p = mBuilder.containerBuilder!!.padding
                        extraHintView.setPadding(p.left, p.top, p.right, p.bottom)
                        addView(extraHintView)
                        tooltipPending=false
                    }

                } catch (ex :Exception) {
                    ex.printStackTrace()
                }
            }
        }
        // Runs after the mask and child setup; the children themselves are drawn by dispatchDraw
        // after onDraw, so they appear above the mask.
        super.onDraw(canvas)
    }

}
