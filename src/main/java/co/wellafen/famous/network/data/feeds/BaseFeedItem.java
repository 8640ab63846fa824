package co.wellafen.famous.network.data.feeds;

import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.network.data.Counts;
import co.wellafen.famous.network.data.Person;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Common feed fields; the deserializer builds the subclass matching the integer "type" code.
 */
public class BaseFeedItem {

   public FeedItemEnum type;

   public String id;

   public boolean you_like;

   public double created_at;

   public Counts counts;

   public static JsonDeserializer<BaseFeedItem> getJsonDeserailizer() {
      return new JsonDeserializer<BaseFeedItem>() {
         @Override
         public BaseFeedItem deserialize(JsonElement ado, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
            BaseFeedItem data = null;
            if (ado != null) {
               final Gson gson = SessionManager.getInstance().getGson();
               JsonObject ao = ado.getAsJsonObject();
               FeedItemEnum tempType = gson.fromJson(ao.get("type"), FeedItemEnum.class);
               // Unknown or missing type codes give a null item instead of an exception.
               if (tempType != null) {
                  switch (tempType) {
                     case Text:
                        data = gson.fromJson(ao, TextFeedItem.class);
                        break;
                     case Photo:
                        data = gson.fromJson(ao, PhotoFeedItem.class);
                        break;
                     case NewUser:
                        NewUserItem newUserItem = gson.fromJson(ao, NewUserItem.class);
                        // new_person is parsed a second time from its own element after the full
                        // object parse.
                        newUserItem.new_person = gson.fromJson(ao.get("new_person"), Person.class);
                        data = newUserItem;
                        break;
                     case Brag:
                        data = gson.fromJson(ao, BragFeedItem.class);
                        break;
                     case StealMe:
                        data = gson.fromJson(ao, StealMeFeedItem.class);
                        break;
                     case StealPet:
                        data = gson.fromJson(ao, StealPetFeedItem.class);
                        break;
                     case StealPerson:
                        data = gson.fromJson(ao, StealPersonFeedItem.class);
                        break;
                  }
               }
            }
            return data;
         }
      };
   }
}
