package com.lanveria.mockserver.exception;

/**
 * Checked exception for mock server failures, thrown by the mock methods of MockService.
 */
public class MockServerException extends Exception 
{
    /**
     * constructor
     */
    public MockServerException()
    {
        super();
    }
    
    /**
     * constructor that takes a message.
     * @param message the message explaining why the exception was thrown.
     */
    public MockServerException(String message)
    {
        super(message);
    }
    
}
