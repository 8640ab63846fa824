/*
 * Keeps one photo paginator per user and page id in a static map keyed like "abc-2", returning the
 * same instance on repeat requests. The private map has no removal, so each entry and its loaded
 * images stay cached.
 */
package co.wellafen.famous.network.calls;

import java.util.HashMap;

public class PersonPhotosPaginateStore {
    private static HashMap<String, FetchPersonPhotosPaginate> mStore = new HashMap<>();

    public static FetchPersonPhotosPaginate getPersonPhotosPaginate(String userId, int pageId) {
        String key = String.format("%s-%d", userId, pageId);
        FetchPersonPhotosPaginate call = mStore.get(key);
        if (call == null) {
            call = new FetchPersonPhotosPaginate(userId, pageId);
            mStore.put(key, call);
        }
        return call;
    }
}
