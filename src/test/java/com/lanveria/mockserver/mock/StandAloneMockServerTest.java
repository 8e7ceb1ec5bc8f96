/*
 * Writes a two-sheet workbook, starts a StandAloneMockServer from its path on a free port, and
 * checks that the rows of the users sheet are served.
 */
package com.lanveria.mockserver.mock;

import static com.lanveria.Fixtures.call;
import static org.junit.Assert.assertEquals;

import com.lanveria.Fixtures;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandAloneMockServerTest 
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    @Test
    public void mocksTheEndPointsOfTheWorkbook() throws Exception
    {
        // Each array is one sheet: its name, a header row, then data rows with cells split on |;
        // the one row of the mocks sheet holds users.
        File mocks = Fixtures.workbook(folder.newFile("mocks.xlsx"), new String[] {"mocks", "mock", "users"},
            new String[] {"users", "method|end point|statusCode|response body", "GET|/users|200|[]", "DELETE|/users|204|"});
        int port = Fixtures.freePort();
        
        Mocker mocker = new StandAloneMockServer(mocks.getPath()).port(port).start();
        try
        {
            mocker.mock();
            
            assertEquals("200 []", call(port, "GET", "/users", null));
            // The DELETE row has an empty response body, hence 204 with nothing after the space; a
            // path not in the sheet gets 404.
            assertEquals("204 ", call(port, "DELETE", "/users", null));
            assertEquals("404 ", call(port, "GET", "/other", null));
        }
        finally
        {
            mocker.stop();
        }
    }
}
