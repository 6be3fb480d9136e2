/*
 * Gson adapter that reads and writes Date, Timestamp or java.sql.Date values as formatted strings.
 * The constructor builds an ordered list of date-time formats: the US locale first, then the
 * default locale when it differs, then a pre-Java 9 US format on Java 9 and later. Reading tries
 * each format in order and falls back to ISO 8601, while writing uses only the first format. All
 * use of the formats is synchronized on the list, because DateFormat instances are not
 * thread-safe.
 */
package json.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class DefaultDateTypeAdapter<T extends Date> extends TypeAdapter<T> {
    public final Class<T> type;
    public final ArrayList<DateFormat> dateFormats = new ArrayList<>();

    /**
     * dateStyle and timeStyle are DateFormat style constants such as DateFormat.SHORT, and type
     * must pass checkDateType before anything else is set.
     */
    public DefaultDateTypeAdapter(int dateStyle, int timeStyle, Class<T> type) {
        checkDateType(type);
        this.type = type;
        // order is important: the first format is used for writing
        Locale locale = Locale.US;
        dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
        if (!Locale.getDefault().equals(locale)) {
            dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        if (JavaVersion.a >= 9) {
            // Since writing uses only the first entry, this extra format only widens what reading
            // accepts.
            dateFormats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(dateStyle, timeStyle));
        }
    }

    /**
     * Only these three exact classes pass; any other class, including other Date subclasses,
     * throws IllegalArgumentException.
     */
    public static void checkDateType(final Class<?> type) {
        if (type == Date.class || type == Timestamp.class || type == java.sql.Date.class)
            return;
        throw new IllegalArgumentException("Date type must be one of " + Date.class + ", " + Timestamp.class + ", or " + java.sql.Date.class + " but was " + type);
    }

    @Override
    public T read(JsonReader in) {
        // A JSON null is consumed and read as a Java null.
        if (in.peek() == JsonToken.NULL) {
            in.Y();
            return null;
        }

        final String string = in.h0();
        // The parsed Date is converted to the adapter's type with the same millisecond time.
        final Date result = deserializeToDate(string);
        if (type == Date.class) {
            return (T) result;
        }
        else if (type == Timestamp.class) {
            return (T) new Timestamp(result.getTime());
        }
        else if (type == java.sql.Date.class) {
            return (T) new java.sql.Date(result.getTime());
        }
        // make javac happy
        throw new AssertionError();
    }

    private Date deserializeToDate(final String string) {
        synchronized (dateFormats) {
            for (final DateFormat dateFormat : dateFormats) {
                // The first format that parses wins; a ParseException just moves on to the next
                // one.
                try {
                    return dateFormat.parse(string);
                }
                catch (final ParseException ignored) {}
            }
            try {
                // ISO 8601 is tried last. If it fails too, a JsonSyntaxException carries the input
                // string with the parse error as cause.
                return ISO8601Utils.parse(string, new ParsePosition(0));
            }
            catch (final ParseException e) {
                throw new JsonSyntaxException(string, e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, T value) {
        if (value == null) {
            out.D();
            return;
        }
        synchronized (dateFormats) {
            // Output always uses the US-locale format, so it does not change with the device's
            // default locale.
            final String dateFormatAsString = dateFormats.get(0).format(value);
            out.X(dateFormatAsString);
        }
    }

    @Override
    public String toString() {
        // Shows the pattern when the first format is a SimpleDateFormat, otherwise the format's
        // class name.
        final DateFormat defaultFormat = dateFormats.get(0);
        if (defaultFormat instanceof SimpleDateFormat) {
            return "DefaultDateTypeAdapter(" + ((SimpleDateFormat) defaultFormat).toPattern() + ")";
        }
        else {
            return "DefaultDateTypeAdapter(" + defaultFormat.getClass().getSimpleName() + ")";
        }
    }
}
