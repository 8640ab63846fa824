/*
 * Keeps one static string that the setter stores and the getter reads; the public field can also
 * be written directly.
 */
package co.wellafen.famous.utils;

public class FragmentDataStorage {
	public static String mRecentlyInvitedTwitterId;
	
	public static void setRecentlyInvitedFriendTwitterId(String username) {
		mRecentlyInvitedTwitterId = username;
	}
	
	public static String getRecentlyInvitedTwitterId() {
		return mRecentlyInvitedTwitterId;
	}
}
