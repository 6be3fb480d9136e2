/*
 * Describes a user role by its key, display name and one-letter abbreviation. Factories build the
 * admin, owner and member roles, and getRoleByKey maps a key string to one of them, ignoring case.
 * Each factory call returns a new instance, so two roles should be compared by key, as isOwner and
 * isAdmin do, not by identity.
 */
package com.bravatix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class IUserRole implements Serializable {

    public static final transient String ROLE_PUBLIC = "public";
    public static final transient String ROLE_OWNER = "owner";
    public static final transient String ROLE_ADMIN = "admin";
    public static final transient String ROLE_MEMBER = "member";

    public static final transient String ABBR_PUBLIC = "p";
    public static final transient String ABBR_OWNER = "o";
    public static final transient String ABBR_ADMIN = "a";
    public static final transient String ABBR_MEMBER = "m";
    public static final transient String ABBR_USER = "u";


    String key;
    String description;
    String name;
    private String abbr;

    public IUserRole(String key) {
        this.key = key;
    }

    /**
     * Builds fresh admin, member and owner roles, in that order; the public role is not included.
     */
    public static ArrayList<IUserRole> getAvailableRoles() {
        ArrayList<IUserRole> roles = new ArrayList<>();
        roles.add(getAdminRole());
        roles.add(getMemberRole());
        roles.add(getOwnerRole());
        return roles;
    }

    /**
     * Matching ignores case, so "ADMIN" yields the admin role. "public", any other string, or null
     * yields null.
     */
    public static IUserRole getRoleByKey(String key) {
        if(IUserRole.ROLE_ADMIN.equalsIgnoreCase(key)){
            return IUserRole.getAdminRole();

        } else if(IUserRole.ROLE_OWNER.equalsIgnoreCase(key)){
            return IUserRole.getOwnerRole();

        } else if (IUserRole.ROLE_MEMBER.equalsIgnoreCase(key)) {
            return IUserRole.getMemberRole();

        }
        return null;
    }

    /**
     * Unlike getRoleByKey, these checks are case-sensitive, so a role keyed "Owner" is not an
     * owner here.
     */
    public boolean isOwner(){
        return ROLE_OWNER.equals(key);
    }
    public boolean isAdmin(){
        return ROLE_ADMIN.equals(key);
    }

    public String getKey() {
        return key;
    }

    public void setRole(String role) {
        this.key = role;
    }

    public String getName() {
        return name;
    }

    public static IUserRole getAdminRole() {
        IUserRole role = new IUserRole(ROLE_ADMIN);
        role.name = "Admin";
        return role;
    }

    public static IUserRole getOwnerRole() {
        IUserRole role = new IUserRole(ROLE_OWNER);
        role.name = "Owner";
        return role;
    }

    public static IUserRole getMemberRole() {
        IUserRole role = new IUserRole(ROLE_MEMBER);
        role.name = "Member";
        return role;
    }

    public String getAbbr() {
        try {
            // Without an explicit abbr, this uses the lowercased first letter of the key: "admin"
            // gives "a" and "member" gives "m", matching the ABBR constants. A null or empty key
            // throws inside the try and yields null.
            return this.abbr!=null?this.abbr:String.valueOf(this.key.charAt(0)).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    @Override
    public String toString() {
        return "IUserRole{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", abbr='" + abbr + '\'' +
                '}';
    }
}
