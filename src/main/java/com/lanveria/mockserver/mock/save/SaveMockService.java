package com.lanveria.mockserver.mock.save;

import com.lanveria.Tote;
import com.lanveria.mockserver.EndPoint;

/**
 * This specifies the interface for the object to be used to save the mocks.
 *
 */
public interface SaveMockService 
{
    /**
     * This is used to set where to save to for the data
     * @param location could be a file or database or something.
     * @return itself
     */
    public SaveMockService location(String location);
    
    /**
     * This is used to add end points to the stored list of endpoints.
     * @param endpoints a tote consisting of only end points.
     * @return itself
     */
    public SaveMockService endpoints(Tote endpoints);
    
    /**
     * This is used to add a single end point to the stored list of endpoints.
     * @param endPoint to target. 
     * @return itself
     */
    public SaveMockService endPoint(EndPoint endPoint);
    
    /**
     * This is intended to take list of endpoints and save them to the given location.
     * @throws SaveMockException it the location given could not be saved to.
     */
    public void save() throws SaveMockException;
    
    /**
     * This take the list of endpoints and saves them to the given location.
     * @param location the location of what to use to save to.
     * @throws SaveMockException it the location given could not be saved to.
     */
    public void saveTo(String location) throws SaveMockException;
}
