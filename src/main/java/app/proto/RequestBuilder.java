/*
 * Builder whose add methods each call the inherited zzm first, then pass the builder's zza, cast
 * to SessionHelper, and the argument's zzj result to a static SessionHelper method; a zza of
 * another type throws ClassCastException.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class RequestBuilder extends zzeb implements zzfn {
    public RequestBuilder(zzeh message) {
        super(message);
    }

    public final void addItem(ItemRequest itemRequest) {
        zzm();
        SessionHelper.addItem((SessionHelper) this.zza, (ItemMessage) itemRequest.zzj());
    }

    public final void addEvent(EventRequest eventMessage) {
        zzm();
        SessionHelper.addEvent((SessionHelper) this.zza, (EventMessage) eventMessage.zzj());
    }
}
