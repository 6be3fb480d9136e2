/*
 * Base class for the add-feature-card dialog. onCreateDialog inflates one shared layout, formats
 * the title, binds the subtitle, buttons and progress bar into fields, and hands the card and
 * button containers to subclasses. The created AlertDialog is kept in alertDialog so
 * DialogButtonClickListener2 can dismiss it, and that listener also reads presenter and
 * featureCard on click.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.contactlist.CardTarget
import ui.DialogUtils
import com.bravatix.models.FeatureCard

abstract class FeatureCardDialog : BaseDialogFragment() {

    var alertDialog: AlertDialog? = null
    var errorMessage: String? = null
    var presenter: CardTarget? = null
    var featureCard: FeatureCard?= null
    var contentView: View? = null
    var contactName: String? = null

    var titleView: TextView?=null
    var negativeButton: Button?=null
    var positiveButton: Button?=null
    var progressBar: ProgressBar?=null


    /**
     * Shows the subtitle, hides the progress bar and shows the error message; any exception is
     * printed and ignored.
     */
    fun showError(){
        try{
            titleView?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            DialogUtils.showMessage(activity, 1, getString(R.string.error_unable_add_card_feature))
        } catch (e: Exception){ e.printStackTrace()}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity.layoutInflater
        contentView = inflater.inflate(R.layout.dialog_feature_card, null)

        // Subclass hook that runs before the setup hooks, so they may rely on contactName being
        // set.
        contactName = getContactName()

        // featureCard must be assigned before the dialog is created; if it is null, the !! below
        // throws while the dialog is being built.
        contentView!!.findViewById<TextView?>(R.id.title)?.apply {
            featureCard!!
            text = getString(R.string.text_add_feature_cards, contactName, errorMessage)
        }

        titleView = contentView?.findViewById(R.id.subtitle)
        negativeButton = contentView?.findViewById(R.id.btn_neg)
        positiveButton = contentView?.findViewById(R.id.btn_pos)
        progressBar = contentView?.findViewById(R.id.progress_bar)
        // The positive button uses action 1 (dismiss and add the card); the negative button uses
        // action 0 (dismiss only).
        positiveButton?.setOnClickListener(DialogButtonClickListener2(this, 1))
        negativeButton?.setOnClickListener(DialogButtonClickListener2(this, 0))
        builder.setView(contentView)


        //The following functions set up the card and button sections
        setupTopSection(contentView?.findViewById(R.id.card_container)!!)
        setupBottomSection(contentView?.findViewById(R.id.button_container)!!)


        alertDialog = builder.create()
        return alertDialog!!
    }

    abstract fun setupBottomSection(buttonContainer: ViewGroup)

    abstract fun setupTopSection(cardContainer: ViewGroup)

    abstract fun getContactName(): String
}
