/*
 * Holds a user's contact card as nullable fields and maps it onto the library IContact model.
 * toIContact builds a new IContact and copies each field across. Nested name, organisation, cover,
 * connection status and photo become their model types only when present; otherwise the matching
 * setter is called with null. contactId is the one field that is parsed rather than copied.
 */
package app.feed.query

import com.bravatix.models.ConnectionStatus
import com.bravatix.models.Cover
import com.bravatix.models.IContact
import com.bravatix.models.Name
import com.bravatix.models.Organization

data class UserIc(
    val userIuid: String?,
    val mci: String?,
    val iid: String?,
    val iContactId: String?,
    val contactId: String?,
    val name: UserName?,
    val organization: UserOrg?,
    val context: String?,
    val contextEmoji: String?,
    val aboutMe: String?,
    val cover: UserCover?,
    val connectionStatus: UserConnection?,
    val userType: String?,
    val photo: UserPhoto?
) {
    fun toIContact(): IContact = this@UserIc.let { ic -> IContact().apply {
        setUser_iuid(ic.userIuid)
        setMci(ic.mci)
        setIid(ic.iid)
        setIcontact_id(ic.iContactId)
        // Non-numeric text such as "abc" becomes null rather than throwing, and so does a null
        // contactId.
        setContact_id(ic.contactId?.toLongOrNull())
        setName(ic.name?.let {
            Name().apply {
                setGivenName(it.given)
                setFamilyName(it.family)
                setMiddleName(it.middle)
                setPrefix(it.prefix)
                setSuffix(it.suffix)
                setNickname(it.nickname)
            }
        })
        setOrganization(ic.organization?.let {
            Organization().apply {
                setCompany(it.company)
                setLabel(it.label)
                setPosition(it.position)
                setDepartment(it.department)
                setVisibility(it.visibility)
            }
        })
        setContext(ic.context)
        setContext_emoji(ic.contextEmoji)
        setAbout_me(ic.aboutMe)
        // A missing photo still yields a Cover, whose photo is null; only a null cover gives no
        // Cover.
        setCover(ic.cover?.let { Cover(it.color, it.photo?.toPhoto()) })
        // Only these five status fields are copied. Everything else on it is
        // dropped.
        setConnectionStatus(ic.connectionStatus?.let {
            ConnectionStatus().apply {
                setConnectionIuid(it.iuid)
                setForward(it.forward)
                setReverse(it.reverse)
                setMutedTime(it.mutedTime)
                setMuteLevel(it.muteLevel)
            }
        })
        setType(ic.userType)
        setPhoto(ic.photo?.toPhoto())
    } }
}
