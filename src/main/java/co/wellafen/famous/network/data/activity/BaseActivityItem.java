/*
 * Holds the fields shared by activity entries and provides a Gson deserializer that decodes the
 * "type" member first. It then parses the whole object again as the subclass chosen by that type.
 * The Gson instance comes from the SessionManager singleton, not from the context argument.
 */
package co.wellafen.famous.network.data.activity;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseActivityItem {

    public ActivityItemEnum type;
    public String type_text;
    public double created_at;

    public static JsonDeserializer<BaseActivityItem> getJsonDeserailizer() {
        return new JsonDeserializer<BaseActivityItem>() {
            @Override
            public BaseActivityItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                BaseActivityItem data = null;
                if (json != null) {
                    final Gson gson = SessionManager.getInstance().getGson();
                    JsonObject jsonObject = json.getAsJsonObject();
                    // Only the type member is decoded here, so the target class is chosen before
                    // the full parse runs.
                    ActivityItemEnum type = gson.fromJson(jsonObject.get("type"), ActivityItemEnum.class);
                    switch (type) {
                        case Bumped:
                            // Parsing straight into the subclass fills the inherited fields, type
                            // included, together with the subclass's own fields.
                            data = gson.fromJson(jsonObject, ActivityItemBumped.class);
                            break;
                    }
                }
                // A null element yields null.
                return data;
            }
        };
    }
}
