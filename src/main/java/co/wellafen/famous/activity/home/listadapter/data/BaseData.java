/*
 * Plain data record for a list entry: ids, image URLs, display text, theme and like state.
 */
package co.wellafen.famous.activity.home.listadapter.data;

public class BaseData {

    public boolean sourceIsYou;
    public String id;
    public String photoUrl;
    public String primaryImageUrl;
    public CharSequence title;
    public CharSequence word;
    public int theme;
    public int likes;
    public boolean you_like;
}
