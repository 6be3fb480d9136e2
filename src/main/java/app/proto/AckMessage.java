/*
 * Message type with no declared fields. A single default instance is created when the class loads
 * and is registered with zzeh.zzV. zzg answers by the code it is passed: a byte 1, the zzS result
 * for the default, a fresh instance, a MessageBuilder over the default, or the default itself; any
 * other code returns null.
 */
package app.proto;

import app.messages.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class AckMessage extends zzeh implements zzfn {
    private static final AckMessage DEFAULT_INSTANCE;

    static {
        AckMessage instance = new AckMessage();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(AckMessage.class, instance);
    }

    public static AckMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object zzg(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return zzeh.zzS(DEFAULT_INSTANCE, "", (Object[]) null);
            case 3:
                return new AckMessage();
            case 4:
                return new MessageBuilder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
