/*
 * Maps activity item kinds to the integer codes used in JSON, and supplies Gson adapters for both
 * directions. Serializing writes a constant's code, and deserializing reads a code back into a
 * constant through findByAbbr. Only one kind is defined, Bumped with code 1.
 */
package co.wellafen.famous.network.data.activity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ActivityItemEnum {

    Bumped(1);


    private int value;
    ActivityItemEnum(int v) { value = v; }

    /**
     * Scans every constant and compares stored codes, returning the first match. It returns null
     * when no constant has that code, so an unmatched number yields null instead of an error.
     */
    public static ActivityItemEnum findByAbbr(int abbr){
        ActivityItemEnum result = null;
        for(ActivityItemEnum v : values()) {
            if( v.value == abbr ) {
                result =  v;
                break;
            }
        }
        return result;
    }

    public static JsonSerializer<ActivityItemEnum> getJsonSerailizer() {
        return new JsonSerializer<ActivityItemEnum>() {
            @Override
            public JsonElement serialize(ActivityItemEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // A null constant becomes a null element instead of throwing.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }

    public static JsonDeserializer<ActivityItemEnum> getJsonDeserailizer() {
        return new JsonDeserializer<ActivityItemEnum>() {
            @Override
            public ActivityItemEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                ActivityItemEnum data;
                if (json == null) {
                    data = null;
                } else {
                    // getAsInt expects a numeric primitive; for example 1 yields Bumped and 5
                    // yields null.
                    int v = json.getAsInt();
                    data = ActivityItemEnum.findByAbbr(v);
                }
                return data;
            }
        };
    }
}
