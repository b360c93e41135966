/*
 * Tests APIHandler against a local HttpServer. Each path there answers with a fixed status and
 * body, and the APICallback stores every result in results under its request code. The request
 * code decides how a JSON reply is read: 101 as PollQuestion, 102 as PollResponse, 103 as
 * LimitedSearchResponse. A 500 status or a body that is not JSON shows the server error toast and
 * never reaches the callback.
 */
package com.cytavia.mb.homeWorth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.estimate.PollQuestion;
import com.cytavia.mb.homeWorth.estimate.PollResponse;
import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIHandlerTest {

    private HttpServer server;
    private final Map<Integer, Object> results = new HashMap<>();
    private APIHandler handler;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which request reads back. A backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/poll", 200, "{\"pollStatus\":\"1\",\"BList\":[{\"price\":\"1.1 Cr\"}]}");
        serve("/vote", 200, "{\"pollId\":\"7\"}");
        serve("/quota", 200, "{\"status\":true,\"seacrh_count\":5}");
        serve("/down", 500, "{}");
        serve("/broken", 200, "<html>");
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new APIHandler(activity, new APICallback() {
            @Override
            public void getApiResult(Object result, int requestCode) {
                // Stores results by request code. A second reply with the same code would
                // overwrite the first, and results.size() would not grow.
                results.put(requestCode, result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, final int status, String body) {
        // The declared length is the UTF-8 byte count, not the string length, so the body's bytes
        // and the header agree.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response. Without it, the client would wait for more
            // body.
            exchange.close();
        });
    }

    private void request(String path, int requestCode) {
        handler.makeJsonRequest("http://127.0.0.1:" + server.getAddress().getPort() + path, requestCode);
    }

    @Test
    public void eachRequestCodeGetsItsReplyType() throws Exception {
        request("/poll", 101);
        request("/vote", 102);
        request("/quota", 103);
        // Replies may arrive in any order, so the wait is on all three rather than on each in
        // turn.
        Portal.idleUntil(() -> results.size() == 3);

        PollQuestion question = (PollQuestion) results.get(101);
        assertEquals("1", question.getPollStatus());
        assertEquals("1.1 Cr", question.getBList().get(0).getPrice());
        assertEquals("7", ((PollResponse) results.get(102)).getPollId());
        LimitedSearchResponse quota = (LimitedSearchResponse) results.get(103);
        assertTrue(quota.isStatus());
        assertEquals(5, quota.getSeacrh_count());
    }

    @Test
    public void aFailedOrUnreadableReplyShowsTheErrorToastAndCallsNothingBack() throws Exception {
        request("/down", 101);
        // Waits for the first failure's toast before sending the second request, so the count of 2
        // below can only come from /broken.
        Portal.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        request("/broken", 103);
        Portal.idleUntil(() -> ShadowToast.shownToastCount() == 2);

        assertTrue(results.isEmpty());
        // Both failures show the same message, so the latest toast's text covers both cases.
        assertEquals("We are updating our server. Please try again!", ShadowToast.getTextOfLatestToast());
    }
}
