/*
 * Defines the shared fields of a feed entry, along with a Gson deserializer that dispatches on the
 * numeric "type" member. It decodes the code into FeedItemEnum and then parses the whole JSON
 * object as the matching subclass. A null element, or a type that decodes to null, produces null.
 * Every FeedItemEnum constant has its own case. The Gson instance is taken from SessionManager's
 * singleton rather than from the supplied context.
 */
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

public class BaseFeedItem {

   public FeedItemEnum type;

   public String id;

   public boolean you_like;

   public double created_at;

   public Counts counts;

   public static JsonDeserializer<BaseFeedItem> getJsonDeserailizer() {
      return new JsonDeserializer<BaseFeedItem>() {
         @Override
         public BaseFeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            BaseFeedItem data = null;
            if (json != null) {
               final Gson gson = SessionManager.getInstance().getGson();
               JsonObject jsonObject = json.getAsJsonObject();
               FeedItemEnum type = gson.fromJson(jsonObject.get("type"), FeedItemEnum.class);
               // Switching on a null enum throws NullPointerException, so a missing or undecodable
               // type skips the switch and returns null.
               if (type != null) {
                  switch (type) {
                     case Text:
                        data = gson.fromJson(jsonObject, TextFeedItem.class);
                        break;
                     case Photo:
                        // PhotoFeedItem extends TextFeedItem, so photo entries also carry the
                        // source person, the target person and the status.
                        data = gson.fromJson(jsonObject, PhotoFeedItem.class);
                        break;
                     case NewUser:
                        NewUserItem newUserItem = gson.fromJson(jsonObject, NewUserItem.class);
                        // new_person is parsed a second time from its own member and assigned
                        // explicitly. This replaces whatever the whole-object parse set there.
                        newUserItem.new_person = gson.fromJson(jsonObject.get("new_person"), Person.class);
                        data = newUserItem;
                        break;
                     case Brag:
                        data = gson.fromJson(jsonObject, BragFeedItem.class);
                        break;
                     case StealMe:
                        data = gson.fromJson(jsonObject, StealMeFeedItem.class);
                        break;
                     case StealPet:
                        data = gson.fromJson(jsonObject, StealPetFeedItem.class);
                        break;
                     case StealPerson:
                        data = gson.fromJson(jsonObject, StealPersonFeedItem.class);
                        break;
                  }
               }
            }
            return data;
         }
      };
   }
}
