package com.lanveria.mockserver.mock.save;

/**
 * Checked exception thrown when mocks cannot be saved to the given location.
 */
public class SaveMockException extends Exception 
{
    /**
     * constructor
     */
    public SaveMockException()
    {
        super();
    }
    
    /**
     * constructor that takes a message.
     * @param message the message explaining why the exception was thrown.
     */
    public SaveMockException(String message)
    {
        super(message);
    }
}
