/*
 * Bundles what one permission prompt needs: a resource id, button text, a rationale message, the
 * permissions with a request code, and one callback for each outcome (granted, denied, permanently
 * denied). The constructor only stores its arguments without checking them, and every field is
 * public and mutable. Each outcome is a single-method nested interface, so callers can pass
 * lambdas.
 */
package com.bravatix.models;

public class AskPermissionCard {

    public int resourceId;
    public String buttonText;
    public String rationalMessageToShow;
    public String[] permissionsToAsk;
    public int permissionRequestCode;
    public AskPermissionCard.OnPermissionGiven onPermissionGiven;
    public AskPermissionCard.OnPermissionDenied onPermissionDenied;
    /**
     * Set from the constructor's permissionPermanentlyDenied argument.
     */
    public AskPermissionCard.OnPermissionPermanentlyDenied onPermissionPermanentlyDeniedDenied;

    public AskPermissionCard(int resourceId,
                             String[] permissionsToAsk,
                             String rationalMessageToShow,
                             int permissionRequestCode,
                             String buttonText,
                             OnPermissionGiven onPermissionGiven,
                             OnPermissionDenied onPermissionDenied,
                             OnPermissionPermanentlyDenied permissionPermanentlyDenied
    ){
        this.resourceId = resourceId;
        this.permissionsToAsk = permissionsToAsk;
        this.rationalMessageToShow = rationalMessageToShow;
        this.permissionRequestCode = permissionRequestCode;
        this.buttonText = buttonText;
        this.onPermissionGiven = onPermissionGiven;
        this.onPermissionDenied = onPermissionDenied;
        this.onPermissionPermanentlyDeniedDenied = permissionPermanentlyDenied;
    }

    public interface OnPermissionGiven{
        void onPermissionGiven();
    }

    public interface OnPermissionDenied{
        void onPermissionDenied();
    }

    public interface OnPermissionPermanentlyDenied {
        void onPermissionPermanentlyDenied();
    }
}
