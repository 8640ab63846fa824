/*
 * Twitter profile data of an invited account, with the invite count and share text. Unlike in
 * BasePerson, twitter_id here is held as a long.
 */
package co.wellafen.famous.network.data;

public class InviteTwitterData {
    public boolean you_invited;
    public boolean twitter_verified;
    public long twitter_id;
    public long twitter_created_at;
    public long twitter_friend_count;
    public String twitter_name;
    public String twitter_profile_image_url;
    public String twitter_username;
    public int invite_count;
    public String invite_share_text;
}
