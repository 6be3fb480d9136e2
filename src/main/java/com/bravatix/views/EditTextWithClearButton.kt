package com.bravatix.views

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import app.dialogs.SwitchingTextWatcher
import com.bravatix.R

/**
 * An input field with a clear button at its end. The button shows only while there is text
 * (SwitchingTextWatcher kind 18) and empties the field when tapped.
 */
class EditTextWithClearButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val editText = EditText(context)
    val clearButton: View = ImageView(context)

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        (clearButton as ImageView).setImageResource(R.drawable.ic_close)
        clearButton.visibility = View.GONE
        clearButton.setOnClickListener { editText.setText(null as String?) }
        addView(clearButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        editText.addTextChangedListener(SwitchingTextWatcher(this, 18))
    }

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    fun addTextWatcher(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    fun getText(): String = editText.text.toString()
}
