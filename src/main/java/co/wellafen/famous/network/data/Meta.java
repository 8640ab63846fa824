/*
 * Response metadata with a status code, an error message, a server time and balances. The Gson
 * deserializer from getJsonDeserailizer fills only code, and fills error_message when code is not
 * 200. server_time, hearts and gems therefore keep their default values when that deserializer is
 * used.
 */
package co.wellafen.famous.network.data;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Meta {
    public int code;
    public String error_message;
    public double server_time;
    public Hearts hearts;
    public Gems gems;

    public static JsonDeserializer<Meta> getJsonDeserailizer() {
        return new JsonDeserializer<Meta>() {
            @Override
            public Meta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                if (json == null) {
                    return null;
                } else {
                    SessionManager.getInstance().getGson();
                    JsonObject jsonObject = json.getAsJsonObject();

                    Meta item = new Meta();

                    // The code key must be present, because get returns null for a missing key and
                    // getAsInt then throws.
                    item.code = jsonObject.get("code").getAsInt();
                    // Any code other than 200, such as 404, also requires an error_message string
                    // in the same object.
                    if (item.code != 200) {
                        item.error_message = jsonObject.get("error_message").getAsString();
                    }

                    return item;
                }
            }
        };
    }

}
