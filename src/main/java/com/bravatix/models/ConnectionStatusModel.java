package com.bravatix.models;

/**
 * Model class to maintain the contact and the extra data associated in case of share iid
 *
 */
public class ConnectionStatusModel {
    /**
     * Holds the contact together with the extra data used when sharing an iid.
     */
    private IContact iContact;
    private String actionButtonText;
    private String sharedIdentityIuid;
    private String networkSharingMode;

    public String getActionButtonText() {
        return actionButtonText;
    }

    public IContact getIContact() {
        return iContact;
    }

    /**
     * Method to get the mci of the contact
     */
    public String getMci(){
        return iContact.getMci();
    }

    public String getNetworkSharingMode() {
        return networkSharingMode;
    }

    public String getSharedIdentityIuid() {
        return sharedIdentityIuid;
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public void setIContact(IContact iContact) {
        this.iContact = iContact;
    }

    public void setNetworkSharingMode(String networkSharingMode) {
        this.networkSharingMode = networkSharingMode;
    }

    public void setSharedIdentityIuid(String sharedIdentityIuid) {
        this.sharedIdentityIuid = sharedIdentityIuid;
    }
}
