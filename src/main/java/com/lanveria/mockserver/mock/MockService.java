package com.lanveria.mockserver.mock;

import com.lanveria.Tote;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.MockServerConnection;
import com.lanveria.mockserver.exception.MockServerException;

import org.mockserver.client.server.MockServerClient;

/**
 * Fluent setup for applying mocks to a mock server: give it a client or connection, then call one
 * of the mock methods.
 */
public interface MockService 
{
    
    /**
     * This is intended to do any initializing needed to get started.
     * @param service The name of the service. This is optional
     * @return itself
     */
    public MockService setService(String service);
    /**
     * This is the instance of the mock server that is to be used to mock with. This must be called
     * before calling mock.
     * @param mockServer
     *   - the client to the mock server.
     * @return itself
     */
    public MockService setup(MockServerClient mockServer);
    
    /**
     * This is the instance of the mock server connection that is to be used to mock with. This must
     * be called before calling mock. The given connection must already be connected to the server.
     * @param mockServer
     *   - the connection to the mock server.
     * @return itself
     */
    public MockService setup(MockServerConnection mockServer);
    
    /**
     * This sets the data provider that is to be used to provide the data to use for mocking. 
     * If this is called or if mock(Tote) is called is dependent on the implementing classes.
     * @param builder the builder that is providing the data. The data should be in a Tote
     * with each row representing a single end point definition.
     * @return itself
     */
    public MockService builder(ToteDataProvider builder);
    
    /**
     * This uses the ToteDataProvider given, if any to load the data.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock() throws MockServerException;
    
    /**
     * This set up the end points given in the Tote and applies it to the mock server.
     * @param mocks the Tote containing the end points to mock.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock(Tote mocks) throws MockServerException;
    
    /**
     * This sets up a given end point and applies it to mock server.
     * @param endPoint the end point to use to mock.
     * @throws MockServerException if there are any issues trying to mock based on the 
     * given data or mocker setups.
     */
    public void mock(EndPoint endPoint) throws MockServerException;
    
}
