/*
 * Produces the text for a liked-wall-post notification, listing every liker's clickable username,
 * or falls back to plain text when people is null or empty.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;

import java.util.ArrayList;

public class NotificationLikedWallPostItem extends BaseNotificationItem {

   public String text;

   public ArrayList<BasePerson> people;

   public CharSequence getString() {
      CharSequence result;

      if (people != null && people.size() > 0) {
         SpannableStringBuilder clickableUsername = new SpannableStringBuilder();

         for (int i = 0; i < people.size(); i++){
            // A comma goes before every name except the first, so three likers read "a, b, c liked
            // a post on your wall" with no "and".
            if (i != 0){
                clickableUsername.append(", ");
            }
            clickableUsername.append(people.get(i).getClickableTwitterUsername());
         }
         clickableUsername.append(" liked a post on your wall");

         result = clickableUsername;
      }
      else {
         result = text;
      }
      return result;
   }
}
