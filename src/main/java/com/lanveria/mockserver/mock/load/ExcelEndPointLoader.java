/*
 * Turns an Excel workbook into endpoint definitions in two levels. Rows of the sheet read by the
 * source provider name, in their "mock" column, further sheets of the same file, and each row of
 * those sheets becomes one EndPoint. source must be called before load, since load reads the
 * provider stored there.
 */
package com.lanveria.mockserver.mock.load;

import com.lanveria.Tote;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.excel.data.ExcelDataProvider;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.mock.EndPointLoader;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelEndPointLoader implements EndPointLoader 
{
    /** the logger for the class. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    ToteDataProvider excel;
    /**
     * This returns the list of loaded endpoints found when the data source was loaded. 
     * 
     * @return the list of end points
     */
    public ArrayList<EndPoint> load()
    {
        ArrayList<EndPoint> endpoints = new ArrayList<EndPoint>();
        Tote mocks = excel.loadData();
        LOG.debug("loading end points. " + mocks.size());
        for(String row : mocks.keys())
        {
            Tote data =(Tote) mocks.get(row);
            String mockUp = ""+data.get("mock");
            LOG.debug("tyring to mock: " + mockUp);
            // The sheet named by this row is read from the same file, so the source provider must
            // carry a "dataFile" option.
            ToteDataProvider eps = new ExcelDataProvider().addOption("dataFile", excel.getOptions().get("dataFile"))
                .addOption("dataSheet", mockUp);
            Tote epData = eps.loadData();
            for(String epRow : epData.keys())
            {
                Tote epRowData = (Tote)epData.get(epRow);
                
                // The same row data feeds the endpoint definition and both generated bodies.
                endpoints.add(
                    new EndPoint().build(epRowData)
                    .generateRequestBody(epRowData)
                    .generateResponseBody(epRowData));
            }
            
        }
        
        return endpoints;
    }
        
    public EndPointLoader source(ToteDataProvider source)
    {
        excel = source;
        return this;
    }
    
}
