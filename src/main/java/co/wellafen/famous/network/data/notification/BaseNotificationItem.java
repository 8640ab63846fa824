package co.wellafen.famous.network.data.notification;

import co.wellafen.famous.managers.SessionManager;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Common notification fields; the deserializer builds the subclass matching the integer "type"
 * code.
 */
public class BaseNotificationItem {

   public NotificationEnum type;
   public String type_text;
   public boolean read;
   public double created_at;
   public double display_date;

   public static JsonDeserializer<BaseNotificationItem> getJsonDeserailizer(){
      return new JsonDeserializer<BaseNotificationItem>() {
         @Override public BaseNotificationItem deserialize(JsonElement ado, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
            BaseNotificationItem data;
            if (ado == null) {
               data = null;
            }
            else {
               final Gson gson = SessionManager.getInstance().getGson();
               JsonObject ao = ado.getAsJsonObject();
               // An unknown type code gives null, and the switch on null throws
               // NullPointerException before the default case is reached.
               NotificationEnum type = gson.fromJson(ao.get("type"), NotificationEnum.class);
               // Each case reparses the full object with its subclass so base fields are filled as
               // well.
               switch (type) {
                  case Message:
                     NotificationMessageItem item = gson.fromJson(ao, NotificationMessageItem.class);
                     data = item;
                     break;
                  case Faved:
                     NotificationFavedItem faved = gson.fromJson(ao, NotificationFavedItem.class);
                     data = faved;
                     break;
                  case Bumped:
                     NotificationBumpedItem bumped = gson.fromJson(ao, NotificationBumpedItem.class);
                     data = bumped;
                     break;
                  case Unfaved:
                     NotificationUnfavedItem unfaved = gson.fromJson(ao, NotificationUnfavedItem.class);
                     data = unfaved;
                     break;
                  case TwitterFriendJoined:
                     NotificationTwitterFriendJoinedItem twitterJoined = gson.fromJson(ao, NotificationTwitterFriendJoinedItem.class);
                     data = twitterJoined;
                     break;
                  case InvitedFriendJoined:
                     NotificationInvitedFriendJoinedItem invitedFriendJoined = gson.fromJson(ao, NotificationInvitedFriendJoinedItem.class);
                     data = invitedFriendJoined;
                     break;
                  case LikedWallPost:
                     NotificationLikedWallPostItem wallPostItem = gson.fromJson(ao, NotificationLikedWallPostItem.class);
                     data = wallPostItem;
                     break;
                  // Base code 0 keeps only the common fields.
                  case Base:
                     data = gson.fromJson(ao, BaseNotificationItem.class);
                     break;
                  // Unreachable for the current constants; it returns null if a constant is added
                  // without a case.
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
