/*
 * Gson adapter for String that maps null, empty text and the word null in any letter case to null,
 * in both directions.
 */
package com.quavavia.enrollment.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        // Only deserialize trims before testing, so whitespace-only text such as three spaces is
        // still serialized as-is.
        if (src == null || src.equalsIgnoreCase("null") || src.isEmpty())
            return null;
        else
            return new JsonPrimitive(src);
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonPrimitive throws IllegalStateException for objects and arrays, so this adapter
        // handles only scalars. A number such as 42 comes back as the text "42".
        String nodeValue = json.getAsJsonPrimitive().getAsString();
        // Whitespace-only values also become null here. Other values keep their surrounding
        // spaces, because only the test trims.
        if (nodeValue == null || nodeValue.equalsIgnoreCase("null") || nodeValue.trim().isEmpty())
            return null;
        else
            return nodeValue;
    }
}
