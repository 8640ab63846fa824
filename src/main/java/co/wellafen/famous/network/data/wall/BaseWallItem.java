/*
 * Turns a wall activity JSON object into a typed item. The numeric "type" is decoded to a
 * BaseWallEnum through the session's Gson, and a switch picks the subclass and fills its extra
 * fields member by member from named JSON members. The shared timestamp and type are then set on
 * whichever object was built. Kinds without extra data become a plain BaseWallItem.
 */
package co.wellafen.famous.network.data.wall;

import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.network.data.Image;
import co.wellafen.famous.utils.Logging;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseWallItem {
    public BaseWallEnum type;
    /**
     * Filled from the JSON member "created_at", not from an "updated_at" member.
     */
    public double updated_at;

    static public JsonDeserializer<BaseWallItem> getJsonDeserailizer() {
        JsonDeserializer deserializer = new JsonDeserializer<BaseWallItem>() {
            @Override
            public BaseWallItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                BaseWallItem result = null;
                if (json != null) {
                    Gson gson = SessionManager.getInstance().getGson();
                    JsonObject jObject = json.getAsJsonObject();
                    BaseWallEnum type = gson.fromJson(jObject.get("type"), BaseWallEnum.class);
                    // An unrecognized or absent code is only logged, and the method then returns
                    // null rather than a partial item.
                    if (type == null) {
                        Logging.log("TYPE IS NULL");
                    }
                    else {
                        BaseWallItem item;
                        switch (type) {
                            // The pet comes from the "fave" member. Each person is parsed on its
                            // own, so a missing member leaves just that field null.
                            case StolenPet: {
                                item = new WallFavePetItem();
                                ((WallFavePetItem)item).pet = gson.fromJson(jObject.get("fave"), BasePerson.class);
                                ((WallFavePetItem)item).new_owner = gson.fromJson(jObject.get("new_owner"), BasePerson.class);
                                ((WallFavePetItem)item).old_owner = gson.fromJson(jObject.get("old_owner"), BasePerson.class);
                                break;
                            }

                            case ReleasePet: {
                                item = new WallReleasePetItem();

                                ((WallReleasePetItem)item).pet = gson.fromJson(jObject.get("fave"), BasePerson.class);
                                ((WallReleasePetItem)item).old_owner = gson.fromJson(jObject.get("old_owner"), BasePerson.class);
                                break;
                            }

                            // These three kinds carry no fields beyond the base type and
                            // timestamp.
                            case UpdateProfile: {
                                item = new BaseWallItem();

                                break;
                            }

                            case GiveNickname: {
                                item = new BaseWallItem();
                                break;
                            }

                            case PublishedUpdate: {
                                item = new BaseWallItem();
                                break;
                            }

                            case UpdateAvator: {
                                item = new WallUpdateAvatarItem();
                                ((WallUpdateAvatarItem)item).person = gson.fromJson(jObject.get("person"), BasePerson.class);
                                ((WallUpdateAvatarItem)item).photo = gson.fromJson(jObject.get("photo"), Image.class);
                                break;
                            }

                            // All six constants have cases above, so this branch runs only for a
                            // constant without its own case.
                            default: {
                                item = new BaseWallItem();
                            }
                        }
                        // Runs for every kind, and needs "created_at" to be present as a number.
                        // Setting type here keeps the decoded enum on the subclass objects too.
                        item.updated_at = jObject.get("created_at").getAsDouble();
                        item.type=type;
                        result = item;
                    }
                }
                return result;
            }
        };


        return deserializer;
    }
}
