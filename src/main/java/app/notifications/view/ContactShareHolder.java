/*
 * Shared-contact row holder; same fields as the contact holder, own type.
 */
package app.notifications.view;

public final class ContactShareHolder extends NotificationContactHolder {
    public ContactShareHolder(int viewType) {
        super(viewType);
    }
}
