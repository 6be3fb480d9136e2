/*
 * Shows language options mixed with separator rows and tracks one selected option by its position.
 * setLanguages replaces the list and finds the selected index. getItemViewType and
 * onCreateViewHolder pick an option row or an empty spacer for each item. onBindViewHolder makes
 * each option's tap move the selection and pass its language code to onLanguageSelected.
 */
package com.bravatix.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R
import com.bravatix.models.LanguageItem

class LanguageAdapter(
    private val onLanguageSelected: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val languages: MutableList<LanguageItem> = mutableListOf()
    /**
     * Index in languages of the checked option; a tap changes it before the two affected rows are
     * rebound.
     */
    var selectedPosition: Int = 0

    companion object {
        private const val TYPE_OPTION = 0
        private const val TYPE_SEPARATOR = 1
    }

    fun setLanguages(
        selectedLang: String,
        newLanguages: ArrayList<LanguageItem>,
    ) {
        languages.clear()
        languages.addAll(newLanguages)
        // The literal "default" matches the option flagged isDefault; if no option matches,
        // position 0 is used.
        selectedPosition = languages.indexOfFirst {
            it is LanguageItem.LanguageOption &&
                    langMatches(it, selectedLang)
        }.takeIf { it != -1 } ?: 0
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged()
    }

    private fun langMatches(
        languageOption: LanguageItem.LanguageOption,
        selectedLang: String
    ): Boolean {
        return (languageOption.isDefault && selectedLang == "default") || languageOption.LangCode == selectedLang
    }

    override fun getItemViewType(position: Int): Int {
        // The when covers both LanguageItem subtypes, so it needs no else branch.
        return when (languages[position]) {
            is LanguageItem.LanguageOption -> TYPE_OPTION
            is LanguageItem.Separator -> TYPE_SEPARATOR
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_OPTION -> LanguageOptionViewHolder(
                inflater.inflate(
                    R.layout.item_language_option,
                    parent, false
                )
            )

            TYPE_SEPARATOR -> EmptyViewHolder(
                inflater.inflate(
                    R.layout.item_empty_view_space,
                    parent, false
                )
            )

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Separator rows have nothing to bind.
        if (holder !is LanguageOptionViewHolder) return
        val item = languages[position] as LanguageItem.LanguageOption
        val isSelected = position == selectedPosition
        // Example: with position 2 selected, tapping row 5 sets selectedPosition to 5 and rebinds
        // rows 2 and 5, unchecking 2 and checking 5 without redrawing the rest.
        holder.bind(
            item = item,
            isSelected = isSelected,
            onClick = {
                val oldPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(oldPosition) // Deselect old
                notifyItemChanged(selectedPosition) // Select new
                onLanguageSelected(item.LangCode)
            }
        )
    }

    override fun getItemCount() = languages.size
}

private fun LanguageOptionViewHolder.bind(
    item: LanguageItem.LanguageOption,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    titleView.text = item.title
    subtitleView.text = item.subtitle

    // The radio button only mirrors isSelected; taps on it are ignored, so only the row's click
    // listener changes the selection.
    radioButton.isChecked = isSelected
    radioButton.isClickable = false       // Prevent radio button interference
    radioButton.isFocusable = false

    itemView.setOnClickListener { onClick() }
}
