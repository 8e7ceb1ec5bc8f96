package com.lanveria.mockserver;

import com.lanveria.mockserver.exception.MockServerException;
import com.lanveria.mockserver.mock.EndPointLoader;

import java.util.ArrayList;
import java.util.List;

import org.mockserver.client.server.MockServerClient;

/**
 * An embedded mock server listening on a port, with a client to it at the url and port, that 
 * mocks the end points loaded into it.
 */
public class MockServer implements MockServerConnection 
{
    /** The url or ip the client connects to. */
    private String url = "127.0.0.1";
    
    /** The port the server listens on. */
    private int port;
    
    /** The running server; null when not connected. */
    private org.mockserver.mockserver.MockServer server;
    
    /** The client to the server; null when not connected. */
    private MockServerClient client;
    
    /** The end points loaded to be mocked. */
    private final List<EndPoint> endPoints = new ArrayList<EndPoint>();
    
    /**
     * This sets the url or ip the client connects to.
     * @param url the url of the server.
     * @return itself
     */
    public MockServer server(String url)
    {
        this.url = url;
        return this;
    }
    
    /**
     * This sets the port the server listens on.
     * @param port the port of the server.
     * @return itself
     */
    public MockServer port(int port)
    {
        this.port = port;
        return this;
    }
    
    /**
     * This starts the server on the port and connects a client to it.
     * @return itself
     */
    public MockServer connect()
    {
        // The server and client read url and port only here, so server and port must be called
        // before connect.
        server = new org.mockserver.mockserver.MockServer(port);
        client = new MockServerClient(url, port);
        return this;
    }
    
    /**
     * @return true from connect until shutDown.
     */
    public boolean isConnected()
    {
        // Only the server is checked, since connect sets both fields and shutDown clears both.
        return server != null;
    }
    
    /**
     * This stops the server.
     */
    public void shutDown()
    {
        if(server != null)
        {
            server.stop();
        }
        // Both fields are cleared even when no server ran, so shutDown may be called more than
        // once.
        server = null;
        client = null;
    }
    
    @Override
    public MockServerClient getClient()
    {
        return client;
    }
    
    /**
     * This loads the end points of the loader to be mocked.
     * @param loader the loader of the end points.
     * @return itself
     */
    public MockServer addEndPoints(EndPointLoader loader)
    {
        // End points add up across calls, and nothing reaches the server until mock is called.
        endPoints.addAll(loader.load());
        return this;
    }
    
    /**
     * This clears every expectation of the server.
     * @return itself
     */
    public MockServer reset()
    {
        // This must come after connect, since client is null before it and after shutDown.
        client.reset();
        return this;
    }
    
    /**
     * This mocks every loaded end point on the server.
     * @throws MockServerException if an end point can not be mocked.
     */
    public void mock() throws MockServerException
    {
        // Mocking stops at the first end point that fails, and the ones before it stay mocked.
        for(EndPoint endPoint : endPoints)
        {
            new MockEndpoint().mock(client, endPoint);
        }
    }
}
