/*
 * Associates each feed entry kind with its JSON integer code and provides Gson adapters that
 * convert between constants and codes. Reading goes through findByAbbr. The codes are sparse (1,
 * 100, then 10001 to 10005), so lookup scans the constants instead of indexing by code.
 */
package co.wellafen.famous.network.data.feeds;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeedItemEnum {

   Text(1),
   Photo(100),
   NewUser(10001),
   Brag(10002),
   StealMe(10003),
   StealPet(10004),
   StealPerson(10005);

   private int value;
   FeedItemEnum(int v) { value = v; }

   /**
    * Returns the first constant whose code equals abbr, or null when none does; for example 10004
    * gives StealPet and 2 gives null.
    */
   public static FeedItemEnum findByAbbr(int abbr){
      FeedItemEnum result = null;
      for(FeedItemEnum v : values()) {
         if( v.value == abbr ) {
            result =  v;
            break;
         }
      }
      return result;
   }

   public static JsonSerializer<FeedItemEnum> getJsonSerailizer() {
      return new JsonSerializer<FeedItemEnum>() {
         @Override
         public JsonElement serialize(FeedItemEnum src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the numeric code, not the constant name, and a null constant becomes a null
            // element.
            return src == null ? null : new JsonPrimitive(src.value);
         }
      };
   }

   public static JsonDeserializer<FeedItemEnum> getJsonDeserailizer() {
      return new JsonDeserializer<FeedItemEnum>() {
         @Override
         public FeedItemEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            FeedItemEnum data;
            if (json == null) {
               data = null;
            } else {
               // A non-numeric element makes getAsInt throw, while a number with no matching
               // constant comes back as null.
               int v = json.getAsInt();
               data = FeedItemEnum.findByAbbr(v);
            }
            return data;
         }
      };
   }
}
