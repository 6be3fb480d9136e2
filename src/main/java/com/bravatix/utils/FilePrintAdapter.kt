/*
 * Sends a local file to the Android print framework without rendering it. onLayout describes a
 * single document named after the file with an unknown page count. onWrite then copies the file's
 * bytes into the descriptor the framework supplies and reports all pages as written. The framework
 * calls onLayout before onWrite and calls onFinish at the end, which forwards to the optional
 * PrintHelper callback.
 */
package com.bravatix.utils

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import androidx.print.PrintHelper
import com.eltavik.helperclasses.AccountDataStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * filePath must name a readable local file, and fileName is mutable because onLayout replaces an
 * empty name.
 */
internal class FilePrintAdapter(
    /** Full local file path  */
    private val filePath: String, private var fileName: String, private val finishCallback: PrintHelper.OnPrintFinishCallback?
) :
    PrintDocumentAdapter() {
    /**
     * Runs once the framework ends the print job, and passes that on to the callback when one is
     * given.
     */
    override fun onFinish() {
        super.onFinish()
        if (finishCallback != null) {
            finishCallback.onFinish()
        }
    }

    @Override
    override fun onLayout(
        oldPrintAttributes: PrintAttributes?,
        newPrintAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        layoutResultCallback: LayoutResultCallback?,
        bundle: Bundle?
    ) {
        // A layout request that is already cancelled reports onLayoutCancelled and builds no
        // document info.
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            AppLogger.info("Print cancelled by the user")
            if (layoutResultCallback != null) {
                layoutResultCallback.onLayoutCancelled()
            }
            return
        }
        // The fallback name is used as the document's name in the print job.
        if (AppUtils.isNullOrEmpty(fileName)) {
            fileName = "document.pdf"
        }
        val builder = PrintDocumentInfo.Builder(fileName)
        // The page count is left unknown because the file is copied as is and never parsed.
        val printDocumentInfo: PrintDocumentInfo = builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        if (layoutResultCallback != null) {
            // Passing true marks the content as changed, so the framework asks for a new write
            // after each layout.
            layoutResultCallback.onLayoutFinished(printDocumentInfo, true)
        }
    }

    @Override
    override fun onWrite(
        pageRanges: Array<PageRange?>?,
        parcelFileDescriptor: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        writeResultCallback: WriteResultCallback?
    ) {
        var fileInputStream: FileInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            fileInputStream = FileInputStream(File(filePath))
            fileOutputStream = FileOutputStream(parcelFileDescriptor?.fileDescriptor)
            // The file is copied in 16 KB chunks; a 40 KB file goes as 16, 16 and 8 KB, then read
            // returns -1 and the loop ends.
            val buffer = ByteArray(16 * 1024)
            var bytesRead: Int
            bytesRead = fileInputStream.read(buffer)
            while (bytesRead >= 0) {
                if (cancellationSignal == null || cancellationSignal.isCanceled()) {
                    break
                }
                // Only bytesRead bytes are written, so the last partial chunk carries no leftover
                // bytes from the previous read.
                fileOutputStream.write(buffer, 0, bytesRead)
                bytesRead = fileInputStream.read(buffer)
            }
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                AppLogger.info("Print cancelled by the user")
                if (writeResultCallback != null) {
                    writeResultCallback.onWriteCancelled()
                }
            } else {
                if (writeResultCallback != null) {
                    // All pages are reported whatever pageRanges asked for, because the whole file
                    // is sent.
                    writeResultCallback.onWriteFinished(arrayOf<PageRange>(PageRange.ALL_PAGES))
                }
            }
        } catch (e: IOException) {
            // A read or write failure is reported through onWriteFailed, then logged.
            e.printStackTrace()
            if (writeResultCallback != null) {
                writeResultCallback.onWriteFailed(e.toString())
            }
            AppLogger.error("onWrite: Crash! Reason: " + e.message)
            AppUtils.logException(AccountDataStore.instance, e)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("onWrite: Crash! Reason: " + e.message)
            AppUtils.logException(AccountDataStore.instance, e)
        } finally {
            try {
                // Both streams are closed whether the copy finished, was cancelled or failed; a
                // stream that never opened is null and is skipped.
                fileInputStream?.close()
                fileOutputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("onWrite: Crash! Reason: " + e.message)
                AppUtils.logException(AccountDataStore.instance, e)
            }
        }
    }
}
