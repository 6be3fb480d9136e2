/*
 * Holds one contact's organization details as five nullable strings and gives them value
 * semantics: two instances are equal, and hash alike, when every field matches, with null counting
 * as equal only to null.
 */
package app.feed.query

class ContactOrganization(
    val company: String?,
    val organizationLabel: String?,
    val position: String?,
    val department: String?,
    visibility: String?
) {
    /**
     * Kept private behind getVisibility, unlike the other four fields, and assigned in the init
     * block from the constructor parameter of the same name.
     */
    private val visibility: String?
    fun getVisibility(): String? {
        return visibility
    }

    /**
     * Checks fields in declaration order and returns at the first mismatch; a null field matches
     * only a null field on the other side.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ContactOrganization) return false

        if (if (company != null) company != o.company else o.company != null) return false
        if (if (organizationLabel != null) organizationLabel != o.organizationLabel else o.organizationLabel != null) return false
        if (if (position != null) position != o.position else o.position != null) return false
        if (if (department != null) department != o.department else o.department != null) return false
        return if (visibility != null) visibility == o.visibility else o.visibility == null
    }

    override fun hashCode(): Int {
        // Combines the five fields in the same order equals compares them, each null counting as
        // 0; with only company set, the result is 31^4 times its hash, and Int overflow simply
        // wraps.
        var result = if (company != null) company.hashCode() else 0
        result = 31 * result + (if (organizationLabel != null) organizationLabel.hashCode() else 0)
        result = 31 * result + (if (position != null) position.hashCode() else 0)
        result = 31 * result + (if (department != null) department.hashCode() else 0)
        result = 31 * result + (if (visibility != null) visibility.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        return "UserContactOrganization(company=" + this.company + ", organization_label=" + this.organizationLabel + ", position=" + this.position + ", department=" + this.department + ", visibility=" + this.visibility + ")"
    }

    init {
        this.visibility = visibility

    }
}
