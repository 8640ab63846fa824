/*
 * Plain holder for one Twitter user's id, display names and image URLs, filled in by parsing JSON.
 */
package co.wellafen.famous.twitter;

public class TwitterFriend {
	public long id;
	public String name;
	public String username;
	public String imgUrl;	
	public String coverImgUrl;
}
