package app.selnotra

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.attachment.LocationDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.AudioDocumentView

/** The loading row of the full-edit document list; it is not draggable. */
class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** A document row of the full-edit list: its document view and the retry control over it. */
class AudioDocumentViewHolder(val adapter: DocumentListAdapter, val audioView: AudioDocumentView, root: View,
                              val retryContainer: View) : RecyclerView.ViewHolder(root)

class ContactDocumentViewHolder(val adapter: DocumentListAdapter, val contactCardView: ContactDocumentView, root: View,
                                val retryContainer: View) : RecyclerView.ViewHolder(root)

class LocationDocumentViewHolder(val adapter: DocumentListAdapter, val locationView: LocationDocumentView, root: View,
                                 val retryContainer: View) : RecyclerView.ViewHolder(root)

class FileDocumentViewHolder(val adapter: DocumentListAdapter, val fileDocumentView: FileDocumentView, root: View,
                             val retryContainer: View) : RecyclerView.ViewHolder(root)
