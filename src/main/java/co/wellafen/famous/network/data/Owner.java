/*
 * Owner record with an avatar, the last sale as a LastBump, counts, and boxed Boolean flags that
 * stay null when not set.
 */
package co.wellafen.famous.network.data;

public class Owner {
    public String id;
    public String name;
    public String nickname;
    public int current_price;
    public String bio;
    public String cover;
    public String purchase_uuid;
    public Avatar avatar;
    public LastBump last_sale;
    public Count counts;
    public Boolean is_you;
    public Boolean you_follow;
}
