package app.identity.cache

import app.session.SessionServices
import com.bravatix.models.Cover
import com.bravatix.models.IdentityDbDao
import com.bravatix.models.Photo

/**
 * Cover pictures of the user's identities, as stored in the local database.
 */
object IdentityCoverUtils {

    /** The stored cover of the identity with that iuid (built as Identity.setCover does), or null. */
    @JvmStatic
    fun getCoverPhotoByIuid(iuid: String?): Cover? {
        if (iuid == null) {
            return null
        }
        val row = SessionServices.getSession()?.identityDbDao?.queryBuilder()
            ?.where(IdentityDbDao.Properties.Iuid.eq(iuid))
            ?.unique() ?: return null
        return Cover(row.cover_color, Photo(row.cover_thumbnail, row.cover_thumbnail))
    }
}
