/*
 * Builds the space tour dialog's view from a factory-made view holder and fills it with a model
 * carrying the contact, the space name and id, and two click listeners.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.contactdetails.BlockUserCallback
import com.fenvarix.PlankFactory
import com.bravatix.models.IContact
import com.bravatix.models.SpaceTourViewModel

class SpaceTourDialog : DialogFragment() {
  var contact: IContact? = null
  @JvmField
  var tourState: BlockUserCallback? = null
  /**
   * contact, spaceName and spaceId are read only when the view is created, so they must be set
   * before the dialog is shown.
   */
  var spaceName: String? = null
  var spaceId: String? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val plank = PlankFactory.getInstance().createPlank(62, context)

    // The two TourDialogClickListener callbacks differ only in their kind, 0 and 1.
    val model = SpaceTourViewModel(
      contact, spaceName, TourDialogClickListener(this, 0), spaceId, TourDialogClickListener(this, 1))
    plank.bindViews()
    plank.fillData(model)
    return plank.getView()
  }

    /**
     * Runs after super.onStart(), which shows the dialog, so the full-width, content-height layout
     * applies to the shown window.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
