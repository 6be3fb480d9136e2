/*
 * Card that holds an optional section header and a nested RecyclerView, both configured from
 * SectionedRecyclerViewModel arguments to fillData. Each view is shown only when its model data is
 * usable. resetViews hides both again but leaves their text, adapter and layout manager in place.
 * Arguments of other types are logged and skipped.
 */
package com.fenvarix

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.models.SectionedRecyclerViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore

class SectionedViewHolder(
    context: Context?,
    resourceId: Int,
    holderPosition: Int,
    onViewClickListener: CardClickListener?
) : BaseViewHolder(
    context,
    resourceId,
    holderPosition,
    onViewClickListener
) {
    var sectionHeader: TextView? = null
    var contentList: RecyclerView? = null
    /**
     * Both views start hidden. fillData shows each one only when it receives data for it.
     */
    // BaseViewHolder's constructor binds the views before this class's property initializers run,
    // and those reset the view fields to null: bind them again once the initializers are done.
    init {
        bindViews()
    }

    override fun bindViews() {
        sectionHeader = mView.findViewById(R.id.group_header)
        contentList = mView.findViewById(R.id.content_list)
        sectionHeader?.visibility = View.GONE
        contentList?.visibility = View.GONE
    }

    override fun fillData(vararg args: Any?) {
        // An exception from any argument stops the loop. Views already updated keep their changes,
        // and the catch logs and reports the error.
        try {
            for (arg in args) {
                if (arg is SectionedRecyclerViewModel) {
                    val sectionHeaderText = arg.sectionHeaderText
                    // An empty header text leaves the header's visibility unchanged, which stays
                    // GONE after bindViews or resetViews.
                    if (!AppUtils.isEmpty(sectionHeaderText)) {
                        sectionHeader?.apply {
                            text = sectionHeaderText
                            visibility = View.VISIBLE
                        }
                    }
                    val layoutManager = arg.layoutManager
                    val adapter = arg.adapter
                    val isFixedSize = arg.isFixedSize
                    // Layout manager and adapter are applied together; if either one is null, the
                    // list keeps its previous state.
                    if (layoutManager != null && adapter != null) {
                        contentList?.apply {
                            this.layoutManager = layoutManager
                            this.adapter = adapter
                            this.visibility = View.VISIBLE
                            // Fixed size is only ever turned on here, never turned back off.
                            if (isFixedSize) {
                                setHasFixedSize(true)
                            }
                        }
                    }
                } else {
                    AppLogger.log("Error! Received object is of type other than SectionedRecyclerViewModel")
                }
            }
        } catch (e: Exception) {
            AppLogger.logError("fillData: Crash! Reason: " + e.message)
            AppUtils.reportException(AccountDataStore.instance, e)
            e.printStackTrace()
        }
    }

    /**
     * Only visibility is reset, so the next fillData must supply fresh data to show either view
     * again.
     */
    override fun resetViews() {
        sectionHeader?.visibility = View.GONE
        contentList?.visibility = View.GONE
    }
}
