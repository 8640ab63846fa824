/*
 * Lists the notification kinds with their JSON integer codes, and supplies Gson adapters that
 * write a constant as its code and read a code back through findByAbbr. The codes are grouped by
 * hundreds (0, 1, 100, 101, 200, 201, 300, 400) and are not contiguous, so lookup scans the
 * constants.
 */
package co.wellafen.famous.network.data.notification;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum NotificationEnum {

   Base(0),
   Message(1),
   TwitterFriendJoined(100),
   InvitedFriendJoined(101),
   Faved(200),
   Bumped(201),
   Unfaved(300),
   LikedWallPost(400);


   private int value;
   private NotificationEnum(int v) { this.value = v; }

   /**
    * Returns the first constant with a matching code, or null; 201 yields Bumped and 202 yields
    * null.
    */
   public static NotificationEnum findByAbbr(int abbr){
      NotificationEnum result = null;
      for(NotificationEnum v : values()) {
         if( v.value == abbr ) {
            result =  v;
            break;
         }
      }
      return result;
   }

   public static JsonSerializer<NotificationEnum> getJsonSerailizer() {
      return new JsonSerializer<NotificationEnum>() {
         @Override
         public JsonElement serialize(NotificationEnum src, Type typeOfSrc, JsonSerializationContext context) {
            // A null constant becomes a null element; otherwise the numeric code is written.
            return src == null ? null : new JsonPrimitive(src.value);
         }
      };
   }

   public static JsonDeserializer<NotificationEnum> getJsonDeserailizer() {
      return new JsonDeserializer<NotificationEnum>() {
         @Override
         public NotificationEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            NotificationEnum data;
            if (json == null) {
               data = null;
            } else {
               // Throws if the element is not numeric, and unmatched numbers become null.
               int v = json.getAsInt();
               data = NotificationEnum.findByAbbr(v);
            }
            return data;
         }
      };
   }
}
