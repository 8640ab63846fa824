/*
 * Keeps one FetchWallPaginate per user and page in a static map, so a repeated request for the
 * same pair returns the call object created the first time.
 */
package co.wellafen.famous.network.calls;

import java.util.HashMap;

public class WallPaginateStore {

    private static HashMap<String, FetchWallPaginate> mStore = new HashMap<String, FetchWallPaginate>();


    public static FetchWallPaginate getUserWallPaginateCall(String userId, int pageId) {
        // The key joins the user id and the page with a dash, so user "u1" on page 3 gives "u1-3".
        String key = String.format("%s-%d", userId, pageId);

        FetchWallPaginate instance = mStore.get(key);
        if (instance == null) {
            instance = new FetchWallPaginate(userId, pageId);
            mStore.put(key, instance);
        }

        return instance;
    }
}
