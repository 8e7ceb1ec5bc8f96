package com.lanveria.mockserver.mock;

import com.lanveria.data.ToteDataProvider;
import com.lanveria.mockserver.EndPoint;

import java.util.ArrayList;

/**
 * Loads end point definitions from a ToteDataProvider; source must be set before load is called.
 */
public interface EndPointLoader 
{
    /**
     * This returns the list of loaded endpoints found when the data source was loaded. 
     * 
     * @return the list of end points
     */
    public ArrayList<EndPoint> load();
    
    /**
     * This sets the data source of the data provider used to load end points. 
     *
     * @param source the ToteDataProvider that provides a way to load the data defining where or how the data is loaded.
     * @return itself
     */
    public EndPointLoader source(ToteDataProvider source);
}
