/*
 * Turns a profile wall post's JSON into a typed object. The deserializer reads the "type" member
 * and lets the session's Gson fill a TextItem or PhotoItem from the same object. It then stamps
 * mytype with the matching int constant, so callers can branch on it without instanceof.
 */
package co.wellafen.famous.network.data.profilewall;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseWallItem {
    static final public int TEXT_TYPE = 0;
    static final public int PHOTO_TYPE = 1;
    public String id;
    public String type;
    public double created_at;
    public int like_count;
    public boolean you_like;
    public int comment_count;
    /**
     * Set only by the deserializer: TEXT_TYPE for "text", PHOTO_TYPE for "photo". Objects built
     * any other way keep the default 0, which equals TEXT_TYPE.
     */
    public int mytype;

    static public JsonDeserializer<BaseWallItem> getJsonDeserailizer() {
        JsonDeserializer deserializer = new JsonDeserializer<BaseWallItem>() {
            @Override
            public BaseWallItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                BaseWallItem result = null;

                if (json != null) {
                    Gson gson = SessionManager.getInstance().getGson();
                    JsonObject jObject = json.getAsJsonObject();
                    // A "type" other than "text" or "photo" leaves result null, so such posts come
                    // back as null entries.
                    String type = jObject.get("type").getAsString();

                    if (type.equals("text")) {
                        TextItem textItem = gson.fromJson(jObject, TextItem.class);
                        result = textItem;
                        textItem.mytype = TEXT_TYPE;
                    }
                    else if (type.equals("photo")) {
                        PhotoItem photoItem = gson.fromJson(jObject, PhotoItem.class);
                        result = photoItem;
                        photoItem.mytype = PHOTO_TYPE;
                    }
                }
                return result;
            }
        };


        return deserializer;
    }
}
