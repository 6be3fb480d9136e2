/*
 * Message type with an Object field zze and an int zzd starting at 0. Its default instance is
 * created and registered with zzeh.zzV as the class loads. On the code that reaches zzS, the array
 * passed names the EmptyMessage, AckMessage and DetectorOptions classes; other handled codes give
 * a byte 1, a new instance, a MessageBuilder or the default, and unhandled codes give null.
 */
package app.proto;

import app.messages.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ResultMessage extends zzeh implements zzfn {
    private static final ResultMessage DEFAULT_INSTANCE;
    private Object zze;
    private int zzd = 0;

    static {
        ResultMessage instance = new ResultMessage();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(ResultMessage.class, instance);
    }

    public static ResultMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return zzeh.zzS(DEFAULT_INSTANCE, "", new Object[]{"", "", EmptyMessage.class, AckMessage.class, DetectorOptions.class});
            case 3:
                return new ResultMessage();
            case 4:
                return new MessageBuilder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
