/*
 * Holds the radio button and two labels of one language option row, looked up once so
 * LanguageAdapter's bind can set them directly.
 */
package com.bravatix.adapters

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravatix.R

class LanguageOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val radioButton: RadioButton = view.findViewById(R.id.radio_btn_language)
    val titleView: TextView = view.findViewById(R.id.tv_language_label)
    val subtitleView: TextView = view.findViewById(R.id.tv_language_label_native)
}
