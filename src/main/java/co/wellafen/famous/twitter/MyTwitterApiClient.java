package co.wellafen.famous.twitter;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter API client for the session's account, giving the app's own Retrofit services.
 */
public class MyTwitterApiClient extends TwitterApiClient {

    public MyTwitterApiClient(TwitterSession session) {
        super(session);
    }

    /**
     * Built by the base client for this session, so the calls go out signed as the session's
     * account.
     */
    public CustomService getCustomService() {
        return getService(CustomService.class);
    }

    public LookupUserService getLookupUserService() {
        return getService(LookupUserService.class);
    }
}
