/*
 * Maps wall event kinds to the integer codes the server sends. Its Gson adapters write a constant
 * as its code and read a code back through findByAbbr.
 */
package co.wellafen.famous.network.data.wall;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum BaseWallEnum {
    StolenPet(1),
    ReleasePet(2),
    UpdateProfile(100),
    PublishedUpdate(1000),
    GiveNickname(2000),
    UpdateAvator(3000);

    private int value;
    BaseWallEnum(int v) {
        value = v;
    }

    /**
     * Linear scan of values() that returns the constant whose code equals abbr. For example, 2000
     * gives GiveNickname, and a code that matches nothing, such as 5, gives null.
     */
    public static BaseWallEnum findByAbbr(int abbr){
        BaseWallEnum result = null;
        for(BaseWallEnum v : values()){
            if (v.value == abbr) {
                result = v;
                break;
            }
        }
        return result;
    }

    static public JsonSerializer<BaseWallEnum> getJsonSerailizer() {
        JsonSerializer<BaseWallEnum> js = new JsonSerializer<BaseWallEnum>() {
            @Override
            public JsonElement serialize(BaseWallEnum src, Type typeOfSrc, JsonSerializationContext context) {

                // Writes the bare number, so UpdateProfile serializes as 100 rather than as its
                // name.
                return src == null ? null : new JsonPrimitive(src.value);

            }
        };

        return js;
    }

    static public JsonDeserializer<BaseWallEnum> getJsonDeserailizer() {
        JsonDeserializer<BaseWallEnum> jd = new JsonDeserializer<BaseWallEnum>() {
            @Override
            public BaseWallEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A code with no matching constant deserializes to null instead of throwing.
                return json == null ? null : BaseWallEnum.findByAbbr(json.getAsInt());
            }
        };

        return jd;
    }
}
