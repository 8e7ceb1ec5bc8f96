package com.lanveria.mockserver;

import org.mockserver.client.server.MockServerClient;

/**
 * A connection to a running mock server, handed to MockService.setup so it can mock on it.
 */
public interface MockServerConnection 
{
    /**
     * This gives the client connected to the mock server.
     * @return the client, or null when not connected.
     */
    public MockServerClient getClient();
}
