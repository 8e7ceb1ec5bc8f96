/*
 * Checks that ExcelDataProvider turns each sheet row holding a value into a Tote, and gives an
 * empty Tote when the file or sheet can not be read. Each test writes a workbook into a temporary
 * folder through Fixtures.workbook, then loads it through the options dataFile and dataSheet.
 */
package com.lanveria.excel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanveria.Fixtures;
import com.lanveria.Tote;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelDataProviderTest 
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    
    @Test
    public void loadsEachRowAsATote() throws Exception
    {
        // The empty line becomes a row with no cells, which is skipped, so two rows load; the two
        // header *# columns are stored as header 1 and header 2.
        File file = Fixtures.workbook(folder.newFile("data.xlsx"), new String[] {"rows",
            "name|code|header *#|header *#", "first|200|_empty:|Accept", "", "second||Host|Accept"});
        
        Tote rows = new ExcelDataProvider().addOption("dataFile", file.getPath()).addOption("dataSheet", "rows").loadData();
        
        assertEquals(2, rows.size());
        Tote first = (Tote)rows.get(rows.keys().get(0));
        Tote second = (Tote)rows.get(rows.keys().get(1));
        // The cell _empty: loads as an empty string, and the number 200 loads as the text 200.
        assertEquals("{name=first, code=200, header 1=, header 2=Accept}", first.toString());
        assertEquals("second", second.get("name"));
        assertNull(second.get("code"));
        assertEquals("Host", second.get("header 1"));
        assertEquals("Accept", second.get("header 2"));
    }
    
    @Test
    public void givesNoRowsWhenTheFileOrSheetCanNotBeRead() throws Exception
    {
        File file = Fixtures.workbook(folder.newFile("data.xlsx"), new String[] {"rows", "name", "first"});
        
        // A missing file and an unknown sheet both throw inside loadData, where the error is
        // logged and the empty Tote returned.
        assertEquals(0, new ExcelDataProvider().addOption("dataFile", file.getPath() + ".missing")
            .addOption("dataSheet", "rows").loadData().size());
        assertEquals(0, new ExcelDataProvider().addOption("dataFile", file.getPath())
            .addOption("dataSheet", "other").loadData().size());
    }
}
