/*
 * Holds the fields shared by every notification, plus a Gson deserializer that reads the numeric
 * "type" member into NotificationEnum. It then parses the whole object as the subclass for that
 * kind. The Base kind parses as this class itself, so it receives only the shared fields. A null
 * element returns null. The Gson instance comes from the SessionManager singleton rather than from
 * the supplied context.
 */
package co.wellafen.famous.network.data.notification;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseNotificationItem {

   public NotificationEnum type;
   public String type_text;
   public boolean read;
   public double created_at;
   public double display_date;

   public static JsonDeserializer<BaseNotificationItem> getJsonDeserailizer(){
      return new JsonDeserializer<BaseNotificationItem>() {
         @Override public BaseNotificationItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            BaseNotificationItem data;
            if (json == null) {
               data = null;
            }
            else {
               final Gson gson = SessionManager.getInstance().getGson();
               JsonObject jsonObject = json.getAsJsonObject();
               // Only the type member is decoded at this point, so the class is chosen before any
               // subclass field is read.
               NotificationEnum type = gson.fromJson(jsonObject.get("type"), NotificationEnum.class);
               switch (type) {
                  case Message:
                     // Each case parses the full object as its subclass, which fills the inherited
                     // fields alongside the subclass's own fields.
                     data = gson.fromJson(jsonObject, NotificationMessageItem.class);
                     break;
                  case Faved:
                     data = gson.fromJson(jsonObject, NotificationFavedItem.class);
                     break;
                  case Bumped:
                     data = gson.fromJson(jsonObject, NotificationBumpedItem.class);
                     break;
                  case Unfaved:
                     data = gson.fromJson(jsonObject, NotificationUnfavedItem.class);
                     break;
                  case TwitterFriendJoined:
                     data = gson.fromJson(jsonObject, NotificationTwitterFriendJoinedItem.class);
                     break;
                  case InvitedFriendJoined:
                     data = gson.fromJson(jsonObject, NotificationInvitedFriendJoinedItem.class);
                     break;
                  case LikedWallPost:
                     data = gson.fromJson(jsonObject, NotificationLikedWallPostItem.class);
                     break;
                  case Base:
                     // Base has no subclass, so only type, type_text, read and the two timestamps
                     // are filled.
                     data = gson.fromJson(jsonObject, BaseNotificationItem.class);
                     break;
                  default:
                     data = null;
                     break;
               }
            }
            return data;
         }
      };
   }
}
