/*
 * Caches leaderboard paginators in a static map keyed by user id and page id, so repeat requests
 * get the same instance with its loaded data. Expiring a user marks each of that user's entries as
 * stale without removing it, and the next isDataExpired check then reports it as expired.
 */
package co.wellafen.famous.network.calls;

import java.util.HashMap;
import java.util.Set;

public class LeaderBoardPaginateStore {
    private static HashMap<String, FetchPersonLeaderBoardPaginate> mStore = new HashMap<>();

    public static FetchPersonLeaderBoardPaginate getPersonLeaderBoardPaginateCall(String userId,
                                                                                  int pageId) {
        // Builds keys such as "abc-2" for user id "abc" and page 2.
        String key = String.format("%s-%d", userId, pageId);
        FetchPersonLeaderBoardPaginate call = mStore.get(key);
        if (call == null) {
            call = new FetchPersonLeaderBoardPaginate(userId, pageId);
            mStore.put(key, call);
        }
        return call;
    }

    public static void expirePersonLeaderBoardPaginate(String userId) {
        Set<String> keys = mStore.keySet();
        for (String key : keys) {
            // Matching on the user id followed by a hyphen keeps user "ab" from matching the key
            // "abc-1".
            if (key.startsWith(userId + "-")) {
                FetchPersonLeaderBoardPaginate call = mStore.get(key);
                call.setDataExpired();
            }
        }
    }
}
