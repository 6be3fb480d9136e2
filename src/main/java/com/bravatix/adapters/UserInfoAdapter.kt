/*
 * Feeds a paged contact list into a RecyclerView. Each item is a header marker, a sub-header
 * marker, a user entry or a null placeholder. getItemViewType maps these to view types,
 * onCreateViewHolder builds an embedded plank list for the two markers and a contact row for
 * everything else, and performOnBindViewHolder fills whichever holder it receives. Marker rows
 * show option planks whose clicks go to NavigationClickListener, and a tap on a user row opens
 * that user's contact details.
 */
package com.bravatix.adapters

import android.content.Intent
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.PlankFactory
import com.fenvarix.PlankListView
import com.bravatix.R
import com.bravatix.models.OptionsPlankViewModel
import com.bravatix.models.RecyclerViewHeaderViewModel
import com.bravatix.utils.AppUtils
import app.pager.LabelProvider

class UserInfoAdapter(val context : Context):  PagingDataAdapter<AbstractAdapterHelper, RecyclerView.ViewHolder>(diffCallback = ListItemDiffCallback()),
    LabelProvider {

    /**
     * Resolved once from the theme in init and applied to every inflated contact row, giving those
     * rows the platform's pressed-state background.
     */
    val selectableBackground: TypedValue = TypedValue()

    init {
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground, selectableBackground, true
        )
    }

    /**
     * Every position gets an empty label.
     */
    override fun getLabel(i: Int): String {
        return ""
    }

    /**
     * For example, a headerMarker gives 1, a UserListItem gives 3, and a null placeholder that
     * paging has not loaded yet gives 0. Any other non-null item type throws.
     */
    override fun getItemViewType(i: Int): Int {
        val curr = getItem(i)
        val viewType: Int = if (curr == SectionMarker.headerMarker) {
            1
        } else if (curr == SectionMarker.subHeaderMarker) {
            2
        } else if (curr is UserListItem) {
            3
        } else if (curr != null) {
            throw NoWhenBranchMatchedException()
        } else {
            0
        }
        return viewType
    }

    override fun onBindViewHolder(
        o: RecyclerView.ViewHolder,
        i: Int,
        payloads: MutableList<Any>
    ) {
        // Both routes end in a full bind. With no payloads, the base class calls the two-argument
        // onBindViewHolder; with payloads, performOnBindViewHolder runs directly. Payload contents
        // are never read.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(o, i, payloads)
        } else {
            performOnBindViewHolder(o, i)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View types 0 and 3 both get a contact row, so a placeholder occupies a row of the same
        // layout until its item loads.
        if (viewType != 1 && viewType != 2) {
            val inflaterView = LayoutInflater.from(context).inflate(R.layout.intouch_contact_item, viewGroup, false)
            inflaterView.setBackgroundResource(selectableBackground.resourceId)
            holder = ChatItemViewHolder(this, inflaterView)
        } else {
            val id = 51
            val parent: PlankListView = PlankFactory.getInstance().createPlankWithParent(id, null, context, viewGroup) as PlankListView
            parent.bindViews()
            holder = EmbeddedViewHolder(parent)
        }
        return holder
    }

    override fun onViewRecycled(o: RecyclerView.ViewHolder) {
        super.onViewRecycled(o)
        // Embedded plank lists are reset when recycled, so a reused header holder starts empty
        // before fillData runs again.
        if (o is EmbeddedViewHolder) {
            o.content.resetViews()
        }

    }

    fun performOnBindViewHolder(o: RecyclerView.ViewHolder, i: Int) {
        // A null placeholder reaches the else branch, matches neither marker and leaves the holder
        // as it was.
        val atPosition = getItem(i)

        if (atPosition is UserListItem) {
            val holder = o as ChatItemViewHolder
            val contact = atPosition.userInfoCache.resolveContact()

            val currentUserInfoLayout = holder.subtitleView
            currentUserInfoLayout.visibility = View.GONE

            // A tap opens the user's contact details; the row's tag holds the user iuid.
            holder.itemView.setOnClickListener { view ->
                val userIuid = view.tag as String? ?: return@setOnClickListener
                // The tag is read when the click happens, after this bind has stored the contact's
                // user iuid at its end. With no contact the tag is null and the click returns
                // early.
                context.startActivity(
                    Intent(context, NextGenContactDetailsView::class.java).putExtra("iContact:user_iuid", userIuid)
                )
            }
            holder.container.setBackgroundColor(ContextCompat.getColor(holder.adapter.context, R.color.intouch_bg_colors))

            // The display name falls back in order: the contact's display name, then its iid, then
            // the default group name string. A contact with a blank name and a blank iid therefore
            // shows that default.
            var displayName = contact?.getNameForDisplay()
            if (displayName == null || displayName.isBlank()) {
                displayName = contact?.iid
            }
            if (displayName == null || displayName.isBlank()) {
                displayName = holder.adapter.context.getString(R.string.default_intouch_group_name)
            }
            holder.titleView.text = displayName

            currentUserInfoLayout.visibility = View.GONE

            // The second line shows the subtitle if there is one. Only when the contact has no
            // display name does it fall back to the phone number, then the email address;
            // otherwise it stays hidden.
            val subtitle = AppUtils.getSubtitle(contact)
            if (!AppUtils.isEmpty(subtitle)) {
                currentUserInfoLayout.visibility = View.VISIBLE
                currentUserInfoLayout.text = subtitle
            } else if (AppUtils.isEmpty(contact?.getNameForDisplay(false))) {
                val phoneNumber = contact?.phoneNumber
                if (phoneNumber != null) {
                    currentUserInfoLayout.visibility = View.VISIBLE
                    currentUserInfoLayout.text = phoneNumber
                } else {
                    val email = contact?.email
                    if (email != null) {
                        val address = email.getAddress()
                        if (!AppUtils.isEmpty(address)) {
                            currentUserInfoLayout.visibility = View.VISIBLE
                            currentUserInfoLayout.text = address
                        }
                    }
                }
            }

            val contactEmoji = contact?.getContext_emoji()
            val emojiView = holder.emojiView
            // A blank or missing emoji hides the emoji view, so a recycled row does not keep an
            // earlier contact's emoji.
            if (contactEmoji == null || contactEmoji.isBlank()) {
                emojiView.setVisibility(View.GONE)

            } else {
                emojiView.showEmoji(holder.adapter.context, contact?.getContext_emoji())
                emojiView.setVisibility(View.VISIBLE)
            }

            holder.avatarView.run {
                setCaller("db_list_adapter")
                setIContact(contact)
            }
            holder.itemView.tag = contact?.getUser_iuid()

        } else {
            val isHeader = atPosition == SectionMarker.headerMarker

            if (isHeader) {
                val viewModel = OptionsPlankViewModel(
                    R.drawable.ic_primary_new_contact,
                    context.getString(R.string.new_contact_plank_title),
                    context.getString(R.string.new_contact_plank_subtitle),
                    NavigationClickListener(this, 0)
                )
                val iButtonModel = OptionsPlankViewModel(
                    R.drawable.ic_primary_react,
                    context.getString(R.string.react_contacts_plank_title),
                    context.getString(R.string.react_contacts_plank_subtitle),
                    NavigationClickListener(this, 1)
                )
                // The header row holds two option planks in one view model, while the sub-header
                // row below holds one.
                val list = listOf(RecyclerViewHeaderViewModel(viewModel, iButtonModel))
                (o as EmbeddedViewHolder).content.fillData(*list.toTypedArray())

            } else if (atPosition == SectionMarker.subHeaderMarker) {
                val viewModel =OptionsPlankViewModel(
                    R.drawable.intouch_settings_icon_selector,
                    context.getString(R.string.intouch_settings),
                    context.getString(R.string.manage_bravatix_settings),
                    NavigationClickListener(this, 2)
                )

                val iButtonModel =  RecyclerViewHeaderViewModel(viewModel)

                (o as EmbeddedViewHolder).content.fillData(*listOf(iButtonModel).toTypedArray())
            }

        }
    }

    override fun onBindViewHolder(o: RecyclerView.ViewHolder, i: Int) {
        performOnBindViewHolder(o,i)
    }

}
