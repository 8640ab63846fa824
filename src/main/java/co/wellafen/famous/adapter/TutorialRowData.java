/*
 * Plain data for one tutorial card. TutorialPetsRecyclerAdapter reads it, and showOwner, showMoney
 * and enablePriceClick decide which views and click handlers appear.
 */
package co.wellafen.famous.adapter;

public class TutorialRowData {
    public String name;
    public String twitterUsername;
    public long price;
    public boolean showOwner = false;
    public boolean showOwnerImg = false;
    public boolean showMoney = false;
    public boolean enablePriceClick;
    public String imageUrl;
    public String backgroundImgUrl;
    public int theme;
    public String ownerName;
}
