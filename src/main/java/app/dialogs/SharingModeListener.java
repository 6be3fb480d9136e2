package app.dialogs;

/**
 * Told the contact book sharing mode that now applies to the contact of a ConnectionSharingDialog.
 */
public interface SharingModeListener {
    void onSharingModeChanged(String mode);
}
