package com.lanveria.mockserver.exception;

/**
 * Checked exception for end point problems; callers must catch or declare it.
 */
public class EndPointException extends Exception 
{

    /**
     * constructor
     */
    public EndPointException()
    {
        super();
    }
    
    /**
     * constructor that takes a message.
     * @param message the message explaining why the exception was thrown.
     */
    public EndPointException(String message)
    {
        super(message);
    }
    
}
