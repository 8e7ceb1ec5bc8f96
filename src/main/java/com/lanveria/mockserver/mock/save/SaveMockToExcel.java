package com.lanveria.mockserver.mock.save;

import com.lanveria.Tote;
import com.lanveria.excel.Excel;
import com.lanveria.excel.ExcelException;
import com.lanveria.excel.data.ExcelDataProvider;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.utils.ToteUtils;
import com.lanveria.utils.files.copy.Copy;
import com.lanveria.utils.merge.Merge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.mockserver.model.KeyToMultiValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This takes the list of end points that were given and saves them into an excel file.
 *
 */
public class SaveMockToExcel implements SaveMockService 
{
    /** the logger. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    /** The location of the excel file to create endpoints in. */
    String location;
    
    /** the endpoints to arrange. */
    Tote endpoints;
    
    @Override
    /**
     * This is used to set where to save to for the data
     * @param location could be a file or database or something.
     * @return itself
     */
    public SaveMockService location(String location)
    {
        this.location = location;
        return this;
    }

    @Override
    /**
     * This is used to add end points to the stored list of endpoints.
     * @param endpoints a tote consisting of only end points.
     * @return itself
     */
    public SaveMockService endpoints(Tote endpoints)
    {
        // The first Tote is stored by reference; later ones are merged into it, so the caller's
        // Tote is changed.
        if(this.endpoints == null)
        {
            this.endpoints = endpoints; 
        }
        else
        {
            new Merge().merge(this.endpoints, endpoints);
        }
        
        return this;
    }

    @Override
    /**
     * This is used to add a single end point to the stored list of endpoints.
     * @param endPoint to target. 
     * @return itself
     */
    public SaveMockService endPoint(EndPoint endPoint)
    {
        if(endpoints == null) { endpoints = new Tote();}
        // The "*#" key suffix is handed to Tote.add, so repeated calls do not collide on one key.
        endpoints.add("endPoint*#", endPoint);
        return this;
    }
    
    /**
     * This take the list of endpoints and saves them to the given location.
     * @param location the location of what to use to save to.
     * @throws SaveMockException it the location given could not be saved to.
     */
    public void saveTo(String location) throws SaveMockException
    {
        location(location);
        save();
    }

    /**
     * This is intended to take list of endpoints and save them to the given location.
     * @throws SaveMockException it the location given could not be saved to.
     */
    public void save() throws SaveMockException 
    {
        // Only a location containing ".xlsx" is accepted; any other location throws instead of
        // saving.
        if(location != null && !location.isEmpty() && location.contains(".xlsx"))
        {
            // Fails before the template is copied, so the location is left as it was.
            if(endpoints == null)
            {
                throw new SaveMockException("There were no end points to save.");
            }
            //create the file from the template excel file
            try
            {
                // Overwrites location with the template before writing, so existing content there
                // is lost.
                new Copy().file(ToteUtils.getFilePath("", "mock/mockexcel.xlsx")).to(location, true);
                File f = new File(location);
                // Track per sheet whether a sheet or header column has already been set up, so
                // each is added only once.
                Map<String, Boolean> pages = new ConcurrentHashMap<String, Boolean>();
                Map<String, Boolean> reqh = new ConcurrentHashMap<String, Boolean>();
                Map<String, Boolean> resh = new ConcurrentHashMap<String, Boolean>();
                Map<String, Boolean> parh = new ConcurrentHashMap<String, Boolean>();
                FileInputStream file = new FileInputStream(f);
                XSSFWorkbook report = new XSSFWorkbook(file); //  Use this to get the workbook
                String[] columns = ("description,method,end point,statusCode,contentType,request body,"
                                    + "request body matcher,response body,response type,"
                                    + "forward host,forward port,forward scheme").split(",");
                
                for(String key : endpoints.keys())
                {
                    Object eo = endpoints.get(key);
                    if(eo instanceof EndPoint)
                    {
                        EndPoint ep = (EndPoint)eo;
                        String page = ep.getEndPoint().replaceAll("/", ".").replaceAll("\\*", "#");
                        // sheet names are limited to 31 characters, so keep the last 31.
                        page = page.substring(((page.length() - 31)>0?(page.length() - 31):0));
                        
                        if(!pages.containsKey(page))
                        {
                            // Lists the sheet in the "mocks" column so ExcelEndPointLoader can
                            // find it again.
                            appendDataToColumn(report, "mocks", "mock", page);
                            pages.put(page, true);
                            initializePage(report, page);
                        }
                        Row row = Excel.createNewEmptyRow(report, page);
                        
                        for(String col : columns)
                        { 
                            // Values missing from the data are written as the text "_empty:".
                            appendToColInRow(report, page, row, Excel.findColumnNumber(report, page, col), "" + (ep.data().get(col, ExcelDataProvider.EMPTY))); 
                        }
                        
                        addVariableConfiguration(report, page, row, "header *#", convertToMultiValue(ep.getHeaders()), reqh);
                        addVariableConfiguration(report, page, row, "responseHeaders *#", convertToMultiValue(ep.getResponseHeaders()), resh);
                        addVariableConfiguration(report, page, row, "mock url parameter *#", convertToMultiValue(ep.getParameters()), parh);
                    }
                }
                
                file.close();
                
                FileOutputStream outFile =new FileOutputStream(f);
                report.write(outFile);
                outFile.close();
                report.close();
                LOG.debug("saved file: " + f.getAbsolutePath());
            }
            catch(Exception | Error e)
            {
                LOG.error("Excel Report Failed", e);
                throw new SaveMockException("Excel Report Failed: " + e);
            }
        }
        else
        {
            throw new SaveMockException("The location was not specified, was empty, or was not"
                                    + " a .xlsx file.");
        }
    }
    
    /**
     * Writes the header columns only when the sheet is newly created.
     */
    protected void initializePage(XSSFWorkbook report, String page) throws ExcelException
    {
        String[] columns = ("description,method,end point,statusCode,contentType,request body,"
            + "request body matcher,response body,response type,"
            + "forward host,forward port,forward scheme").split(",");
        if(Excel.createSheetIfNotExists(report, page))
        {
            LOG.debug("Initialize Page for endpoints");
            for(int i = 0; i < columns.length; i++)
            {  
                appendDataToColumn(report, page, i, columns[i]); 
            }
        }
    }
    
    protected void appendDataToColumn(XSSFWorkbook report, String page, String column, String data) throws ExcelException
    {
        Map<String, Object> columnData = new ConcurrentHashMap<String, Object>();
        columnData.put("d", data);
        Excel.appendDataToColumn(report, page, column, columnData);
    }
    
    /**
     * Returns the column index that Excel.appendDataToColumn reports.
     */
    protected int appendDataToColumn(XSSFWorkbook report, String page, int column, String data) throws ExcelException
    {
        Map<String, Object> columnData = new ConcurrentHashMap<String, Object>();
        columnData.put("d", data);
        return Excel.appendDataToColumn(report, page, column, columnData);
    }
    
    protected void appendToColInRow(XSSFWorkbook report, String page, Row row, int column, String data) throws ExcelException
    {
        Map<String, Object> columnData = new ConcurrentHashMap<String, Object>();
        columnData.put("d", data);
        Excel.appendToColInRow(report, page, row, column, columnData);
    }
    
    /**
     * Writes each name into the first free column with header col and its first value into a
     * column headed by that name. With no values, adds the empty header only once per sheet.
     */
    protected void addVariableConfiguration(XSSFWorkbook report, String page, Row row, String col, List<KeyToMultiValue> multiValues, Map<String, Boolean> check) throws ExcelException
    { 
        if(multiValues.size() > 0)
        {
            for(KeyToMultiValue p : multiValues)
            {
                int ch = findFirstEmptyMatchingCol(report, page, row, col);
                // Only the first value of each key is saved; the others are dropped.
                LOG.debug("writting (" + ch + "): " + p.getName().getValue() + "=" + p.getValues().get(0).getValue());
                appendToColInRow(report, page, row, ch, p.getName().getValue());
                
                int cv = findFirstEmptyMatchingCol(report, page, row, p.getName().getValue());
                appendToColInRow(report, page, row, cv, p.getValues().get(0).getValue());
            }
        }
        else
        {
            if(!check.containsKey(page))
            {
                appendDataToColumn(report, page, -1, col);
            }
        }
        check.put(page, true);
    }
    
    /**
     * Returns a column with header col whose cell in this row is empty, adding a new column with
     * that header when none is free or the header is missing.
     */
    protected int findFirstEmptyMatchingCol(XSSFWorkbook report, String page, Row row, String col) throws ExcelException
    {
        int ch;
        try
        {
            ch = Excel.findColumnNumber(report, page, col);
            if(ch >= 0)
            {
                Cell cell = row.getCell(ch);
                if(cell == null)
                {
                    LOG.debug("found an empty cell already in the column for that row");
                }
                else
                {
                    ch = -1;
                }
            }
        }
        catch(ExcelException e)
        {
            ch = -1;
        }
        if(ch < 0)
        {
           ch = appendDataToColumn(report, page, -1, col);
        }
        return ch;
    }
    
    /**
     * Each element is cast directly, so anything that is not a KeyToMultiValue throws
     * ClassCastException.
     */
    protected List<KeyToMultiValue> convertToMultiValue(List<?> list)
    {
        List<KeyToMultiValue> converted = new ArrayList<KeyToMultiValue>();
        for(Object o : list)
        {
            converted.add((KeyToMultiValue)o);
        }
        
        return converted;
    }
    
}
