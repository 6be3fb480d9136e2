/*
 * Builds direct-share shortcut icons from contact photos and publishes recent contacts as dynamic
 * shortcuts. pushDirectShareTargets first clears the dynamic shortcuts whose ids are not in
 * AppShortcuts.SHORTCUT_IDS. It then reads the top recents from the app database and trims them to
 * the room left under the system's per-activity limit. It builds one shortcut for each contact
 * that has a display name. Each icon comes from contactIcon, which tries stored photo bytes, then
 * the thumbnail URI, then a network URL, and falls back to defaultIcon at every failure.
 */
package app.dispatch6

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.BravaTix.R
import ui.DialogUtils

import app.feed.query.DatabaseProvider

import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.AppUtils

import java.util.Locale

import app.videocompression.ErrorLogger

/**
 * Helper methods for sharing Shortcuts to the system
 */
object SharingShortcuts {
    /**
     * Category set on every shortcut that pushDirectShareTargets builds.
     */
    val DIRECT_SHARE_CATEGORIES: Set<String> = setOf("com.intouch.DIRECT_SHARE")

    /**
     * Fallback icon for every failure path in contactIcon.
     */
    fun defaultIcon(context: Context): IconCompat = IconCompat.createWithResource(context, R.drawable.ic_person_24px)

    /**
     * Creates an Icon for the Shortcut from the contact Photo
     */
    fun contactIcon(context: Context, iContact: IContact?): IconCompat {
        // A null contact or a null photo goes straight to the default icon.
        if (iContact == null) {
            return defaultIcon(context)
        }
        val photo = iContact.photo ?: return defaultIcon(context)
        var imgData = photo.photoData
        // A failed thumbnail load is printed and leaves imgData null, so the URL branch below can
        // still run.
        if (imgData == null) {
            try {
                imgData = photo.loadFromThumbnailUri()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return try {
            if (imgData != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leads to the
                // default icon rather than an exception.
                val bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.size)
                if (bitmap != null) {
                    IconCompat.createFromIcon(
                        android.graphics.drawable.Icon.createWithBitmap(
                            AppUtils2.toIconBitmap(bitmap),
                        ),
                    ) ?: defaultIcon(context)
                } else {
                    defaultIcon(context)
                }
            } else if (!AppUtils.isEmpty(photo.url)) {
                val url: String = photo.url
                if (!url.lowercase(Locale.getDefault()).startsWith("content://") &&
                    DialogUtils.isNetworkAvailable(context)
                ) {
                    // No photo data for this contact, so load photo.url with the image loader
                    // This waits for the load to finish, so the calling thread blocks until the
                    // bitmap arrives or an exception reaches the catch below.
                    val bitmap = Glide.with(context).asBitmap().load(photo.url)
                        .apply(RequestOptions().override(100, 100))
                        .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                        .get()
                    IconCompat.createFromIcon(
                        android.graphics.drawable.Icon.createWithBitmap(
                            AppUtils2.toIconBitmap(bitmap),
                        ),
                    ) ?: defaultIcon(context)
                } else {
                    defaultIcon(context)
                }
            } else {
                defaultIcon(context)
            }
        } catch (e: Exception) {
            // Any exception, including a failed or interrupted Glide get, ends in the default
            // icon.
            defaultIcon(context)
        }
    }

    /**
     * Updates the sharing direct targets
     */
    fun pushDirectShareTargets(maxShareCountOfContacts: Int, context: Context) {
        // Working copy of the argument. It is the rank of the next shortcut and grows by one for
        // each shortcut built.
        var maxShareCountofContacts1 = maxShareCountOfContacts
        // Removal runs only on API 25 and up. The push below runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Remove existing dynamic shortcuts except the preserved ones
            try {
                val existingShortcuts =
                    ShortcutManagerCompat.getDynamicShortcuts(
                        context,
                    )
                // Ids listed in AppShortcuts.SHORTCUT_IDS are kept, and every other dynamic
                // shortcut is removed before the new set is added.
                val shortcutToRemove =
                    existingShortcuts
                        .filter { item ->
                            !AppShortcuts.SHORTCUT_IDS.contains(item.id)
                        }
                        .map { it.id }
                val tag = AppLogger.TAG
                ShortcutManagerCompat.removeDynamicShortcuts(context, shortcutToRemove)
            } catch (e: Exception) {
                // A removal failure is logged and does not stop the push below.
                ErrorLogger.logException(e, "pushDirectShareTargets exception while removing dynamic shortcuts: ")
            }
        }

        try {
            // Find number of shortcuts permitted by the system
            val allowedShortcutsCount =
                ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)
            // With a limit of 5 and maxShareCountOfContacts 2, at most 3 recents are taken. If the
            // caller's value exceeds the limit, maxOf keeps the count at 0, because take throws on
            // a negative count.
            val topContacts: ArrayList<IRecent> = ArrayList(
                DatabaseProvider.getOrCreateAppDatabase(context).topicDao.getTopRecents()
                    .take(maxOf(0, allowedShortcutsCount - maxShareCountofContacts1))
            )
            if (topContacts.isNotEmpty()) {
                val shortcutsList: MutableList<ShortcutInfoCompat> =
                    ArrayList<ShortcutInfoCompat>()
                for (i_recent in topContacts) {
                    // Recents without a contact or a display name are skipped and use no rank.
                    // Fewer shortcuts than recents taken may therefore be built.
                    val iContact = i_recent.iContact ?: continue
                    val iContactName: String = iContact.nameForDisplay ?: continue
                    // Create a shortcut info and add to list
                    val direct_share_intent =
                        Intent(Intent.ACTION_VIEW)

                    // The contact's user_iuid is the shortcut id, so two recents for the same user
                    // give the same id. contactIcon may block this thread on a network load.
                    val shortcutInfo = ShortcutInfoCompat.Builder(
                        context,
                        i_recent.iContact.user_iuid,
                    )
                        .setIcon(contactIcon(context, i_recent.iContact))
                        .setShortLabel(iContactName)
                        .setLongLabel(iContactName)
                        .setCategories(DIRECT_SHARE_CATEGORIES)
                        .setRank(maxShareCountofContacts1)
                        .setIntent(direct_share_intent)
                        .setLongLived(false)
                    val tag = AppLogger.TAG
                    // Starting at 2, the first three shortcuts built get ranks 2, 3 and 4.
                    maxShareCountofContacts1++
                    if (i_recent.iContact.isPerson) {
                        // Only contacts flagged isPerson get a Person, named with the display
                        // name.
                        val person = Person.Builder()
                            .setName(iContactName)
                            .build()
                        shortcutInfo.setPerson(person)
                    }
                    shortcutsList.add(shortcutInfo.build())
                }
                // Nothing is added when every recent was skipped.
                if (shortcutsList.isNotEmpty()) {
                    ShortcutManagerCompat.addDynamicShortcuts(context, shortcutsList)
                    AppLogger.info("SharingShortcutsManager added ${shortcutsList.size} shortcuts")
                }
            }
        } catch (e: Exception) {
            // A failure while reading the database or building any shortcut drops the whole batch,
            // since addDynamicShortcuts runs only after the loop finishes.
            ErrorLogger.logException(e, "SharingShortcutsManager pushDirectShareTargets exception: ")
        }
    }
}
