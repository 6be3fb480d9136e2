/*
 * Message type with two zzeo fields, each set from zzeh.zzP() whenever an instance is built. Its
 * default instance is created and registered with zzeh.zzV as the class loads. zzg returns, by
 * code, a byte 1, the zzS result for the default with an array naming ResultMessage.class twice, a
 * new instance, a MessageBuilder, or the default; other codes give null.
 */
package app.proto;

import app.messages.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeo;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class ResultListMessage extends zzeh implements zzfn {
    private static final ResultListMessage DEFAULT_INSTANCE;
    private zzeo zzd = zzeh.zzP();
    private zzeo zze = zzeh.zzP();

    static {
        ResultListMessage instance = new ResultListMessage();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(ResultListMessage.class, instance);
    }

    public static ResultListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return zzeh.zzS(DEFAULT_INSTANCE, "", new Object[]{"", ResultMessage.class, "", ResultMessage.class});
            case 3:
                return new ResultListMessage();
            case 4:
                return new MessageBuilder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
