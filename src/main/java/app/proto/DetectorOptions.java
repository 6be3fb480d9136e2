/*
 * Message type with six private fields, four of which have explicit initial values that every new
 * instance, the shared default included, starts with. The default instance is built and registered
 * with zzeh.zzV when the class loads. zzg dispatches on the code it is given, returning a byte 1,
 * the zzS result, a new instance, a MessageBuilder or the default.
 */
package app.proto;

import app.messages.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzhk;

public final class DetectorOptions extends zzeh implements zzfn {
    private static final DetectorOptions DEFAULT_INSTANCE;
    private int zzd;
    private zzhk zzf;
    private zzdf zze = zzdf.zzb;
    private int zzg = 1;
    private float zzh = 0.75F;
    private boolean zzi = true;

    static {
        DetectorOptions instance = new DetectorOptions();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(DetectorOptions.class, instance);
    }

    public static DetectorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        // A method of 2, and any code outside 1 and 3 to 6, has no case and returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return zzeh.zzS(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
            case 3:
                return new DetectorOptions();
            case 4:
                return new MessageBuilder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
