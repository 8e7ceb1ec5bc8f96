package com.lanveria.mockserver.mock;

import com.lanveria.Tote;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.MockEndpoint;
import com.lanveria.mockserver.MockServerConnection;
import com.lanveria.mockserver.exception.MockServerException;

import org.mockserver.client.server.MockServerClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implements MockService so it may use a ToteDataProvider to load data
 * and use it to mock.
 *
 */
public class MockServiceImpl implements MockService 
{
    /** the logger for the class. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    /** The mock server client to use to mock with. This must be set up using setup. */
    private MockServerClient mockServer;
    
    /** The name of the service. This is optional, and maybe used depending on implementation. */
    private String service;
    
    /** This the builder of the data. It may be null if no builder was provided. */
    private ToteDataProvider dataBuilder;
        
    @Override
    /**
     * This is intended to do any initializing needed to get started. This will be 
     * called likely first, but is optional, so don't count on it.
     * @param service the name of the service to mock.
     * @return itself
     */
    public MockService setService(String service)
    {
        this.service = service;
        return this;
    }

    @Override
    /**
     * This is the instance of the mock server that is to be used to mock with. This must be called
     * before calling mock.
     * @param mockServer
     *  - the client to the mock server.
     * @return itself
     */
    public MockService setup(MockServerClient mockServer)
    {
        this.mockServer = mockServer;
        return this;
    }
    
    @Override
    /**
     * This is the instance of the mock server connection that is to be used to mock with. This must
     * be called before calling mock. The given connection must already be connected to the server.
     * @param mockServer
     *   - the connection to the mock server.
     * @return itself
     */
    public MockService setup(MockServerConnection mockServer)
    {
        // Only the client is kept; the connection object itself is not held.
        this.mockServer = mockServer.getClient();
        return this;
    }
    
    @Override
    /**
     * This sets the data provider that is to be used to provide the data to use for mocking. 
     * @param builder the builder that is providing the data. The data should be in a Tote
     * with each row representing a single end point definition.
     * @return itself
     */
    public MockService builder(ToteDataProvider builder)
    {
        dataBuilder = builder;
        return this;
    }
    
    @Override
    /**
     * This uses the ToteDataProvider given to load the data using it.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock() throws MockServerException
    {
        // With no builder set, this does nothing and throws nothing.
        if(dataBuilder != null)
        {
            Tote mocks = dataBuilder.loadData();
            mock(mocks);
        }
    }
    
    @Override
    /**
     * This set up the end points given in the Tote and applies it to the mock server.
     * @param mocks the Tote containing the end points to mock.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock(Tote mocks) throws MockServerException
    {
        // A new MockEndpoint per call; mockServer is passed as is, so setup must come first or it
        // will be null.
        MockEndpoint mocker = new MockEndpoint();
        mocker.mock(mockServer, mocks);
    }

    @Override
    /**
     * This sets up a given end point and applies it to mock server.
     * @param endPoint the end point to use to mock.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock(EndPoint endPoint) throws MockServerException
    {
        // Throws NullPointerException if endPoint or its data is null, before any mocking happens.
        LOG.debug("end point data: " + endPoint.data().toString());
        MockEndpoint mocker = new MockEndpoint();
        mocker.mock(mockServer, endPoint);
    }
    
}
