package app.dialogs;

/**
 * Both callbacks pass the ContactTextHandler the event concerns.
 */
public interface PickerListener {
    void onPickerClosed(ContactTextHandler contactTextHandler);

    void onPickerResult(ContactTextHandler contactTextHandler, String str);
}
