/*
 * Field-less message type whose single default instance is created and registered with zzeh.zzV
 * while the class loads. zzg maps each handled code to a byte 1, the zzS result for the default, a
 * new instance, a MessageBuilder over the default, or the default itself, and returns null for
 * every other code.
 */
package app.proto;

import app.messages.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class EmptyMessage extends zzeh implements zzfn {
    private static final EmptyMessage DEFAULT_INSTANCE;

    static {
        EmptyMessage instance = new EmptyMessage();
        DEFAULT_INSTANCE = instance;
        zzeh.zzV(EmptyMessage.class, instance);
    }

    public static EmptyMessage getDefaultInstance() {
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
                return new EmptyMessage();
            case 4:
                return new MessageBuilder(getDefaultInstance());
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
