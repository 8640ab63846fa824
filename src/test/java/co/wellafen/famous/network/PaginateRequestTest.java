/*
 * Checks the URLs that paging requests build: a first page asks only for its limit, setSinceId
 * adds since_id, a later page adds before_id, and a filtered request keeps its type on every page.
 */
package co.wellafen.famous.network;

import static org.junit.Assert.assertEquals;

import co.wellafen.famous.network.packet.request.GlobalFeedRequest;
import co.wellafen.famous.network.packet.request.PersonPhotosRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaginateRequestTest {

    @Test
    public void firstPageAsksForLimitAndNextPageStartsBeforeTheOldestId() {
        GlobalFeedRequest first = new GlobalFeedRequest(10);
        // In the expected URLs the query parameters appear in name order.
        assertEquals(first.mBaseUrl + "/feed/global?limit=10", first.getUrl());
        first.setSinceId("s1");
        assertEquals(first.mBaseUrl + "/feed/global?limit=10&since_id=s1", first.getUrl());

        GlobalFeedRequest next = new GlobalFeedRequest("x9", 10);
        // The two-argument constructor takes the id that the next page must start before.
        assertEquals(next.mBaseUrl + "/feed/global?before_id=x9&limit=10", next.getUrl());
    }

    @Test
    public void filteredPagesKeepTheirFilterOnEveryPage() {
        assertEquals(apiUrl() + "/people/p1/photos?limit=10&type=1",
                new PersonPhotosRequest(10, "p1").getUrl());
        assertEquals(apiUrl() + "/people/p1/photos?before_id=i3&limit=10&type=1",
                new PersonPhotosRequest("i3", 10, "p1").getUrl());
    }

    /**
     * The photos request's expected base is read from ServerConfig, not from the request itself.
     */
    private static String apiUrl() {
        return co.wellafen.famous.utils.ServerConfig.getInstance().getApiUrl();
    }
}
