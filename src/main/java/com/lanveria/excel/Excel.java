package com.lanveria.excel;

import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Helpers for writing into a workbook. Sheets are named by page, and columns are found by the 
 * text of their cell in the first row.
 */
public class Excel 
{
    /**
     * This creates the sheet if the workbook does not have it.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @return true when the sheet was created.
     */
    public static boolean createSheetIfNotExists(XSSFWorkbook report, String page)
    {
        boolean created = report.getSheet(page) == null;
        if(created)
        {
            report.createSheet(page);
        }
        return created;
    }
    
    /**
     * This creates a new row below the last row of the sheet.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @return the new row.
     * @throws ExcelException if there is no such sheet.
     */
    public static Row createNewEmptyRow(XSSFWorkbook report, String page) throws ExcelException
    {
        XSSFSheet sheet = getSheet(report, page);
        // The row always goes after the highest row number, so empty rows above it are never
        // reused.
        return sheet.createRow(sheet.getLastRowNum() + 1);
    }
    
    /**
     * This finds the first column whose first row cell holds the name.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @param name the text of the column's first cell.
     * @return the index of the column, or -1 when there is no such column.
     * @throws ExcelException if there is no such sheet.
     */
    public static int findColumnNumber(XSSFWorkbook report, String page, String name) throws ExcelException
    {
        Row header = getSheet(report, page).getRow(0);
        // A sheet with no first row has no columns. getLastCellNum is one past the last cell
        // index, and -1 for a row with no cells, so the loop then does not run.
        for(int c = 0; header != null && c < header.getLastCellNum(); c++)
        {
            Cell cell = header.getCell(c);
            // Only text cells are compared, so a heading stored as a number never matches.
            if(cell != null && cell.getCellType() == CellType.STRING && cell.getStringCellValue().equals(name))
            {
                return c;
            }
        }
        return -1;
    }
    
    /**
     * This writes each value of the data into the first empty cell, from the top, of the column 
     * headed by the given name.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @param column the text of the column's first cell.
     * @param data the values to write.
     * @throws ExcelException if there is no such sheet or column.
     */
    public static void appendDataToColumn(XSSFWorkbook report, String page, String column, Map<String, Object> data) throws ExcelException
    {
        int c = findColumnNumber(report, page, column);
        // The -1 of findColumnNumber must not reach the index overload, where it would mean a new
        // column.
        if(c < 0)
        {
            throw new ExcelException("sheet " + page + " has no column " + column);
        }
        appendDataToColumn(report, page, c, data);
    }
    
    /**
     * This writes each value of the data into the first empty cell, from the top, of the column.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @param column the index of the column; -1 for a new column after the last cell of the first 
     * row.
     * @param data the values to write.
     * @return the index of the column written to.
     * @throws ExcelException if there is no such sheet.
     */
    public static int appendDataToColumn(XSSFWorkbook report, String page, int column, Map<String, Object> data) throws ExcelException
    {
        XSSFSheet sheet = getSheet(report, page);
        if(column < 0)
        {
            Row header = sheet.getRow(0);
            // getLastCellNum is -1 for a row without cells, so max keeps the new column at 0. A
            // header with cells in columns 0 to 2 gives column 3.
            column = header == null ? 0 : Math.max(header.getLastCellNum(), 0);
        }
        // r only grows, so each value goes into the next empty cell below the one before. The
        // first row is searched too, so in a new column the first value lands in the header row.
        int r = 0;
        for(Object value : data.values())
        {
            while(!isEmpty(sheet.getRow(r), column))
            {
                r++;
            }
            // getRow gives null for a row never created, so one is created for the value.
            Row row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
            row.createCell(column).setCellValue("" + value);
        }
        return column;
    }
    
    /**
     * This writes each value of the data into the cell of the column in the row.
     * @param report the workbook.
     * @param page the name of the sheet.
     * @param row the row to write in.
     * @param column the index of the column.
     * @param data the values to write.
     * @throws ExcelException if the column is not a valid index.
     */
    public static void appendToColInRow(XSSFWorkbook report, String page, Row row, int column, Map<String, Object> data) throws ExcelException
    {
        // A negative index is refused here instead of opening a new column as the other overload
        // does.
        if(column < 0)
        {
            throw new ExcelException("no column to write to in sheet " + page);
        }
        for(Object value : data.values())
        {
            row.createCell(column).setCellValue("" + value);
        }
    }
    
    /**
     * @return true when the row has no cell, or a blank one, in the column.
     */
    private static boolean isEmpty(Row row, int column)
    {
        Cell cell = row == null ? null : row.getCell(column);
        // A missing row, a missing cell and a blank cell all count as empty.
        return cell == null || cell.getCellType() == CellType.BLANK;
    }
    
    /**
     * @return the sheet of the workbook named page.
     * @throws ExcelException if there is no such sheet.
     */
    private static XSSFSheet getSheet(XSSFWorkbook report, String page) throws ExcelException
    {
        XSSFSheet sheet = report.getSheet(page);
        if(sheet == null)
        {
            throw new ExcelException("no sheet named " + page);
        }
        return sheet;
    }
}
