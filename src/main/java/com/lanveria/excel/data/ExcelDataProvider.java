package com.lanveria.excel.data;

import com.lanveria.Tote;
import com.lanveria.data.ToteDataProvider;

import java.io.File;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the sheet named by the option "dataSheet" of the workbook named by the option "dataFile". 
 * The first row names the columns; each later row that holds a value becomes a Tote of column name
 * to cell text.
 */
public class ExcelDataProvider extends ToteDataProvider 
{
    /** the logger for the class. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    /** the cell text that stands for a value that is empty rather than not set. */
    public static final String EMPTY = "_empty:";
    
    @Override
    /**
     * This loads the rows of the sheet.
     * @return a Tote holding a Tote for each row, in sheet order; empty when the file or sheet 
     * can not be read.
     */
    public Tote loadData()
    {
        Tote rows = new Tote();
        DataFormatter formatter = new DataFormatter();
        // The null password and true open the workbook read only, so loading never writes to the
        // file. A missing option becomes the path null.
        try(Workbook workbook = WorkbookFactory.create(new File("" + options.get("dataFile")), null, true))
        {
            Sheet sheet = workbook.getSheet("" + options.get("dataSheet"));
            if(sheet == null)
            {
                // This is thrown so a missing sheet ends in the catch below, like an unreadable
                // file.
                throw new IllegalArgumentException("the workbook has no such sheet");
            }
            Row header = sheet.getRow(sheet.getFirstRowNum());
            for(int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++)
            {
                Row row = sheet.getRow(r);
                Tote data = new Tote();
                // Cells past the header's last cell are ignored. A missing row gives an empty
                // Tote, which is skipped below.
                for(int c = 0; row != null && c < header.getLastCellNum(); c++)
                {
                    Cell cell = row.getCell(c);
                    String text = cell == null ? "" : formatter.formatCellValue(cell);
                    // Blank cells are left out, so their column is not set at all. _empty: is kept
                    // instead, as an empty string.
                    if(!text.isEmpty())
                    {
                        // The heading text is the key and goes through Tote.add, so two header *#
                        // headings become header 1 and header 2.
                        data.add(formatter.formatCellValue(header.getCell(c)), text.equals(EMPTY) ? "" : text);
                    }
                }
                // Rows with no text give no entry, so row1, row2 count only the kept rows.
                if(data.size() > 0)
                {
                    rows.add("row*#", data);
                }
            }
        }
        catch(Exception e)
        {
            // Every failure is only logged, and the rows read before it are still returned.
            LOG.error("could not load sheet " + options.get("dataSheet") + " of " + options.get("dataFile") + ": " + e);
        }
        return rows;
    }
}
