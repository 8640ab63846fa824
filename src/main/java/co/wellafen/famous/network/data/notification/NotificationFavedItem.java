/*
 * Builds the display line for a fave notification. With one person in faved_by_people it names the
 * superfan, the amount, any earlier superfan who was beaten, and the last bonus. With several
 * people it lists every name, shows the final entry of fave_amounts, and sums all bonuses,
 * printing the total with an explicit plus or minus sign.
 */
package co.wellafen.famous.network.data.notification;

import android.text.SpannableStringBuilder;

import co.wellafen.famous.network.data.BasePerson;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;

public class NotificationFavedItem extends BaseNotificationItem {

   public ArrayList<Long> fave_amounts;
   public ArrayList<Long> fave_bonus_amounts;
   public ArrayList<BasePerson> faved_by_people;
   public long last_fave_amount;
   public long last_fave_bonus;
   public int times_faved;
   public BasePerson superfan;
   public BasePerson oldsuperfan;

   public CharSequence getString() {
      SpannableStringBuilder initString = new SpannableStringBuilder();
      int size = faved_by_people.size();

      // With a single fan, superfan and the last_* fields supply the text, and only
      // faved_by_people among the lists is read.
      if (faved_by_people.size() == 1) {
         initString.append(superfan.getClickableNameWithThemeColor());
         initString.append(" sent ");
         initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(last_fave_amount));
         // A null oldsuperfan selects the wording that names no displaced fan.
         if (oldsuperfan != null) {
            initString.append(" to beat ");
            initString.append(oldsuperfan.getClickableNameWithThemeColor());
            initString.append(" as your biggest fan! +");
         }
         else {
            initString.append(" to be your biggest fan! +");
         }
         initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(last_fave_bonus));
      }
      else {
         for (int i = 0; i < size; i++) {
            BasePerson p = faved_by_people.get(i);
            initString.append(p.getClickableNameWithThemeColor());
            // These separators produce "A, B and C" for three names and "A and B" for two.
            if (i == size - 2) { // The second to last name
               initString.append(" and ");
            }
            else if (i != size - 1) { // Neither second to last name nor last name
               initString.append(", ");
            }
         }

         long bonusSum = 0;
         // Summed over the bonus list's own length, independent of how many names were listed.
         for (int i = 0; i < fave_bonus_amounts.size(); i++) {
            bonusSum += fave_bonus_amounts.get(i);
         }

         initString.append(" are fighting to be your biggest fan for ");
         // Shows only the last amount, not a total, so fave_amounts must be non-empty because
         // index size-1 is read.
         initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(fave_amounts.get(fave_amounts.size() - 1)));
         // The sign is written as text and the magnitude is negated. A bonus sum of -30 prints "!
         // -" followed by 30 formatted, and 0 prints with "+".
         if (bonusSum >= 0) {
            initString.append("! +");
            initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(bonusSum));
         }
         else {
            initString.append("! -");
            initString.append(Utility.fromLongToCurrencyStringWithBoldAndSymbol(-bonusSum));
         }
      }

      return initString;
   }
}
