/*
 * Plain holder of app-wide configuration values such as vault and bonus capacities, recharge
 * times, starting fame, invite bonuses and display limits.
 */
package co.wellafen.famous.network.data;

import java.util.ArrayList;

public class AppConfigData {

    public int vault_capacity;

    public int vault_recharge_time;

    public int bonus_capacity;

    public int bonus_recharge_time;

    public double minimum_fame;

    public int initial_person_fame;

    public int initial_contact_fame;

    public String api_version;

    public int invite_friends_bonus;

    public int invite_friends_lifetime_bonus_count;

    public ArrayList<ProfileShareTemplate> profile_share_templates;

    /**
     * Person.getCoinHarvestLevel divides the seconds since the last harvest by this value, so a
     * value of zero makes the level infinite or NaN.
     */
    public int seconds_until_harvest_display_full;
    public int display_image_size;
    public int max_post_length;
}
