/*
 * Caches one FetchPersonFavesPaginate per user and page in a static map keyed "<userId>-<pageId>",
 * so repeated lookups for the same pair share one call object. removeItem drops one entry, and
 * expirePersonFavesPaginateCall marks every cached page of a user as expired.
 */
package co.wellafen.famous.network.calls;

import java.util.HashMap;
import java.util.Set;

public class FavesPaginateStore {
	
	private static HashMap<String, FetchPersonFavesPaginate> mStore = new HashMap<>();
	
	public static FetchPersonFavesPaginate getUserPetsPaginateCall(String userId, int pageId) {
		// For userId "u1" and page 2 the key is "u1-2"; a miss creates and stores a new call under
		// it.
		String key = String.format("%s-%d", userId, pageId);
		FetchPersonFavesPaginate instance = mStore.get(key);
		if (instance == null) {
			instance = new FetchPersonFavesPaginate(userId, pageId);
			mStore.put(key, instance);
		}
		
		return instance;
	}
	
	public static void removeItem(String userId, int pageId) {
		String key = String.format("%s-%d", userId, pageId);
		mStore.remove(key);
	}
	
	public static void expirePersonFavesPaginateCall(String userId) {
		Set<String> keySet = mStore.keySet();
		for (String key : keySet) {
			// keys are "<userId>-<pageId>", so match every page of this user
			if (key.startsWith(userId + "-")) {
				mStore.get(key).setDataExpired();
			}
		}
	}
}
