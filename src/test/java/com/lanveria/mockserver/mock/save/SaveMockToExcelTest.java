/*
 * Saves end points to an .xlsx workbook with SaveMockToExcel, reads them back with
 * ExcelEndPointLoader from the mocks sheet, and checks that each comes back in the same order with
 * the same content. The other two tests check that saving throws SaveMockException for a path that
 * does not end in .xlsx and for a folder that does not exist.
 */
package com.lanveria.mockserver.mock.save;

import static org.junit.Assert.assertEquals;

import com.lanveria.Tote;
import com.lanveria.excel.data.ExcelDataProvider;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.mock.load.ExcelEndPointLoader;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveMockToExcelTest 
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    private static EndPoint endPoint(Tote row)
    {
        return new EndPoint().build(row).generateRequestBody(row).generateResponseBody(row);
    }
    
    /** @return what makes up the end point, to compare it with another. */
    private static String describe(EndPoint ep)
    {
        // The description column is left out of the comparison; the fixed list of columns is read
        // through EndPoint.text, then headers, response headers and parameters are appended.
        String[] columns = ("method,end point,statusCode,contentType,request body,request body matcher,"
            + "response body,response type,forward host,forward port,forward scheme").split(",");
        StringBuilder text = new StringBuilder();
        for(String column : columns)
        {
            text.append(column).append('=').append(EndPoint.text(ep.data(), column)).append(';');
        }
        // All whitespace is stripped, so spacing differences in how the collections print do not
        // count.
        return text.append(ep.getHeaders()).append(ep.getResponseHeaders()).append(ep.getParameters())
            .toString().replaceAll("\\s", "");
    }
    
    @Test
    public void savesEndPointsThatLoadBackTheSame() throws Exception
    {
        EndPoint get = endPoint(new Tote().add("description", "all users").add("method", "GET")
            .add("end point", "/api/users").add("statusCode", "200").add("contentType", "application/json")
            .add("response body", "[]").add("response type", "json").add("header *#", "Accept").add("Accept", "json")
            .add("header *#", "X-Id").add("X-Id", "9").add("responseHeaders *#", "X-Out").add("X-Out", "o")
            .add("mock url parameter *#", "page").add("page", "2"));
        EndPoint post = endPoint(new Tote().add("method", "POST").add("end point", "/api/users")
            .add("request body", "<a/>").add("request body matcher", "xml").add("statusCode", "201"));
        EndPoint forward = endPoint(new Tote().add("end point", "/api/*").add("forward host", "localhost")
            .add("forward port", "8080").add("forward scheme", "HTTPS"));
        File file = new File(folder.getRoot(), "mocks.xlsx");
        
        // Two endpoints() calls and one endPoint() call add the three end points in this order,
        // which the indexes below rely on.
        new SaveMockToExcel().endpoints(new Tote().add("endPoint*#", get))
            .endpoints(new Tote().add("endPoint*#", post)).endPoint(forward).saveTo(file.getPath());
        // The loader reads the sheet named mocks, so saveTo must have written the end points under
        // that name.
        List<EndPoint> loaded = new ExcelEndPointLoader().source(new ExcelDataProvider()
            .addOption("dataFile", file.getPath()).addOption("dataSheet", "mocks")).load();
        
        assertEquals(3, loaded.size());
        assertEquals(describe(get), describe(loaded.get(0)));
        assertEquals(describe(post), describe(loaded.get(1)));
        assertEquals(describe(forward), describe(loaded.get(2)));
    }
    
    @Test(expected = SaveMockException.class)
    public void refusesALocationThatIsNotXlsx() throws Exception
    {
        new SaveMockToExcel().endPoint(endPoint(new Tote().add("end point", "/a")))
            .saveTo(new File(folder.getRoot(), "mocks.csv").getPath());
    }
    
    @Test(expected = SaveMockException.class)
    public void failsWhenTheWorkbookCanNotBeWritten() throws Exception
    {
        // The missing folder is never created, so writing the workbook fails.
        new SaveMockToExcel().endPoint(endPoint(new Tote().add("end point", "/a")))
            .saveTo(new File(folder.getRoot(), "missing/mocks.xlsx").getPath());
    }
}
