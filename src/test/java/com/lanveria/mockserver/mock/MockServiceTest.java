/*
 * Mocks services built by MockServiceFactory on one real MockServer and checks the answers over
 * HTTP. The server starts once on a free port for the whole class and is reset before each test,
 * so every test begins with no mocked end points. Each test turns Tote rows into EndPoint objects,
 * mocks them, and compares the status code and body, joined by a space as the assertions show.
 */
package com.lanveria.mockserver.mock;

import static com.lanveria.Fixtures.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanveria.Fixtures;
import com.lanveria.Tote;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.MockServer;
import com.lanveria.mockserver.exception.MockServerException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockserver.client.server.MockServerClient;

public class MockServiceTest 
{
    private static int port;
    private static MockServer server;
    
    @BeforeClass
    public static void connect() throws Exception
    {
        port = Fixtures.freePort();
        server = new MockServer().port(port).connect();
    }
    
    @AfterClass
    public static void shutDown()
    {
        server.shutDown();
    }
    
    @Before
    public void reset()
    {
        // Without the reset, an end point mocked by one test could still answer calls made in a
        // later test.
        server.reset();
    }
    
    private static EndPoint endPoint(Tote row)
    {
        // Builds the end point from the row, then fills in its request and response bodies.
        return new EndPoint().build(row).generateRequestBody(row).generateResponseBody(row);
    }
    
    @Test
    public void mocksAnEndPoint() throws Exception
    {
        Tote row = new Tote().add("method", "GET").add("end point", "/hello").add("statusCode", "201")
            .add("contentType", "text/plain").add("response body", "hi");
        
        MockServiceFactory.build("hello").setup(server).mock(endPoint(row));
        
        // The method is part of the match: GET /hello gets the mocked 201, while POST to the same
        // path finds nothing and gets 404 with an empty body.
        assertEquals("201 hi", call(port, "GET", "/hello", null));
        assertEquals("404 ", call(port, "POST", "/hello", null));
    }
    
    @Test
    public void mocksATote() throws Exception
    {
        // The first row is a plain Tote and the second an already built EndPoint; both are served,
        // and with no method or status code given they answer GET with 200.
        Tote rows = new Tote().add("row*#", new Tote().add("end point", "/one").add("response body", "1"))
            .add("row*#", endPoint(new Tote().add("end point", "/two").add("response body", "2")));
        
        // Here setup takes the server's client instead of the server.
        MockServiceFactory.build("rows").setup(server.getClient()).mock(rows);
        
        assertEquals("200 1", call(port, "GET", "/one", null));
        assertEquals("200 2", call(port, "GET", "/two", null));
    }
    
    @Test
    public void matchesHeadersParametersAndBodies() throws Exception
    {
        MockService service = MockServiceFactory.build("match").setup(server);
        service.mock(endPoint(new Tote().add("end point", "/h").add("header *#", "X-Key").add("X-Key", "k1")
            .add("mock url parameter *#", "id").add("id", "7").add("response body", "header and id")
            .add("responseHeaders *#", "X-Out").add("X-Out", "o")));
        service.mock(endPoint(new Tote().add("end point", "/b").add("request body", "{\"a\":1}")
            .add("request body matcher", "json").add("response body", "json")));
        service.mock(endPoint(new Tote().add("end point", "/b").add("request body", "x+")
            .add("request body matcher", "regex").add("response body", "regex")));
        service.mock(endPoint(new Tote().add("end point", "/b").add("request body", "plain")
            .add("response body", "exact")));
        
        // Both the X-Key header and the id parameter must match: a wrong id (8) or a wrong header
        // (k2) each gives 404.
        assertEquals("200 header and id", call(port, "GET", "/h?id=7", null, "X-Key", "k1"));
        assertEquals("404 ", call(port, "GET", "/h?id=8", null, "X-Key", "k1"));
        assertEquals("404 ", call(port, "GET", "/h?id=7", null, "X-Key", "k2"));
        // The json matcher accepts a body with an extra field and another key order, the regex x+
        // matches xxx, and the plain body matches only exactly, so plainer gets 404.
        assertEquals("200 json", call(port, "POST", "/b", "{\"b\":2, \"a\":1}"));
        assertEquals("200 regex", call(port, "POST", "/b", "xxx"));
        assertEquals("200 exact", call(port, "POST", "/b", "plain"));
        assertEquals("404 ", call(port, "POST", "/b", "plainer"));
    }
    
    @Test
    public void forwardsToTheForwardHost() throws Exception
    {
        int targetPort = Fixtures.freePort();
        // A second server acts as the forward target; the finally block shuts it down even when an
        // assertion fails, since shutDown() only stops the shared server.
        MockServer target = new MockServer().port(targetPort).connect();
        try
        {
            MockServiceFactory.build("target").setup(target)
                .mock(endPoint(new Tote().add("end point", "/f").add("response body", "from target")));
            MockServiceFactory.build("forward").setup(server).mock(endPoint(new Tote().add("end point", "/f")
                .add("forward host", "127.0.0.1").add("forward port", "" + targetPort)
                .add("forward scheme", "http")));
            
            // The call goes to the shared server, which passes it on to the target's /f and
            // returns the target's answer.
            assertEquals("200 from target", call(port, "GET", "/f", null));
        }
        finally
        {
            target.shutDown();
        }
    }
    
    @Test
    public void failsWithMockServerException() throws Exception
    {
        EndPoint good = endPoint(new Tote().add("end point", "/e"));
        String[] messages = new String[3];
        // The three cases are mock() without setup, a status code that is not a number, and a
        // client aimed at a free port where no server listens; fail() runs only if mock() throws
        // nothing.
        try{MockServiceFactory.build("no setup").mock(good); fail();}
        catch(MockServerException e){messages[0] = e.getMessage();}
        try{MockServiceFactory.build("bad").setup(server).mock(endPoint(new Tote().add("statusCode", "abc"))); fail();}
        catch(MockServerException e){messages[1] = e.getMessage();}
        try{MockServiceFactory.build("down").setup(new MockServerClient("127.0.0.1", Fixtures.freePort())).mock(good); fail();}
        catch(MockServerException e){messages[2] = e.getMessage();}
        
        // Each message must name its cause: the missing setup, the bad value abc, or the path /e
        // that could not be mocked.
        assertTrue(messages[0], messages[0].contains("setup"));
        assertTrue(messages[1], messages[1].contains("abc"));
        assertTrue(messages[2], messages[2].contains("/e"));
    }
}
