package uploadviews

import android.view.View

/**
 * A document row being uploaded; its action view comes back when the upload ends
 * (app.location.CallbackHandler.onUploadSuccess/onUploadFailed).
 */
class DocumentUploadView(@JvmField val actionView: View)
