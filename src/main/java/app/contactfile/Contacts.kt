package app.contactfile

import android.content.res.Resources
import app.videocompression.ErrorLogger
import com.bravatix.models.IContact
import com.bravatix.utils.GsonProvider
import net.BravaTix.BravaTix
import java.io.File

/**
 * Contact files: a contact written as JSON ("application/vnd.bravatix.jcf+json") so it can be
 * attached to a share or a document list.
 */
object Contacts {

    /**
     * Writes the contact to a file named after it in the app's cache and returns the file, or
     * null when it cannot be written.
     */
    @JvmStatic
    fun createContactFile(resources: Resources, contact: IContact): File? {
        return try {
            val name = contact.nameForDisplay ?: resources.getString(android.R.string.unknownName)
            val dir = File(BravaTix.getAppContext().cacheDir, "contact_files")
            dir.mkdirs()
            val file = File(dir, name.replace(File.separatorChar, '_') + ".jcf")
            file.writeText(GsonProvider.gson.toJson(contact))
            file
        } catch (e: Exception) {
            ErrorLogger.logException(e, "createContactFile: ")
            null
        }
    }
}
