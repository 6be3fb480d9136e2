/*
 * A test screen with pick buttons for a contact, an image and a file, plus document views for
 * image, video, file and contact. Each button gets a listener object built with this activity.
 * Picked items come back through onActivityResult, which builds a Document for each URI, marks it
 * for upload and shows it in the image, video or file view according to the file's type, passing
 * uploadListener. Upload results from that listener are posted to the UI thread as runnables that
 * receive this activity.
 */
package com.prisavo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.models.Document
import app.documents.PickContactClickListener
import app.documents.PickImageClickListener
import app.documents.PickFileClickListener
import app.documents.UploadFailedRunnable
import app.documents.UploadSuccessRunnable
import com.bravatix.utils.AppUtils2
import callbacks.AttachmentCallback
import com.bravatix.activities.BaseActivity
import org.apache.commons.lang3.StringUtils
import java.io.File
import net.BravaTix.R

class DocumentsTestingActivity : BaseActivity() {

	companion object {
		const val initialIndex = 0
	}
	var documentStatusText: TextView? = null

	/**
	 * Each pass of the result loop replaces this, so after a multi-item pick it holds the last
	 * valid item.
	 */
	var selectedDocument: Document? = null

	var imageDocView: MediaDocumentView? = null
	var videoDocView: MediaDocumentView? = null
	var fileDocView: FileDocumentView? = null
	var contactDocView: ContactDocumentView? = null

	var pickContactButton: View? = null
	var pickImageButton: View? = null
	var pickFileButton: View? = null

	/**
	 * Both callbacks move to the UI thread through mActivity. When mActivity is null, the safe
	 * call skips the runnable.
	 */
	val uploadListener = object : AttachmentCallback {
		override fun onUploadFailed(document: Document?, errorCode: Int) {
			this@DocumentsTestingActivity.mActivity?.runOnUiThread(UploadFailedRunnable(this@DocumentsTestingActivity))
		}

		override fun onUploadSuccess(document: Document?) {
			this@DocumentsTestingActivity.mActivity?.runOnUiThread(UploadSuccessRunnable(this@DocumentsTestingActivity))
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 1899 with RESULT_OK is handled. Cancelled or other results go to the
		// superclass only.
		if (requestCode == 1899 && resultCode == Activity.RESULT_OK) {
			try {
				// A missing extra or an empty list leaves every view unchanged.
				val parcelableUris: List<*>? = data?.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable")
				if (parcelableUris != null) {
					if (parcelableUris.isNotEmpty()) {
						for (parcelableUri in parcelableUris) {
							// Null entries, and entries whose string form is blank, are skipped
							// before a Document is created.
							if (parcelableUri == null || StringUtils.isBlank(parcelableUri.toString())) {
								continue
							}
							selectedDocument = Document().apply {
								setLocalUriWithExtraInfo(parcelableUri.toString())
								setToBeUploaded()
							}
							try {
								// The URI's string form is used as a file path. The image check
								// runs on the File and the video check on its absolute path.
								// Anything else falls through to the file view with type
								// "document".
								val file = File(parcelableUri.toString())
								if (AppUtils2.isImageFile(file)) {
									selectedDocument?.type = "image"
									imageDocView?.setDocument(selectedDocument!!, uploadListener)
								} else if (AppUtils2.isVideoFile(file.absolutePath)) {
									selectedDocument?.type = "video"
									videoDocView?.setDocument(selectedDocument!!, uploadListener)
								} else {
									selectedDocument?.type = "document"
									fileDocView?.setDocument(selectedDocument!!, uploadListener)
								}
							} catch (e: Exception) {
								// A failure on one item is printed and the loop continues with the
								// next item.
								e.printStackTrace()
							}
						}
					}

				}
			} catch (e: Exception) {
				// Any error outside the per-item handling, such as reading the extra, is printed
				// and the rest of the result is dropped.
				e.printStackTrace()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_document_testing)

		documentStatusText = findViewById<TextView>(R.id.document_status_text)

		imageDocView = findViewById<MediaDocumentView>(R.id.image_doc_view)
		videoDocView = findViewById<MediaDocumentView>(R.id.video_doc_view)
		fileDocView = findViewById<FileDocumentView>(R.id.file_doc_view)
		contactDocView = findViewById<ContactDocumentView>(R.id.contact_doc_view)

		pickContactButton = findViewById(R.id.pick_contact_btn)
		pickImageButton = findViewById(R.id.pick_image_btn)
		pickFileButton = findViewById(R.id.pick_file_btn)

		// Each listener is given this activity, so the picks it starts can return to
		// onActivityResult here.
		pickContactButton?.setOnClickListener(PickContactClickListener(this@DocumentsTestingActivity))
		pickImageButton?.setOnClickListener(PickImageClickListener(this@DocumentsTestingActivity))
		pickFileButton?.setOnClickListener(PickFileClickListener(this@DocumentsTestingActivity))
	}
}
