/*
 * Shows a group's cards in a list that the user reorders by dragging, and asks for confirmation
 * when leaving once a card has moved. onCreate reads the cards, group name, handle and id from
 * CacheManager. It then adds one CardDragDecoration to the RecyclerView and sends the cards
 * through an RxJava chain on the io scheduler. That chain's result reaches setCards on the main
 * thread. moveCard edits the current list, enables the done button and sets state.flag, which
 * handleBackPress reads.
 */
package com.bravatix.vellevan

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.vellevan.FunctionDispatcher
import app.vellevan.FunctionListener
import app.vellevan.MultiHandler
import app.vellevan.ProviderFactory
import app.vellevan.ReOrderAdapter
import app.vellevan.ReOrderClickListener
import app.vellevan.ReorderHolder
import app.vellevan.ReOrderView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.models.Card
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.CardDragDecoration
import com.bravatix.views.BaseBravaTixAvatarImageView

import ui.DialogUtils

import java.util.LinkedList

class ReOrderCardsActivity : BaseActivity(), ReOrderView {

    /**
     * moveCard sets flag on this holder, and handleBackPress reads it to choose between the
     * confirmation dialog and normal back handling.
     */
    val state = MultiHandler(this)

    /**
     * Created on first access, and every use casts it to CardDragDecoration, so the decoration,
     * touch listener, scroll listener and reorderTarget all share one instance.
     */
    private val dragController = lazy(ProviderFactory(0))
    /**
     * Both views are looked up on first access, which must come after setContentView in onCreate.
     */
    private val emptyView = lazy { findViewById<TextView>(R.id.reorder_empty_view) }
    private val recyclerView = lazy { findViewById<RecyclerView>(R.id.reorder_recycler_view) }
    /**
     * Public so that the static moveCard can reach the adapter through the activity.
     */
    fun getRecyclerView(): RecyclerView = recyclerView.value as RecyclerView

    /**
     * Set from the cache in onCreate, then replaced by the list that setCards receives; moveCard
     * edits the current list in place.
     */
    private lateinit var cards: LinkedList<Card>
    lateinit var cardId: String
    lateinit var handle: String

    companion object {
        /**
         * toPosition applies after the removal: with [A, B, C, D], moving 0 to 2 gives [B, C, D]
         * and then [B, C, A, D].
         */
        @JvmStatic
        fun moveCard(
            doneIV: ImageView,
            activity: ReOrderCardsActivity,
            fromPosition: Int,
            toPosition: Int,
        ) {
            var drawable: Drawable?
            doneIV.visibility = View.VISIBLE

            // Uses the same icon as onCreate but with the enabled tint, and enabling the button
            // lets its click listener fire.
            drawable = ContextCompat.getDrawable(activity.mActivity, R.drawable.ic_tick_round_border)
            if (drawable != null) {
                AppUtils.tintDrawable(drawable, ContextCompat.getColor(activity.mActivity, R.color.blueGr))
            }

            doneIV.setImageDrawable(drawable)
            doneIV.isEnabled = true
            val items = activity.cards
            items.apply {
                activity.state.flag = true
                val element = removeAt(fromPosition)
                items.add(toPosition, element)
                val adapter = activity.getRecyclerView().adapter
                adapter?.notifyDataSetChanged()

            }
        }
    }

    /**
     * Once any card has moved, back opens a save/cancel confirmation instead of leaving; otherwise
     * the superclass handles back.
     */
    fun handleBackPress() {
        if (state.flag) {
            AppUtils.showConfirmationDialog(
                mActivity,
                getString(R.string.message),
                getString(R.string.reorder_card_elements_message),
                ActionClickListener(this, 0),
                DismissClickListener(0),
                getString(R.string.save),
                getString(R.string.cancel)
            )
        } else {
            // Calls the superclass version directly, so control does not loop back into the
            // override below.
            super.onBackPressed()
        }
    }

    override fun setCards(cards: LinkedList<Card>) {
        this.cards = cards
        // An empty list shows the empty view, whose text onCreate sets; the adapter is rebuilt on
        // every call.
        if (AppUtils.isNullOrEmpty(cards)) {
            (emptyView.value as TextView).visibility = View.VISIBLE
        } else {
            (emptyView.value as TextView).visibility = View.GONE
        }
        getRecyclerView().adapter = ReOrderAdapter(mActivity, cards)
    }

    override fun showInfoDialog() {
        DialogUtils.showMessageDialog(
            mActivity,
            mActivity.getString(R.string.select_order_message_us),
            getString(R.string.select_order_message_us), false
        )
    }

    /**
     * System back goes through the same flag check.
     */
    override fun onBackPressed() {
        handleBackPress()        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_order_card)

        CacheManager.getInstance().apply {
            // Casting to a non-null type throws if the entry is absent, and the same holds for the
            // group name below.
            cards = CacheManager.get("reorder.cards", false) as LinkedList<Card>
            val groupName =
                CacheManager.get("reorder.groupName", false) as String
            val cardsTV = findViewById(R.id.headerCardsTV) as TextView
            cardsTV.text = groupName

            // Handle and id are checked for null first, so a missing entry fails with a named
            // IllegalArgumentException.
            if (CacheManager.get("reorder.handle", false) == null) {
                throw IllegalArgumentException("Handle can not be null.")
            }
            handle = CacheManager.get("reorder.handle", false) as String
            if (CacheManager.get("reorder.id", false) == null) {
                throw IllegalArgumentException("Id can not be null.")
            }
            cardId = CacheManager.get("reorder.id", false) as String

            val avatarIconIV = findViewById(R.id.avatarIconIV) as BaseBravaTixAvatarImageView
            avatarIconIV.visibility = View.GONE
        }

        (emptyView.value as TextView).text = mActivity.getString(R.string.no_contacts)
        // The done button starts visible but disabled, with the disabled tint; only moveCard
        // enables it.
        val doneIV = findViewById(R.id.done_iv) as ImageView
        doneIV.visibility = View.VISIBLE
        findViewById<View>(R.id.done_container).visibility = View.VISIBLE
        val drawable: Drawable? = ContextCompat.getDrawable(mActivity, R.drawable.ic_tick_round_border)
        if (drawable != null) {
            AppUtils.tintDrawable(drawable, ContextCompat.getColor(mActivity, R.color.blue_gr_disabled))
        }
        doneIV.setImageDrawable(drawable)
        doneIV.isEnabled = false
        // apply returns the RecyclerView, which also then names mDragDecoration, and the
        // decoration is configured before it is registered.
        getRecyclerView().apply {

            layoutManager = LinearLayoutManager(mActivity)
        }.also { mDragDecoration ->
            val cardDragDecorationFactory = dragController.value as CardDragDecoration
            cardDragDecorationFactory.apply {
                handleViewId = R.id.reOrdergripIV
                autoScrollSpeed = 0.3f
                edgeScrollRatio = 0.1f
            }

            mDragDecoration.addItemDecoration(dragController.value as CardDragDecoration)
            mDragDecoration.addOnItemTouchListener(dragController.value as CardDragDecoration)
            mDragDecoration.addOnScrollListener((dragController.value as CardDragDecoration).scrollListener);
        }
        // Prepare the card list asynchronously; the result is handed back through the state holder
        Observable.just<Any>(cards)
            .flatMapIterable(FunctionListener(0, FunctionDispatcher(1)) as Function<Any, Iterable<Any>>)
            .filter(FunctionListener(1, FunctionDispatcher(2)))
            .toList()
            .map(FunctionListener(2, FunctionDispatcher(3)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setCards(it as LinkedList<Card>) }, { it.printStackTrace() })
        (dragController.value as CardDragDecoration).reorderTarget = ReorderHolder(0, doneIV, this)
        findViewById<View>(R.id.reorder_back_button).apply {
            visibility = View.VISIBLE
            setOnClickListener(ReOrderClickListener(this@ReOrderCardsActivity, 0))
        }
        // The listener is set while the button is still disabled, so it gets clicks only after
        // moveCard enables the button.
        doneIV.apply {
            visibility = View.VISIBLE
            setOnClickListener(ReOrderClickListener(this@ReOrderCardsActivity, 1))
        }

    }
}
