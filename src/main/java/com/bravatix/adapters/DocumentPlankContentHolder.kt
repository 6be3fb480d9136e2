package com.bravatix.adapters

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

/** The views of a document plank's content (the binding DocumentFolderListAdapter builds). */
class DocumentPlankContentHolder(
    val root: LinearLayout,
    val firstIcon: ImageView,
    val secondIcon: ImageView,
    @JvmField val actionIcon: ImageView,
    @JvmField val progressBar: ProgressBar,
    val container: RelativeLayout,
    val nameText: TextView,
    val thumbnail: ImageView,
    val extraInfoText: TextView,
    val infoView: ImageView,
    val cardView: RelativeLayout,
    @JvmField val statusIcon: ImageView
)

/** A document plank row: its root, the plank's content and the selection radio button. */
class DocumentPlankHolder(
    val root: androidx.constraintlayout.widget.ConstraintLayout,
    val plankDocumentView: DocumentPlankContentHolder,
    val radioButton: android.widget.RadioButton
)
