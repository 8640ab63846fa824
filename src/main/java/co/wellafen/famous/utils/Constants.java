/*
 * Gathers app-wide constants: type codes, cache lifetimes, preference and intent-extra keys,
 * request and result codes, logging tags, image limits, share template names and the size suffixes
 * used in Twitter image URLs. Most are compile-time finals. The request and result codes and
 * BiggerAvatarSize are plain static fields that can be reassigned at run time.
 */
package co.wellafen.famous.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class Constants {
    /* General */
    public static final int ANDROID_DEVICE_TYPE = 1;
    /**
     * Person type codes 0, 1 and 2 must stay distinct to be told apart.
     */
    public static final int BASE_PERSON_TYPE = 0;
    public static final int PERSON_TYPE = 1;
    public static final int PERSON_ID_ONLY_TYPE = 2;
    /**
     * Cache lifetimes are in milliseconds: 1000 * 60 * 5 gives 300000.
     */
    public static final long CACHE_EXPIRY_TIME = 1000 * 60 * 5; // 5 minutes
    /**
     * 1000 * 60 * 60 * 24 gives 86400000, which fits in int range, so computing it as an int
     * before widening to long is exact.
     */
    public static final long CONTACTS_CACHE_EXPIRY_TIME = 1000 * 60 * 60 * 24;// 1 day
    public static final int PHONE_NUM_LENGTH = 14;
    /**
     * Adapter view-type codes. The recycler values 0 to 3 and the list values 10 and 11 do not
     * overlap, and each must stay distinct within its adapter.
     */
    public static final int WALL_ADAPTER_RECYCLE_VIEW_TYPE = 1;
    public static final int PERSON_ADAPTER_RECYCLE_VIEW_TYPE = 0;
    public static final int PERSON_FAVES_ADAPTER_RECYCLE_VIEW_TYPE = 2;
    public static final int LEADER_BOARD_ADAPTER_RECYCLE_VIEW_TYPE = 3;
    public static final int ADAPTER_LIST_VIEW_TYPE = 10;
    public static final int REVERSE_ADAPTER_LIST_VIEW_TYPE = 11;
    public static final int CUSTOM_IMAGE_WIDTH = 500;
    public static final int CUSTOM_IMAGE_HEIGHT = 500;
    public static final int FADE_IN_ANIMATION_LENGTH = 500;
    /**
     * Multiply a speed in meters per second by this to get miles per hour; for example, 10 m/s
     * gives about 22.37 mph.
     */
    public static final double METER_SECOND_TO_MPH = 2.23694;
    public static final long MIN_PRICE = 1250;
    public static final String EXPLORE_TAB_INDEX = "exploreTabIndex";
    public static final String INVITE_TAB_URL = "inviteTabURL";
    public static final int TWEET_INVITE_REQUEST_CODE = 201;
    /**
     * Default values for long, int, boolean and String: zero, zero, false and the empty string.
     */
    public static final long LONG_DEFAULT_VALUE = 0;
    public static final int INT_DEFAULT_VALUE = 0;
    public static final boolean BOOLEAN_DEFAULT_VALUE = false;
    public static final String STRING_DEFAULT_VALUE = "";
    public static final int HEIGHT_FOR_SOFT_KEYBOARD = 250;
    public static final String CURRENT_LOCATION = "Current Location";
    public static final int STATIC_PAGE_TOTAL = 8;
    public static final int TAB_ACTIVITY_PAGE = 7;
    public static final int WELCOME_PAGE = 6;
    public static final int TOTAL_THEME_COLOR = 12;


    /* gcm */
    public static final String PNS_BUNDLE_ID = "co.wellafen.superfan.android";
    public static final String ANDROID_APP_ID = "YOUR_ANDROID_APP_ID";

    /* Preferences */
    public static final String PREFERENCE_NAME = "stolen_preferences";
    public static final String PREFERENCE_GEM_TOTAL = "preference_gem_total";
    public static final String PREFERENCE_GOLDEN_TICKET = "preference_golden_ticket";
    public static final String PREFERENCE_SESSION_ID = "preference_session_id";
    public static final String PREFERENCE_CUSTOM_ENDPOINT = "preference_custom_endpoint";
    public static final String PREFERENCE_MANUAL_LOCATION = "preference_manual_location";
    public static final String PREFERENCE_INITIAL_TOKEN = "preference_initial_token";
    public static final String PREFERENCE_INITIAL_TOKEN_UNTIL = "preference_initial_token_until";
    /* End Preferences */

    /* gcm preference */
    public static final String PREFERENCE_GCM_REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PREFERENCE_SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /* End gcm preference */


    /* Intent Extras */
    public static final String INTENT_EXTRA_PERSON_ID = "intent_extra_pet_id";
    public static final String INTENT_EXTRA_PAGE_ID = "intent_extra_page_id";
    public static final String INTENT_EXTRA_HUMAN_OBJECT_TYPE = "intent_extra_human_object_type";
    public static final String INTENT_EXTRA_NAME = "intent_extra_name";
    public static final String INTENT_EXTRA_NICKNAME = "intent_extra_nickname";
    public static final String INTENT_EXTRA_PHONE = "intent_extra_phone";
    public static final String INTENT_EXTRA_AVATAR_URL = "intent_extra_avatar_url";
    public static final String INTENT_EXTRA_BACKGROUND_URL = "intent_extra_background_url";
    public static final String INTENT_EXTRA_IMAGE_ID = "intent_extra_image_id";
    public static final String INTENT_EXTRA_DAILY_BONUS_ANIMATION = "intent_extra_daily_bonus_animation";
    public static final String INTENT_EXTRA_TAB_HEIGHT = "intent_extra_tab_height";
    public static final String INTENT_EXTRA_CUSTOM_IMAGE_PATH = "intent_extra_custom_image_path";
    public static final String INTENT_EXTRA_CUSTOM_IMAGE_ROTATION = "intent_extra_custom_image_rotation";
    public static final String INTENT_EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_img_path";
    public static final String INTENT_EXTRA_X = "intent_extra_x";
    public static final String INTENT_EXTRA_Y = "intent_extra_y";
    public static final String INTENT_EXTRA_VALUE = "intent_extra_value";
    public static final String INTENT_EXTRA_POSITION = "intent_extra_position";
    public static final String INTENT_EXTRA_THEME = "intent_extra_theme";
    public static final String INTENT_EXTRA_SHOP_TAB = "intent_extra_shop_tab";
    public static final String INTENT_EXTRA_TUTORIAL_BUY_ACTION = "intent_tutorial_buy_action";
    public static final String INTENT_EXTRA_GO_TO_NOTIFICATION_SCREEN = "intent_extra_go_to_notification_screen";
    public enum PersonStealSource {
        GENERAL,
        OTHER_PERSON_PET_LIST,
        STOLEN_PET_LIST
    }
    public static final int PURCHASE_PERSON_QUERY_RETRY_LIMIT = 3;
    /* End Intent Extras */
    
    public static int PROFILE_REQUEST_CODE = 1345;
    public static int PHOTOS_REQUEST_CODE = 1346;
    public static int FAVE_REQUEST_CODE = 1347;   
    
    public static int PROFILE_DELETE_RESULT_CODE = 11;
    public static int AVATAR_DELETE_RESULT_CODE = 12;
    public static int AVATAR_UPDATE_RESULT_CODE = 13;    
    public static int FAVE_OK_RESULT_CODE = 14;
    public static int PURCHASE_OTHER_PET_LIST_OK_RESULT_CODE = 15;
    public static int PURCHASE_STOLEN_PET_OK_RESULT_CODE = 16;
    
    
    /* Logging Tags */
    public static final String TAG = "stolen";
    public static final String TAG_LOCATION = "stolen_location";
    public static final String TAG_NOTIFICATION = "stolen_notification";
    /* End Logging Tags */

    /* Share Links */
    public static final String APP_PNAME = "co.wellafen";
    /* End Share Links */
    /* image options */
    public enum ImageSizeType {
    	NORMAL,
    	BIGGER
    }
    /**
     * A reassignable static shared app-wide, set to 150 by 150 pixels.
     */
    public static ImageSize BiggerAvatarSize = new ImageSize(150, 150);
    /* end image options */

    /* image resolution and file size limits */
    public static final int IMAGE_FILE_SIZE_LIMIT = 1024 * 100;
    /**
     * Holds the area 640000 (800 * 800), not a side length.
     */
    public static final int INPUT_IMAGE_DIM_LIMIT = 800 * 800;
    /* end image and file size limit */

    /* share dialog templates */
    public static final String PROFILE_SHARE_TEMPLATE_SELF               = "self";
    public static final String PROFILE_SHARE_TEMPLATE_FAVE               = "fave";
    public static final String PROFILE_SHARE_TEMPLATE_SUPERFAN          = "superfan";
    public static final String PROFILE_SHARE_TEMPLATE_MUTUAL_SUPERFANS  = "mutual_superfans";
    public static final String PROFILE_SHARE_TEMPLATE_OTHER              = "other";

    /* hailetag test */
    public static final String HAILE = "hailetag";
    /* end hailetag test */
    
    /* newnearby test */
    public static final String NEARBY = "nearby";
    /* end newnearby test */

    // Twitter banner images take the size as a URL path suffix.
    // Profile avatars take the size in the image file name.
    public enum TwitterBannerSize {
        /**
         * The suffix is added to the end of the banner URL path; for example, NORMAL adds /300x100
         * and BIGGER adds /600x200, twice each dimension.
         */
        NORMAL("/300x100"),
        BIGGER("/600x200");

        private String mSuffix;
        TwitterBannerSize(String suffix) {
            mSuffix = suffix;
        }

        public String getSuffix() {
            return mSuffix;
        }
    }

    public enum TwitterAvatarSize {
        /**
         * Avatar suffixes begin with an underscore, unlike the banner suffixes, which begin with a
         * slash.
         */
        MINI("_mini"),
        NORMAL("_normal"),
        BIGGER("_bigger");

        private String mSuffix;
        TwitterAvatarSize(String str) {
            mSuffix = str;
        }

        public String getSuffix() {
            return mSuffix;
        }
    }

    public static final String PREFERENCE_SERVER_CONFIG = "preference_server_config";
}
