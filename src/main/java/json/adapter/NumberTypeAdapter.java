/*
 * Gson adapter for nullable Long or Float values, with the type field choosing which. A JSON null
 * reads as a Java null. Other values are read as a long, or as a double narrowed to float. When
 * writing, null and non-null values take separate writer calls, and floats are checked for NaN or
 * infinity first.
 */
package json.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

public final class NumberTypeAdapter extends TypeAdapter {
    // 0 handles Long values, any other value handles Float values
    public final int type;

    public NumberTypeAdapter(int type) {
        super();
        this.type = type;
    }

    @Override
    public final Object read(JsonReader reader) throws MalformedJsonException {
        switch(this.type) {
            case 0:
                Long longValue;
                if (reader.peek() == JsonToken.NULL) {
                    reader.Y();
                    longValue = null;
                } else {
                    longValue = Long.valueOf(reader.nextLong());
                }

                return longValue;
            default:
                Float floatValue;
                if (reader.peek() == JsonToken.NULL) {
                    reader.Y();
                    floatValue = null;
                } else {
                    // Narrowing loses digits beyond float precision; for example, 0.1 reads back
                    // as about 0.100000001.
                    floatValue = Float.valueOf((float)reader.nextDouble());
                }

                return floatValue;
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) {
        switch(this.type) {
            case 0:
                Number number = (Number)value;
                if (number == null) {
                    writer.D();
                } else {
                    // Writes the Number's toString, so whatever Number subclass was passed keeps
                    // its own text form.
                    writer.X(number.toString());
                }

                return;
            default:
                Number floatNumber = (Number)value;
                if (floatNumber == null) {
                    writer.D();
                } else {
                    // The check uses the float value, so a finite double such as 1e300 becomes
                    // float infinity and throws IllegalArgumentException.
                    Gson.checkValidFloatingPoint((double)floatNumber.floatValue());
                    // The original Number is written, not the narrowed float, so a Double value
                    // keeps all its digits in the output.
                    writer.value(floatNumber);
                }

        }
    }
}
