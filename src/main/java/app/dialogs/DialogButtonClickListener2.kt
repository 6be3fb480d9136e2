/*
 * Click handler for both FeatureCardDialog buttons. Action 0 only dismisses the dialog, while any
 * other value dismisses it and then adds the dialog's feature card through the presenter's target.
 */
package app.dialogs

import android.view.View
import app.contactlist.FeatureCardsSection
import app.location.CallbackHandler

class DialogButtonClickListener2(
    private val featureCardDialogFragment: FeatureCardDialog,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Cancel: only close the dialog
            0 -> featureCardDialogFragment.alertDialog?.dismiss()
            else -> {
                featureCardDialogFragment.alertDialog?.dismiss()
                // The presenter must be a CallbackHandler whose target is a FeatureCardsSection,
                // or the casts throw, and featureCard must be set. A contact takes precedence over
                // an identity; with neither, nothing is added.
                featureCardDialogFragment.presenter?.let { it ->
                    val featureCard = featureCardDialogFragment.featureCard!!
                    val target = (it as CallbackHandler).target as FeatureCardsSection
                    if(target.presenter != null) {
                        if (target.contact != null) {
                            target.presenter?.addContactCard(featureCard, target.contact!!)
                        } else if (target.identity != null) {
                            target.presenter?.addIdentityCard(featureCard, target.identity!!)
                        }
                    }
                }

            }
        }
    }
}
