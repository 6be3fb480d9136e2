/*
 * Gson adapter that forwards reading and writing to the adapter held in the public delegate field.
 * The field starts null and must be assigned before any read or write; until then, both calls
 * throw IllegalStateException.
 */
package json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    public TypeAdapter<T> delegate;

    public DelegatingTypeAdapter() {
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        // The field is read once into a local, so the null check and the call use the same adapter
        // even if the field changes in between.
        TypeAdapter<T> delegate = this.delegate;
        if (delegate != null) {
            return delegate.read(reader);
        }
        throw new IllegalStateException();
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter<T> delegate = this.delegate;
        if (delegate != null) {
            delegate.write(writer, value);
        }
        else {
            throw new IllegalStateException();
        }
    }
}
