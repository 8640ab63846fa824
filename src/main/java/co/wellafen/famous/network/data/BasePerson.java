/*
 * Holds a person's profile data and derives display values from it. These values include
 * clickable, themed name spans that open ProfileActivity, avatar and banner URLs by size, a theme
 * index, and a person type taken from tags. The theme falls back to a CRC32 hash of the id, which
 * is computed once and kept in theme_cache. Fame, price time and decay rate come from last_bump
 * and fall back to fixed defaults when it is null. The HearbeatInterface methods pass these values
 * straight through.
 */
package co.wellafen.famous.network.data;

import android.app.Application;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.ActivityDataStorage;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.HearbeatInterface;
import co.wellafen.famous.utils.Logging;
import co.wellafen.famous.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.CRC32;

public class BasePerson implements HearbeatInterface {

    public String id;

    public String twitter_id;
    public int twitter_follower_count;
    public int twitter_friend_count;
    public String twitter_bio;
    public String twitter_profile_banner_url;
    public String twitter_profile_image_url;
    public String twitter_name;
    public String twitter_username;
    public double twitter_created_at;
    public int theme;
    public ArrayList<Tag> tags;
    /**
     * -1 means the hashed theme has not been computed yet, and getTheme fills it on first use.
     */
    public int theme_cache = -1;

    public boolean is_you;
    public long net_worth;
    public Status bio;

    public Count counts;

    public String name;

    public boolean you_blocked;

    public boolean has_seen_ftue;

    public LastBump last_bump;

    public boolean golden_ticket;

    public String getTwitterName() {
        return (twitter_name != null ? twitter_name : String.format("ID=%s", id));
    }

    public String getTwitterUsername() {
        // With no username this gives "@null", because string concatenation writes null as text.
        return "@" + twitter_username;
    }

    public SpannableString getClickableTwitterUsername() {
        SpannableString n = new SpannableString("@" + twitter_username);
        n.setSpan(new FamousBoldSpan(), 0, n.length(), 0);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline so the name keeps only its bold and colored
                // look.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Logging.monkey("clicked");
                Application myApplication = CoreServices.getApplicationContext();
                Intent intent = new Intent(myApplication, ProfileActivity.class);
                // The person reaches the profile screen through ActivityDataStorage rather than
                // through intent extras, so it is saved before the activity is started.
                ActivityDataStorage.saveData(BasePerson.this);
                intent.putExtra("intent_extra_human_object_type", 0);
                // Android requires NEW_TASK here because the activity is started from the
                // application context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myApplication.startActivity(intent);
            }

        };
        n.setSpan(clickSpan, 0, n.length(), 0);
        n.setSpan(new ForegroundColorSpan(Utility.getThemeColor(getTheme())), 0, n.length(), 0);
        return n;
    }

    /**
     * Uses the same spans and click action as getClickableTwitterUsername, but over the display
     * name, which becomes "ID=<id>" when twitter_name is null.
     */
    public SpannableString getClickableNameWithThemeColor() {
        SpannableString n = new SpannableString(getTwitterName());
        n.setSpan(new FamousBoldSpan(), 0, n.length(), 0);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Logging.monkey("clicked");
                Application myApplication = CoreServices.getApplicationContext();
                Intent intent = new Intent(myApplication, ProfileActivity.class);
                ActivityDataStorage.saveData(BasePerson.this);
                intent.putExtra("intent_extra_human_object_type", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myApplication.startActivity(intent);
            }

        };
        n.setSpan(clickSpan, 0, n.length(), 0);
        n.setSpan(new ForegroundColorSpan(Utility.getThemeColor(getTheme())), 0, n.length(), 0);
        return n;
    }


    /**
     * Returns the stored profile image URL unchanged, or null when none is set.
     */
    private String getAvatarImageUrl() {
        if (twitter_profile_image_url == null) {
            return null;
        }

        // else
        return twitter_profile_image_url;
    }

    /**
     * NORMAL asks Utility for the BIGGER avatar variant of the stored URL, while BIGGER returns
     * the stored URL unchanged. Any other size, or a null URL, gives null.
     */
    public String getAvatarImgUrlWithSize(Constants.ImageSizeType size) {

        if (twitter_profile_image_url == null) {
            return null;
        }

        // else
        String url = null;
        switch (size) {
            case NORMAL:
                url = Utility.getTweeterProfileImageUrl(twitter_profile_image_url, Constants.TwitterAvatarSize.BIGGER);
                break;
            case BIGGER:
                url = twitter_profile_image_url;
                break;
        }
        return url;
    }

    /**
     * NORMAL and BIGGER map to the banner size of the same name through Utility, and a null banner
     * URL or any other size gives null.
     */
    public String getCoverImgUrlWithSize(Constants.ImageSizeType size) {
        if (twitter_profile_banner_url == null) {
            return null;
        }
        // else
        String url = null;
        switch (size) {
            case NORMAL:
                url = Utility.getTweeterBannerUrl(twitter_profile_banner_url, Constants.TwitterBannerSize.NORMAL);
                break;
            case BIGGER:
                url = Utility.getTweeterBannerUrl(twitter_profile_banner_url, Constants.TwitterBannerSize.BIGGER);
                break;
        }

        return url;
    }


    /**
     * A non-negative theme from the data wins. Otherwise the theme is the CRC32 of the id's bytes
     * modulo 12, so it always lies in 0..11 and stays the same for the same id; a checksum of 30,
     * for example, gives theme 6.
     */
    public int getTheme() {

        if (this.theme >= 0) {
            return this.theme;
        } else {
            if (theme_cache < 0) {
                CRC32 crc = new CRC32();
                crc.update(id.getBytes());

                long checksum = crc.getValue();
                this.theme_cache = (int) (checksum % 12);
            }

            return this.theme_cache;
        }
    }

    /**
     * Person kinds that getBasePersonType derives from tags, each carrying a fixed int code.
     */
    public enum BasePersonTypeEnum {
        NOTYPE(0),
        VERIFIED(1),
        STAFF(2);

        private int value;

        private BasePersonTypeEnum(int value) {
            this.value = value;
        }
    }

    /**
     * Scans tags in list order and returns the first Staff or Verified match, so [Verified, Staff]
     * gives VERIFIED. A null list, an empty list or no match gives NOTYPE.
     */
    public BasePersonTypeEnum getBasePersonType() {

        if (tags != null && tags.size() > 0) {
            for (Tag tag : tags) {
                if (tag.equals(Tag.Staff)) {
                    return BasePersonTypeEnum.STAFF;
                } else if (tag.equals(Tag.Verified)) {
                    return BasePersonTypeEnum.VERIFIED;
                }
            }

            return BasePersonTypeEnum.NOTYPE;
        } else {
            return BasePersonTypeEnum.NOTYPE;
        }
    }

    public long getFame() {
        if (last_bump != null) {
            return last_bump.fame;
        }

        // Without bump data a fixed fame of 1250 is reported.
        return 1250;
    }

    public float getDecayRatePerSecond() {
        if (last_bump != null) {
            // The stored rate is divided by 100 and then by 3600. The fixed default below equals
            // the result for a rate of 2, because 2 / 100 / 3600 ≈ 0.0000055555556.
            return (float) (last_bump.last_bump_decay_rate / 100 / 3600);
        }

        return 0.0000055555556f;
    }

    //HearbeatInterface override

    @Override
    public long getPrice() {
        return getFame();
    }

    @Override
    public long getPriceAvailableTime() {
        if (last_bump != null) {
            // The bump date is held in seconds as a double and is truncated here to whole seconds.
            return (long) last_bump.last_bump_date;
        }

        // Without bump data the price has long since decayed to the floor getFame assumes.
        return 0;
    }

    @Override
    public float getDrps() {
        return getDecayRatePerSecond();
    }
}
