/*
 * Message notification whose display string is the text field returned as is, with no styling
 * added.
 */
package co.wellafen.famous.network.data.notification;

public class NotificationMessageItem extends BaseNotificationItem {

   public String text;
   public String text_formatted;
   public String message;

   public CharSequence getString() {
      return text;
   }
}
