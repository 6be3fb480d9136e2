/*
 * Decodes Base64 data into bytes and writes them into a document file, returning the file or the
 * error message as a FileResult.
 */
package app.webview

import android.util.Base64
import app.support.CommonUtils

internal suspend fun writeFileFromBase64(data: Any, folderName: String, fileName: String): FileResult {
    val byteArray = try {
        // Non-string data is decoded from its toString text; if decoding throws, the raw UTF-8
        // bytes of that text are written instead.
        Base64.decode((data as? String) ?: (data.toString()), Base64.DEFAULT)
    } catch (ex: Exception) {
        (data as? String)?.toByteArray() ?: data.toString().toByteArray()
    }
    try {
        val file = CommonUtils.getDocumentFile(folderName, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }
        file.writeBytes(byteArray)
        return FileResult.Success(file)
    } catch (ex: Exception) {
        return FileResult.Failure(ex.message ?: "Unknown error", null)
    }
}
