package app.location;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LocationMapFragment2 owner;

    public DialogClickListener(LocationMapFragment2 locationMapFragment2, int i) {
        this.kind = i;
        this.owner = locationMapFragment2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 goes to showLocationToast$lambda$46; any other value falls to
        // showLocationToast$lambda$45.
        switch (this.kind) {
            case 0:
                LocationMapFragment2.showLocationToast$lambda$46(this.owner, dialogInterface);
                break;
            default:
                LocationMapFragment2.showLocationToast$lambda$45(this.owner, dialogInterface);
                break;
        }
    }
}
