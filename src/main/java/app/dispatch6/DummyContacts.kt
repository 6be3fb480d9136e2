package app.dispatch6

import com.bravatix.models.IContact
import com.bravatix.models.Name

/**
 * The contacts the debug batch test inserts: [count] contacts named "Dummy 1" ... "Dummy <count>".
 */
object DummyContacts {
    @JvmStatic
    fun create(count: Int): ArrayList<IContact> {
        val contacts = ArrayList<IContact>(count)
        for (i in 1..count) {
            val name = Name()
            name.setGivenName("Dummy")
            name.setFamilyName(i.toString())
            contacts.add(IContact(name))
        }
        return contacts
    }
}
