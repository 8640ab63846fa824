/*
 * Builds a short notification line from old_superfan's clickable themed name followed by a fixed
 * phrase. old_superfan must be non-null, or getString throws NullPointerException.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;

public class NotificationUnfavedItem extends BaseNotificationItem {

   public BasePerson old_superfan;

   public CharSequence getString() {
      SpannableStringBuilder initString = new SpannableStringBuilder();
      initString.append(old_superfan.getClickableNameWithThemeColor());
      initString.append(" let you go");

      return initString;
   }
}
