/*
 * Constant event names handed to the analytics logger as the event string; each value is the
 * literal name recorded, so the text of the value, not the Java field name, is what groups the
 * data. Values follow an "Area - Screen - Action" pattern, and the leading area word inside the
 * value, not the Javadoc group a field sits under, decides where the event is filed.
 */
package co.wellafen.famous.metrics;

/**
 * Only static String constants with no behaviour; changing a value starts a separate event stream
 * in analytics while past events keep the old string, so field names can be renamed freely but
 * values should be edited with care.
 */
public class Events {

    /**
     * FTUE
     */
    public static final String FTUE_Welcome_Card_Tapped = "FTUE - First Screen - Card Tapped";
    /**
     * First-run values name the screen they come from: one card tap on the first screen, three
     * actions on the second screen, then the invitation code submission.
     */
    public static final String FTUE_Bonus_Collected = "FTUE - Second Screen - Bonus Collected";
    public static final String FTUE_Cool_Got_It_Tapped = "FTUE - Second Screen - Cool, Got It Tapped ?";
    public static final String FTUE_Uh_What_Tapped = "FTUE - Second Screen - Uh What? Tapped";
    public static final String FTUE_Invite_Code_Submitted = "FTUE - Invitation Code Submitted";

    /**
     * Login
     */
    public static final String Login_Twitter_Tapped = "Login - Twitter Login Tapped";

    /**
     * Main
     */
    public static final String Main_Profile_Card_Tapped = "Main - Profile Card Tapped";
    /**
     * The fave flow logs each step as its own event: button tap, then confirm or cancel, then the
     * share prompt being shown, and its tap, confirm or cancel, so each step can be counted apart.
     */
    public static final String Main_Hearts_Collected = "Main - Hearts Collected";
    public static final String Main_Post_To_Wall_Tapped = "Main - Post to Wall Tapped";
    public static final String Main_Fave_Button_Tapped = "Main - Fave Button Tapped";
    public static final String Main_Fave_Cancelled = "Main - Fave Cancelled";
    public static final String Main_Fave_Confirmed = "Main - Fave Confirmed";
    public static final String Main_Fave_Share_Prompt_Shown = "Main - Fave Share Prompt Shown";
    public static final String Main_Fave_Share_Tapped = "Main - Fave Share Tapped";
    public static final String Main_Fave_Share_Confirmed = "Main - Fave Share Confirmed";
    public static final String Main_Fave_Share_Cancelled = "Main - Fave Share Cancelled";

    /**
     * Profile
     */
    public static final String Profile_Biggest_Fan_Profile_Tabbed = "Profile - Biggest Fan Profile Tapped";
    public static final String Profile_Change_Theme_Tapped = "Profile - Change Name Tapped";
    public static final String Profile_Wall_Tapped = "Profile - Wall Tapped";
    public static final String Profile_Leaderboard_Tapped = "Profile - Leaderboard Tapped";

    /**
     * Nav
     */
    public static final String Nav_Explore_Tab_Tapped = "Nav - Explore Tab Tapped";
    /**
     * Tab taps share the "Nav" prefix; the invite and notification tab events further down also
     * carry it in their values, though they sit under other groups here.
     */
    public static final String Nav_Store_Tab_Tapped = "Nav - Store Tab Tapped";
    public static final String Nav_Notif_Tab_Tapped = "Nav - Notif Tab Tapped";
    public static final String Nav_Me_Tab_Tapped = "Nav - Me Tab Tapped";

    /**
     * Store - Hearts
     */
    public static final String Store_Hearts_Tapped = "Store - Hearts Tapped";
    /**
     * Each store section (hearts, gems, codes) logs the same four steps: section tapped, buy
     * tapped, then buy confirmed or buy cancelled. The codes values use the singular "Code" in
     * their text.
     */
    public static final String Store_Buy_Hearts_Tapped = "Store - Buy Hearts Tapped";
    public static final String Store_Buy_Hearts_Confirmed = "Store - Buy Hearts Confirmed";
    public static final String Store_Buy_Hearts_Cancelled = "Store - Buy Hearts Cancelled";

    /**
     * Store - Gems
     */
    public static final String Store_Gems_Tapped = "Store - Gems Tapped";
    public static final String Store_Buy_Gems_Tapped = "Store - Buy Gems Tapped";
    public static final String Store_Buy_Gems_Confirmed = "Store - Buy Gems Confirmed";
    public static final String Store_Buy_Gems_Cancelled = "Store - Buy Gems Cancelled";

    /**
     * Store - Codes
     */
    public static final String Store_Codes_Tapped = "Store - Codes Tapped";
    public static final String Store_Buy_Codes_Tapped = "Store - Buy Code Tapped";
    public static final String Store_Buy_Codes_Confirmed = "Store - Buy Code Confirmed";
    public static final String Store_Buy_Codes_Cancelled = "Store - Buy Code Cancelled";

    /**
     * Store - Items
     */
    public static final String Store_Items_Tapped = "Store - Items Tapped";

    /**
     * Search
     */
    public static final String Search_Button_Tapped = "Search - Button Tapped";
    /**
     * Search results come in found and not-found pairs, kept apart for users of this app and for
     * Twitter users; the share-to-invite events record a yes, a no or a claimed bonus.
     */
    public static final String Search_Famous_User_Found = "Search - Famous User Found";
    public static final String Search_Famous_User_Not_Found = "Search - Famous User Not Found";
    public static final String Search_Twitter_User_Found = "Search - Twitter User Found";
    public static final String Search_Twitter_User_Not_Found = "Search - Twitter User Not Found";
    public static final String Search_Twitter_Share_To_Invite_Yes = "Search - Twitter Share To Invite - Yes";
    public static final String Search_Twitter_Share_To_Invite_No = "Search - Twitter Share To Invite - No";
    public static final String Search_Twitter_Share_Bonus = "Search - Twitter Share To Invite - Bonus Claimed";

    /**
     * Invite
     */
    public static final String Nav_Invite_Tab_Tapped = "Nav - Invite Tab Tapped";
    /**
     * Invite events cover the profile image and button taps, the Twitter share ending in cancel or
     * success, and the invited-bonus claim.
     */
    public static final String Invite_Profile_Image_Tapped = "Invite - Invite Profile Image Tapped";
    public static final String Invite_Button_Tapped = "Invite - Invite Button Tapped";
    public static final String Invite_Twitter_Share_Cancel = "Invite - Invite Twitter Share Cancel";
    public static final String Invite_Twitter_Share_Success = "Invite - Invite Twitter Share Success";
    public static final String Invite_Invited_Bonus_Claim = "Invite - Invited Bonus Claim";

    /**
     * Notifications
     */
    public static final String Nav_Notifs_You_Tapped = "Nav - Notifs - You Tapped";
    /**
     * Notification tab events use the "Nav - Notifs" prefix and separate the You and Following
     * choices.
     */
    public static final String Nav_Notifs_Following_Tapped = "Nav - Notifs - Following Tapped";


    /**
     * Passive Observers
     */
    public static final String Passive_Login_Twitter_Success = "Passive - Twitter Login Success";
    /**
     * Passive events record outcomes rather than taps and come in five success and failure pairs:
     * Twitter login, invite code, fave, theme edit and Twitter import. Some values end in
     * "Success" and others in "Successful", so match the exact text when querying.
     */
    public static final String Passive_Login_Twitter_Failed = "Passive - Twitter Login Failed";
    public static final String Passive_Invite_Code_Success = "Passive - Invite Code Successful";
    public static final String Passive_Invite_Code_Failed = "Passive - Invite Code Failed";
    public static final String Passive_Fave_Successful = "Passive - Fave Successful";
    public static final String Passive_Fave_Failed = "Passive - Fave Failed";
    public static final String Passive_Edit_Theme_Successful = "Passive - Edit Theme Successful";
    public static final String Passive_Edit_Theme_Failed = "Passive - Edit Theme Failed";
    public static final String Passive_Import_Twitter_Successful = "Passive - Import Twitter Successful";
    public static final String Passive_Import_Twitter_Failed = "Passive - Import Twitter Failed";
}
