/*
 * Builds the display line for a bump notification: the superfan's clickable name, the amount sent,
 * and whose biggest fan they became. With exactly one entry in bumped_from it uses the last_*
 * fields. Otherwise it joins every name in bumped_from into a list and sums bump_amounts position
 * by position. bump_amounts and bump_bonuses must therefore hold at least as many entries as
 * bumped_from.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class NotificationBumpedItem extends BaseNotificationItem {

   public ArrayList<Long> bump_amounts;
   public ArrayList<Long> bump_bonuses;
   public long last_bump_amount;
   public long last_bump_bonus;
   public BasePerson superfan;
   public ArrayList<BasePerson> bumped_from;
   public BasePerson last_bumped_from;

   public CharSequence getString() {
      SpannableStringBuilder initString = new SpannableStringBuilder();
      final long totalBumped;
      final long totalBonus;
      initString.append(superfan.getClickableNameWithThemeColor());
      initString.append(" sent ");
      int size = bumped_from.size();
      // With a single source, last_bump_amount and last_bumped_from describe it directly, so the
      // amount lists are not read.
      if (size == 1) {
         totalBumped = last_bump_amount;
         totalBonus = 0L;
         initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(last_bump_amount));
         initString.append(" to be ");
         initString.append(last_bumped_from.getClickableNameWithThemeColor());
         initString.append("'s biggest fan!");
      }
      else {
         long amountSum = 0;
         long bonusSum = 0;

         SpannableStringBuilder names = new SpannableStringBuilder();
         for (int i = 0; i < size; i++) {
            BasePerson person = bumped_from.get(i);
            names.append(person.getClickableNameWithThemeColor());
            // These separators produce "A, B and C" for three names and "A and B" for two.
            if (i == size - 2) { // The second to last name
               names.append(" and ");
            }
            else if (i != size - 1) { // Neither second to last name nor last name
               names.append(", ");
            }

            // Indexed by the same i as the name, so a shorter list makes get throw
            // IndexOutOfBoundsException. For example, amounts 100 and 50 show a total of 150.
            amountSum += bump_amounts.get(i);
            bonusSum += bump_bonuses.get(i);
         }
         totalBumped = amountSum;
         totalBonus = bonusSum;

         initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(totalBumped));
         initString.append(" to be ");
         initString.append(names);
         initString.append("'s biggest fan!");
      }

      return initString;
   }
}
