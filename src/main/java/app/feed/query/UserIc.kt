package app.feed.query

import app.text.search.NumberParser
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
    val connectionStatus: CardDao?,
    val userType: String?,
    val photo: UserPhoto?
) {
    /**
     * Builds a new IContact on each call. Null nested parts stay null and never become empty
     * objects.
     */
    fun toIContact(): IContact = IContact().apply {
        setUser_iuid(userIuid)
        setMci(mci)
        setIid(iid)
        setIcontact_id(iContactId)
        // The id is parsed only when present. A null contactId is passed on as null.
        setContact_id(contactId?.let { NumberParser.parse(it) })
        setName(name?.let {
            Name().apply {
                setGivenName(it.given)
                setFamilyName(it.family)
                setMiddleName(it.middle)
                setPrefix(it.prefix)
                setSuffix(it.suffix)
                setNickname(it.nickname)
            }
        })
        setOrganization(organization?.let {
            Organization().apply {
                setCompany(it.company)
                setLabel(it.label)
                setPosition(it.position)
                setDepartment(it.department)
                setVisibility(it.visibility)
            }
        })
        setContext(context)
        setContext_emoji(contextEmoji)
        setAbout_me(aboutMe)
        // A non-null cover always yields a Cover, even when its color and photo are both null.
        setCover(cover?.let { Cover(it.color, it.photo?.toPhoto()) })
        // Only these five status fields are copied from the CardDao. Everything else on it is
        // dropped.
        setConnectionStatus(connectionStatus?.let {
            ConnectionStatus().apply {
                setConnectionIuid(it.connectionIuid)
                setForward(it.forward)
                setReverse(it.reverse)
                setMutedTime(it.mutedTime)
                setMuteLevel(it.muteLevel)
            }
        })
        setType(userType)
        setPhoto(photo?.toPhoto())
    }
}
