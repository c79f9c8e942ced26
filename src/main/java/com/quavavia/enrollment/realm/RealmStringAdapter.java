package com.quavavia.enrollment.realm;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON string into a RealmString and writes a RealmString back as its plain string, so a
 * JSON array of strings maps onto a RealmList&lt;RealmString&gt;. It takes effect when registered
 * for RealmString.
 */
public class RealmStringAdapter extends TypeAdapter<RealmString> {
    @Override
    public void write(JsonWriter out, RealmString value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getValue());
        }
    }

    @Override
    public RealmString read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return new RealmString(in.nextString());
    }
}
