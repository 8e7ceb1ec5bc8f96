package com.lanveria.mockserver.mock;

import com.lanveria.excel.data.ExcelDataProvider;
import com.lanveria.mockserver.exception.MockServerException;
import com.lanveria.mockserver.mock.load.ExcelEndPointLoader;
import com.lanveria.utils.ToteUtils;

/**
 * 
 * This is the main class for the Mocker when used as a standalone runnable jar.
 */
public class StandAloneMockServer extends Mocker 
{
    /** the excel file containing the mocks. */
    protected String mockFile;
    
    /**
     * The constructor that requires the excel file holding the mocks to be loaded.
     * @param mockFile the excel file holding the mocks; when empty, no mocks are loaded.
     */
    public StandAloneMockServer(String mockFile)
    {
        // A null mockFile throws NullPointerException; an empty one leaves mockData null, so no
        // mocks are loaded.
        this.mockFile = mockFile;
        if(!mockFile.isEmpty())
        {
            mockData = new ExcelDataProvider().addOption("dataFile", ToteUtils.getFilePath(mockFile))
                .addOption("dataSheet", "mocks");
        }
    }
    
    /**
     * This is the main that sets up the mock server using the given arguments.
     * @param args the arguments given to set up the mock server with. At the 
     * very least, there should be a -f argument specifying the location of the
     * mock file.
     */
    public static void main(String[] args) 
    {
        new StandAloneMockServer(findMockFile(args)).run(args);
    }
    
    protected static String findMockFile(String[] args)
    {
        String mockFile = "";
        // A -f given as the last argument has no file, so no mocks are loaded.
        for(int i = 0; args != null && i + 1 < args.length; i++)
        {
            String arg = args[i];
            if(arg.equals("-f"))
            {
                mockFile = args[i + 1];
                break;
            }
        }
        
        return mockFile;
    }


    @Override
    /**
     * This will load the data from the excel file and set the mocker up to mock the 
     * endpoints.
     */
    public void mock() 
    {
        if(mockServer != null)
        {
            if(!mockServer.isConnected())
            {
                mockServer.connect();
            }
            try
            {
                LOG.debug("starting to mock");
                if(mockData != null)
                {
                    // Loads the end points, resets the server, then mocks them in that order.
                    mockServer.addEndPoints(new ExcelEndPointLoader().source(mockData)).reset().mock();
                }
                LOG.debug("finished mocking.");
            }
            catch(MockServerException e)
            {
                // A failure is only logged, so the server keeps running without the mocks.
                LOG.warn("Failed to mock end points: " + e.getMessage(), e);
            }
        }
    }
}
