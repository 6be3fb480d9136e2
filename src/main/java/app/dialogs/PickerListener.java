package app.dialogs;

/**
 * Both callbacks pass the InputDialogFragment the event concerns.
 */
public interface PickerListener {
    void onPickerClosed(InputDialogFragment contactTextHandler);

    void onPickerResult(InputDialogFragment contactTextHandler, String str);
}
