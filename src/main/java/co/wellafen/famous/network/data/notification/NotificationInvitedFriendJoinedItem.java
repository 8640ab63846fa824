/*
 * Produces the text for an invited-friend-joined notification. When the first entry of people is
 * present, the text is that person's name, their clickable username in parentheses, and a closing
 * phrase. Otherwise it falls back to the server's plain text.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;

import java.util.ArrayList;

public class NotificationInvitedFriendJoinedItem extends BaseNotificationItem {

   public String text;

   public ArrayList<BasePerson> people;

   public CharSequence getString() {
      CharSequence result;
      // All three checks guard the first element, and any failing check returns text, which may
      // itself be null.
      if (people != null && people.size() > 0 && people.get(0) != null) {
         final BasePerson player = people.get(0);
         SpannableStringBuilder clickableUsername = new SpannableStringBuilder(player.getTwitterName());
         clickableUsername.append(" (");
         clickableUsername.append(people.get(0).getClickableTwitterUsername());
         clickableUsername.append("), who you invited to Famous, just joined!");

         result = clickableUsername;
      }
      else {
         result = text;
      }
      return result;
   }
}
