/*
 * ProtobufDataEncoder resets encoded, descriptor and skipDefault before each value encoder call,
 * and the value encoder then writes through add. Strings go through writeField and booleans
 * through writeInt, both with the stored descriptor and skipDefault.
 */
package app.proto.encoding;

import b3.b_2;
import b3.c_2;
import b3.g;

import java.io.IOException;

/** Writes a single value for the current field; a second value is rejected. */
public final class ValueEncoderContext implements g {

    public boolean encoded = false;
    public boolean skipDefault = false;

    public c_2 descriptor;
    public final ProtobufDataEncoder parent;

    public ValueEncoderContext(ProtobufDataEncoder protobufDataEncoder) {
        this.parent = protobufDataEncoder;
    }

    @Override // b3.g
    public final g add(String str) throws IOException {
        // A second add for the same field throws b_2 before anything is written.
        if (this.encoded) {
            throw new b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        this.encoded = true;
        this.parent.writeField(this.descriptor, str, this.skipDefault);
        return this;
    }

    @Override // b3.g
    public final g add(boolean z) throws IOException {
        if (this.encoded) {
            throw new b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        this.encoded = true;
        // false becomes 0, which writeInt drops when skipDefault is set.
        this.parent.writeInt(this.descriptor, z ? 1 : 0, this.skipDefault);
        return this;
    }
}
