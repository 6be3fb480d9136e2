/*
 * ProtobufDataEncoder puts instances with tags 1 and 2 into its map-entry key and value
 * descriptors, and reads the tag back through getTag when writing each field key.
 */
package app.proto.encoding;

/** Runtime implementation of the {@link Protobuf} field annotation holding a field tag. */
public final class ProtobufConfig implements Protobuf {

    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }

    @Override // java.lang.annotation.Annotation
    public final Class annotationType() {
        return Protobuf.class;
    }

    @Override // java.lang.annotation.Annotation
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Once obj is a Protobuf, two configs with the same tag compare equal, since the encoding
        // check compares DEFAULT with itself.
        if (!(obj instanceof Protobuf)) {
            return false;
        }
        ProtobufConfig other = (ProtobufConfig) obj;
        if (this.tag != other.tag) {
            return false;
        }
        IntEncoding intEncoding = IntEncoding.DEFAULT;
        return intEncoding.equals(intEncoding);
    }

    @Override // java.lang.annotation.Annotation
    public final int hashCode() {
        // The hash mixes DEFAULT's hash and the tag with fixed constants, so equal tags give equal
        // hashes.
        return (IntEncoding.DEFAULT.hashCode() ^ 2041407134) + (this.tag ^ 14552422);
    }

    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
