/*
 * Encodes values in the protobuf wire format into an OutputStream. Each field key is the
 * descriptor's Protobuf tag shifted left three bits and ORed with a wire type, and writeField
 * picks that type from the value's runtime class, falling back to registered object encoders,
 * value encoders, enum numbers and finally fallbackEncoder. Nested messages go through
 * writeMessage, which encodes twice by swapping the output field: once into a counting stream for
 * the length and once for real. ValueEncoderContext writes single values back through writeField
 * and writeInt.
 */
package app.proto.encoding;

import b3.b_2;
import b3.c_2;
import b3.d;
import b3.e;
import b3.f_2;
import d3.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.MapFactory;

/** Writes values in the protobuf wire format, taking each field's tag from its {@link Protobuf} config. */
public final class ProtobufDataEncoder implements e {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final c_2 KEY_DESCRIPTOR;

    public static final c_2 VALUE_DESCRIPTOR;

    public static final a_2 MAP_ENTRY_ENCODER;

    /**
     * writeMessage swaps this stream while measuring, so it is not final.
     */
    public OutputStream output;
    /**
     * objectEncoders and valueEncoders are looked up by exact runtime class, so a subclass of a
     * registered class is not matched.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;

    /**
     * Used for any object that no other branch of writeField handles.
     */
    public final d fallbackEncoder;

    static {
        // Tags 1 and 2 are the key and value field numbers of a protobuf map entry; writeField
        // uses MAP_ENTRY_ENCODER for each Map entry.
        HashMap map = MapFactory.newHashMap(Protobuf.class, new ProtobufConfig(1));
        KEY_DESCRIPTOR = new c_2("key", MapFactory.unmodifiable(map));
        HashMap map2 = MapFactory.newHashMap(Protobuf.class, new ProtobufConfig(2));
        VALUE_DESCRIPTOR = new c_2("value", MapFactory.unmodifiable(map2));
        MAP_ENTRY_ENCODER = new a_2(1);
    }

    public ProtobufDataEncoder(ByteArrayOutputStream byteArrayOutputStream, Map objectEncoders, Map valueEncoders, d fallbackEncoder) {
        this.output = byteArrayOutputStream;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static int getTag(c_2 descriptor) {
        // A descriptor whose b call returns no Protobuf value throws b_2 instead of writing a key.
        Protobuf protobuf = (Protobuf) descriptor.b(Protobuf.class);
        if (protobuf == null) {
            throw new b_2("Field has no @Protobuf config");
        }
        return ((ProtobufConfig) protobuf).tag;
    }

    public final void writeDouble(c_2 descriptor, double value, boolean skipDefault) throws IOException {
        // With skipDefault, 0.0 writes nothing; -0.0 also compares equal to 0.0 and is skipped.
        if (skipDefault && value == 0.0d) {
            return;
        }
        // Wire type 1 is 64-bit: tag 3 gives key (3 << 3) | 1 = 25, then the 8 little-endian bytes
        // of the double.
        writeVarInt((getTag(descriptor) << 3) | 1);
        this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }

    @Override // b3.e
    public final e add(c_2 descriptor, Object obj) throws IOException {
        // Every add overload passes skipDefault true, so zero, empty and false values are left out
        // of the stream.
        writeField(descriptor, obj, true);
        return this;
    }

    /** Writes a length-delimited field; the first pass only measures the encoded length. */
    public final void writeMessage(d encoder, c_2 descriptor, Object obj, boolean skipDefault) throws IOException {
        CountingOutputStream countingStream = new CountingOutputStream();
        countingStream.count = 0L;
        long length;
        try {
            OutputStream outputStream = this.output;
            // The encoder writes into the counting stream, and the finally restores output even
            // when encode throws.
            this.output = countingStream;
            try {
                encoder.encode(obj, this);
            } finally {
                this.output = outputStream;
            }
            // length is the byte count of the first pass; the encoder must write the same bytes
            // both times, because the second pass is not checked against it.
            length = countingStream.count;
        } catch (Throwable th) {
            try {
                countingStream.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        countingStream.close();
        // An empty message is skipped only with skipDefault; Map entries pass false, so they are
        // always written.
        if (skipDefault && length == 0) {
            return;
        }
        // Wire type 2: the key, then the length as a varint, then the bytes of the second encode
        // call.
        writeVarInt((getTag(descriptor) << 3) | 2);
        writeVarLong(length);
        // encoder runs a second time here, so any side effect in it happens twice.
        encoder.encode(obj, this);
    }

    public final void writeField(c_2 descriptor, Object obj, boolean skipDefault) throws IOException {
        int intValue;
        // null writes nothing, even with skipDefault false.
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // For tag 1 and "hi": key 10, length 2, then the two UTF-8 bytes. The length is the
            // UTF-8 byte count, not the char count, so "é" gives 2.
            writeVarInt((getTag(descriptor) << 3) | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarInt(bytes.length);
            this.output.write(bytes);
            return;
        }
        if (obj instanceof Collection) {
            // Each element is written as its own field with the same tag and skipDefault false, so
            // an empty string in a list still produces a key and a length of 0.
            Iterator it = ((Collection) obj).iterator();
            while (it.hasNext()) {
                writeField(descriptor, it.next(), false);
            }
            return;
        }
        if (obj instanceof Map) {
            // Each entry becomes one length-delimited field under the map's tag.
            Iterator it2 = ((Map) obj).entrySet().iterator();
            while (it2.hasNext()) {
                writeMessage(MAP_ENTRY_ENCODER, descriptor, (Map.Entry) it2.next(), false);
            }
            return;
        }
        // Double and Float are tested before Number, since both are Numbers and would otherwise be
        // written as varints.
        if (obj instanceof Double) {
            writeDouble(descriptor, (Double) obj, skipDefault);
            return;
        }
        if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            if (skipDefault && floatValue == 0.0f) {
                return;
            }
            // Wire type 5 is 32-bit: four little-endian bytes follow the key.
            writeVarInt((getTag(descriptor) << 3) | 5);
            this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
            return;
        }
        if (obj instanceof Number) {
            // Other Numbers are widened to long and written as wire type 0, so a negative Integer
            // takes 10 bytes on this path.
            long longValue = ((Number) obj).longValue();
            if (skipDefault && longValue == 0) {
                return;
            }
            Protobuf protobuf = (Protobuf) descriptor.b(Protobuf.class);
            if (protobuf == null) {
                throw new b_2("Field has no @Protobuf config");
            }
            writeVarInt(((ProtobufConfig) protobuf).tag << 3);
            writeVarLong(longValue);
            return;
        }
        if (obj instanceof Boolean) {
            // Boolean becomes 1 or 0 and goes through writeInt with the caller's skipDefault.
            intValue = ((Boolean) obj).booleanValue() ? 1 : 0;
        } else {
            if (!(obj instanceof byte[])) {
                Class<?> cls = obj.getClass();
                // Encoders are tried in order: an object encoder as a nested message, then a value
                // encoder, then the enum number, then fallbackEncoder.
                d encoder = (d) this.objectEncoders.get(cls);
                if (encoder != null) {
                    writeMessage(encoder, descriptor, obj, skipDefault);
                    return;
                }
                Class<?> cls2 = obj.getClass();
                f_2 valueEncoder = (f_2) this.valueEncoders.get(cls2);
                if (valueEncoder != null) {
                    // The one shared context is reset for this field before the value encoder
                    // writes through it.
                    ValueEncoderContext valueEncoderContext = this.valueContext;
                    valueEncoderContext.encoded = false;
                    valueEncoderContext.descriptor = descriptor;
                    valueEncoderContext.skipDefault = skipDefault;
                    valueEncoder.encode(obj, valueEncoderContext);
                    return;
                }
                if (obj instanceof NumberedEnum) {
                    // Enums always pass skipDefault true, so a number or ordinal of 0 is never
                    // written, whatever the caller asked.
                    writeInt(descriptor, ((NumberedEnum) obj).getNumber(), true);
                    return;
                } else if (obj instanceof Enum) {
                    writeInt(descriptor, ((Enum) obj).ordinal(), true);
                    return;
                } else {
                    writeMessage(this.fallbackEncoder, descriptor, obj, skipDefault);
                    return;
                }
            }
            byte[] bytes = (byte[]) obj;
            // A byte array is length-delimited like a string and written as is.
            if (skipDefault && bytes.length == 0) {
                return;
            }
            writeVarInt((getTag(descriptor) << 3) | 2);
            writeVarInt(bytes.length);
            this.output.write(bytes);
            return;
        }
        writeInt(descriptor, intValue, skipDefault);
    }

    public final void writeInt(c_2 descriptor, int value, boolean skipDefault) throws IOException {
        // writeInt uses writeVarInt, so a negative value takes 5 bytes here, not the 10 of the
        // long path.
        if (skipDefault && value == 0) {
            return;
        }
        Protobuf protobuf = (Protobuf) descriptor.b(Protobuf.class);
        if (protobuf == null) {
            throw new b_2("Field has no @Protobuf config");
        }
        writeVarInt(((ProtobufConfig) protobuf).tag << 3);
        writeVarInt(value);
    }

    @Override // b3.e
    public final e add(c_2 descriptor, double value) throws IOException {
        writeDouble(descriptor, value, true);
        return this;
    }

    @Override // b3.e
    public final e add(c_2 descriptor, int value) throws IOException {
        writeInt(descriptor, value, true);
        return this;
    }

    @Override // b3.e
    public final e add(c_2 descriptor, boolean value) throws IOException {
        writeInt(descriptor, value ? 1 : 0, true);
        return this;
    }

    @Override // b3.e
    public final e add(c_2 descriptor, long value) throws IOException {
        // A zero long is always skipped here.
        if (value == 0) {
            return this;
        }
        Protobuf protobuf = (Protobuf) descriptor.b(Protobuf.class);
        if (protobuf != null) {
            writeVarInt(((ProtobufConfig) protobuf).tag << 3);
            writeVarLong(value);
            return this;
        }
        throw new b_2("Field has no @Protobuf config");
    }

    /** Writes the value as a base-128 varint, low groups first. */
    public final void writeVarInt(int value) throws IOException {
        // -128 masks every bit above the low seven, so the loop runs while more than seven bits
        // remain: 300 writes (300 & 127) | 128 = 172, then 300 >>> 7 = 2 as the last byte. The
        // unsigned shift makes a negative int end after 5 bytes.
        while ((value & (-128)) != 0) {
            this.output.write((value & 127) | 128);
            value >>>= 7;
        }
        this.output.write(value & 127);
    }

    /** Writes the value as a base-128 varint, low groups first. */
    public final void writeVarLong(long value) throws IOException {
        // The same loop over 64 bits; a negative long ends after 10 bytes, since nine shifts of 7
        // leave one bit.
        while (((-128) & value) != 0) {
            this.output.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.output.write(((int) value) & 127);
    }

    /**
     * Field initializers run before the constructor body, so the context exists as soon as the
     * encoder does; this one instance is reused for every value-encoded field.
     */
    public final ValueEncoderContext valueContext = new ValueEncoderContext(this);
}
