/*
 * Maps the string codes "staff" and "verified" to enum constants and back. It also supplies a Gson
 * serializer and deserializer that write and read a tag as its bare string. BasePerson checks
 * these constants to decide a person's type.
 */
package co.wellafen.famous.network.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum Tag {
    Staff("staff"),
    Verified("verified");

    private String value;

    private Tag(final String value) {
        this.value = value;
    }

    /**
     * Finds a constant by exact, case-sensitive comparison of its code. An unknown or null code
     * returns null, so "Staff" with a capital S gives null.
     */
    public static Tag findByAbbr(String abbr) {
        for (Tag v : values()) {
            if (v.value.equals(abbr)) {
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<Tag> getJsonSerailizer() {
        return new JsonSerializer<Tag>() {
            @Override
            public JsonElement serialize(Tag src,
                                         Type typeOfSrc,
                                         JsonSerializationContext context) {
                // A null tag produces a null element instead of throwing.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }

    public static JsonDeserializer<Tag> getJsonDeserailizer() {
        return new JsonDeserializer<Tag>() {
            @Override
            public Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // An unknown string becomes null rather than causing an error, so a deserialized
                // tags list can contain null entries.
                return json == null ? null : Tag.findByAbbr(json.getAsString());
            }
        };
    }
}
