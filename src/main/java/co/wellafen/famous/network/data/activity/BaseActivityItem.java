package co.wellafen.famous.network.data.activity;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Common activity fields; the deserializer below picks the subclass from the "type" code.
 */
public class BaseActivityItem {

    public ActivityItemEnum type;
    public String type_text;
    public double created_at;

    public static JsonDeserializer<BaseActivityItem> getJsonDeserailizer() {
        return new JsonDeserializer<BaseActivityItem>() {
            @Override
            public BaseActivityItem deserialize(JsonElement ado, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
                BaseActivityItem data = null;
                if (ado != null) {
                    // Reuses the session's Gson so the enum adapters above are applied when
                    // reading "type".
                    final Gson gson = SessionManager.getInstance().getGson();
                    JsonObject ao = ado.getAsJsonObject();
                    ActivityItemEnum type = gson.fromJson(ao.get("type"), ActivityItemEnum.class);
                    // An unknown type code yields null here and switch on null throws
                    // NullPointerException.
                    switch (type) {
                        case Bumped:
                            // Reparsing the whole object with the subclass fills both base and
                            // subclass fields.
                            data = gson.fromJson(ao, ActivityItemBumped.class);
                            break;
                    }
                }
                return data;
            }
        };
    }
}
