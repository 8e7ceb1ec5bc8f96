package com.lanveria.mockserver.mock;

/**
 * The main purpose of this class is to hide the use of the implementation class. This will be how 
 * other classes get a mock service object.
 */
public class MockServiceFactory 
{
    /**
     * This will create the initial MockService object and will pass in the name of the service to be used
     * if any should be needed.
     * This may or may not be used by by the implementation depending on the implementation.
     * @param mockService the name of the service.
     * @return The built MockService.
     */
    public static MockService build(String mockService)
    {
        // Stays null if construction or setService throws, so callers must handle a null result.
        MockService theService = null;
        try
        {
            theService = new MockServiceImpl();
            theService.setService(mockService);
        }
        catch(Exception e)
        {
            // The failure is only printed, not rethrown.
            System.out.println("Error creating mock service: " + e.getMessage());
        }
        return theService;
    }
       
}
