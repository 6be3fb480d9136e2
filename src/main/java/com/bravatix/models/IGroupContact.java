/*
 * Extends IContact with a Gson-mapped "group_meta" object that carries a role. isAdmin, isMember
 * and isOwner compare the role key from getRole against fixed strings. getRoleForDisplay walks the
 * same path but returns the role's name.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppLogger;

/**
 * Model for an IContact that is a group
 */
public class IGroupContact extends IContact {

    public class GroupMeta {

        @SerializedName("role")
        private IUserRole iUserRole;

        public IUserRole getIUserRole() {
            return iUserRole;
        }

    }

    public IGroupContact(Name name) {
        super(name);
    }

    /**
     * Filled by Gson from "group_meta" and may be null. In that case getRole returns null and all
     * three role checks return false.
     */
    @SerializedName("group_meta")
    public GroupMeta groupMeta;

    public boolean isAdmin() {
        // Calling equals on the literal keeps a null role from throwing and yields false.
        return "admin".equals(getRole());
    }

    public boolean isMember() {
        return "member".equals(getRole());
    }

    public boolean isOwner() {
        return "owner".equals(getRole());
    }


    /**
     * @return Can return a null also.
     */
    @Nullable
    public String getRole() {
        // Returns null when groupMeta or its role is missing and logs which one was missing. Any
        // exception is printed, and role keeps whatever value it had.
        String role = null;
        try{
            if(null != groupMeta){
                IUserRole iUserRole = groupMeta.getIUserRole();
                if(null != iUserRole){
                    role = iUserRole.getKey();
                } else {
                    AppLogger.log("iUserRole is null");
                }

            } else {
                AppLogger.log("group meta is null");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return role;
    }

    /**
     * @return Can return a null also.
     */
    @Nullable
    public String getRoleForDisplay() {
        // Same lookup as getRole, but it reads the role's name instead of its key.
        String role = null;
        try{
            if(null != groupMeta){
                IUserRole iUserRole = groupMeta.getIUserRole();
                if(null != iUserRole){
                    role = iUserRole.getName();
                } else {
                    AppLogger.log("iUserRole is null");
                }

            } else {
                AppLogger.log("group meta is null");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return role;
    }

}
