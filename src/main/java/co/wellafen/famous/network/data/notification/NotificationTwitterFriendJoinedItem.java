/*
 * Produces the text for a friend-joined notification: "Your friend", the first person's name and
 * clickable username in parentheses, then a closing phrase. It returns the plain text field when
 * there is no first person.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;

import java.util.ArrayList;

public class NotificationTwitterFriendJoinedItem extends BaseNotificationItem {

   public String text;

   public ArrayList<BasePerson> people;

   public CharSequence getString() {
      CharSequence result;
      if (people != null && people.size() > 0 && people.get(0) != null) {
         SpannableStringBuilder clickableUsername = new SpannableStringBuilder("Your friend ");
         // The name is concatenated as a plain String, so only the username carries spans.
         clickableUsername.append(people.get(0).getTwitterName() + " (");
         clickableUsername.append(people.get(0).getClickableTwitterUsername());
         clickableUsername.append(") just joined Famous!");

         result = clickableUsername;
      }
      else {
         result = text;
      }
      return result;
   }
}
