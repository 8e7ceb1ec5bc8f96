package com.lanveria.excel;

/**
 * Checked exception thrown when a workbook can not be read or written as asked.
 */
public class ExcelException extends Exception 
{
    /**
     * constructor
     */
    public ExcelException()
    {
        super();
    }
    
    /**
     * constructor that takes a message.
     * @param message the message explaining why the exception was thrown.
     */
    public ExcelException(String message)
    {
        // Callers in Excel put the missing sheet or column in the message.
        super(message);
    }
}
