package com.bralerix.datacollect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import collector.CollectionServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private CollectionServer server;

    @Before
    public void setUp() throws Exception {
        server = new CollectionServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getAndBothPostsReachTheServer() {
        assertEquals("\nok", Request.get(server.url(), new Request.Params().add("q", "a b")));
        assertEquals(200, Request.post(server.url(), new Request.Params().add("type", "event"),
                "{\"k\":1}".getBytes()));
        assertEquals("\nok", Request.post(server.url(), new Request.Params().add("k", "v&w")));

        assertEquals("GET", server.records.get(0).method);
        assertEquals("q=a+b", server.records.get(0).query);
        assertEquals("type=event", server.records.get(1).query);
        assertEquals("{\"k\":1}", server.records.get(1).body);
        assertEquals("k=v%26w", server.records.get(2).body);
    }

    @Test
    public void parametersJoinAnExistingQuery() {
        Request.get(server.url() + "?a=1", new Request.Params().add("b", "2"));
        Request.post(server.url() + "?a=1", new Request.Params().add("b", "2"), new byte[0]);
        Request.get(server.url(), new Request.Params());
        assertEquals("a=1&b=2", server.records.get(0).query);
        assertEquals("a=1&b=2", server.records.get(1).query);
        assertNull(server.records.get(2).query);
    }

    @Test
    public void failuresGiveNullErrorOrEmpty() {
        String closed = server.url();
        server.stop();
        assertNull(Request.get(closed, new Request.Params()));
        assertEquals(Request.HTTP_ERROR, Request.post(closed, new Request.Params(), new byte[1]));
        assertEquals("", Request.post(closed, new Request.Params()));
        assertEquals(Request.HTTP_ERROR, Request.post("", new Request.Params(), new byte[1]));
        assertEquals(Request.HTTP_ERROR, Request.post(closed, new Request.Params(), null));
    }
}
