/*
 * Answers a group member's permission questions from a role and a list of permission strings. Each
 * can* method checks whether one constant string is in the list and gives false when the list is
 * empty. isAdmin and isOwner ask the role instead and give false when no role is set. The two
 * sources are independent, so an owner role with an empty permission list still fails every can*
 * check. setAllPermissions fills the list with every constant.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model to store permissions data about a contact within a group.
 */
public class ContactPermissionModel implements Serializable {

    /**
     * Matched by String equality through ArrayList.contains, so entries in the permission list
     * must equal these strings exactly, including case. Being static, these constants are not part
     * of the serialized form.
     */
    protected static final transient String PERMISSION_CAN_CHANE_SETTINGS = "iusergroup.change_settings";
    protected static final transient String PERMISSION_CAN_CHANGE_GROUP_PRIVACY = "iusergroup.change_privacy";
    protected static final transient String PERMISSION_CAN_CHANGE_OWNER = "iusergroup.change_owner";
    protected static final transient String PERMISSION_CAN_CHANGE_ROLE = "iusergroup.change_role";
    protected static final transient String PERMISSION_CAN_REMOVE_ADMIN = "iusergroup.remove_admin";
    protected static final transient String PERMISSION_CAN_REMOVE_MEMBER = "iusergroup.remove_member";
    protected static final transient String PERMISSION_CAN_EDIT_GROUP_INFO = "iusergroup.edit_group_info";
    protected static final transient String PERMISSION_CAN_MODERATE = "iusergroup.can_moderate";
    protected static final transient String PERMISSION_CAN_MAKE_ADMIN = "iusergroup.add_admin";
    protected static final transient String PERMISSION_ADD_MEMBER = "iusergroup.add_member";

    /**
     * The card permissions use the iuser prefix but are checked against the same list as the group
     * ones.
     */
    protected static final transient String PERMISSION_CAN_ADD_CARD = "iuser.add_cards";
    protected static final transient String PERMISSION_CAN_EDIT_CARD = "iuser.edit_cards";

    IUserRole role;
    /**
     * setPermissions keeps the caller's list itself rather than a copy, so later changes to that
     * list show up in every check.
     */
    ArrayList<String> permissions;

    /**
     * Replaces the list with all 12 constants.
     */
    public void setAllPermissions(){
        // A fresh list replaces the current one, so a list given earlier to setPermissions is left
        // unchanged.
        permissions = new ArrayList<>();
        permissions.add(PERMISSION_CAN_CHANE_SETTINGS);
        permissions.add(PERMISSION_ADD_MEMBER);
        permissions.add(PERMISSION_CAN_ADD_CARD);
        permissions.add(PERMISSION_CAN_CHANGE_GROUP_PRIVACY);
        permissions.add(PERMISSION_CAN_CHANGE_OWNER);
        permissions.add(PERMISSION_CAN_CHANGE_ROLE);
        permissions.add(PERMISSION_CAN_REMOVE_ADMIN);
        permissions.add(PERMISSION_CAN_EDIT_CARD);
        permissions.add(PERMISSION_CAN_EDIT_GROUP_INFO);
        permissions.add(PERMISSION_CAN_MODERATE);
        permissions.add(PERMISSION_CAN_MAKE_ADMIN);
        permissions.add(PERMISSION_CAN_REMOVE_MEMBER);
    }

    /**
     * Replaces the role only; the permission list is untouched, so role and permissions can
     * disagree.
     */
    public void setRole(IUserRole role) {
        this.role = role;
    }

    public void setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    @Nullable
    public IUserRole getRole() {
        return role;
    }

    /**
     * Returns the held list itself, so changes made through it affect later checks; it may be null
     * before any setter runs.
     */
    public ArrayList<String> getPermissions() {
        return permissions;
    }

    /**
     * Returns whether the contact has 'iusergroup.can_moderate' permission.
     * @return boolean
     */
    public boolean canModerateIncomingRequests(){
        // An empty list answers false without searching; duplicate entries make no difference to
        // contains.
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_MODERATE);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.change_owner' permission.
     * @return boolean
     */
    public boolean canChangeGroupOwner(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_CHANGE_OWNER);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.edit_group_info' permission.
     * @return boolean
     */
    public boolean canEditGroupInfo(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_EDIT_GROUP_INFO);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.add_admin' permission.
     * @return boolean
     */
    public boolean canAddAdmin(){
        // Adding and removing admins are separate strings, so holding add_admin says nothing about
        // canRemoveGroupAdmin.
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_MAKE_ADMIN);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.remove_admin' permission.
     * @return boolean
     */
    public boolean canRemoveGroupAdmin(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_REMOVE_ADMIN);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.remove_member' permission.
     * @return boolean
     */
    public boolean canRemoveGroupMember(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_REMOVE_MEMBER);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.add_member' permission.
     * @return boolean
     */
    public boolean canAddMembers(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_ADD_MEMBER);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.change_role' permission.
     * @return boolean
     */
    public boolean canChangeRole(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_CHANGE_ROLE);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.change_settings' permission.
     * @return boolean
     */
    public boolean canChangeSettings(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_CHANE_SETTINGS);
        }else{
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iusergroup.change_privacy' permission.
     * @return boolean
     */
    public boolean canChangeGroupPrivacy(){
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_CHANGE_GROUP_PRIVACY);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Returns whether the contact has 'iuser.add_cards' permission.
     * @return boolean
     */
    public boolean canAddCard(){
        // Same membership test, but for an iuser permission; setAllPermissions includes it, so a
        // full set grants adding cards too.
        if(!AppUtils.isEmptyList(permissions)){
            return permissions.contains(PERMISSION_CAN_ADD_CARD);
        }else{
            String tag = AppLogger.TAG;
            return false;
        }
    }

    /**
     * Answers from role.isAdmin(), so an owner is not counted as an admin here.
     */
    public boolean isAdmin(){
        if(role != null) {
            return role.isAdmin();
        }
        return false;
    }

    /**
     * With no role set this is false; otherwise the answer comes from role.isOwner alone, not from
     * the permission list.
     */
    public boolean isOwner(){
        if(role != null){
            return role.isOwner();
        }
        return false;
    }

    @Override
    public String toString(){
        // Starts empty, so a failure inside the try still returns a string.
        String ret = "";
        try {
            ret = "role : " + role + "\n";
            // A null permissions list throws here; the exception is printed and the role line
            // alone is returned. A null role prints as null.
            ret = ret + "permissions : " + permissions.toString() + "\n";
        }catch (Exception e){e.printStackTrace();}

        return ret;
    }
}
