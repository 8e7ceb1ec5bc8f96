package com.lanveria;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Helpers the tests share: free ports, HTTP calls and workbooks.
 */
public class Fixtures 
{
    /**
     * @return a port that is free on this machine.
     */
    public static int freePort() throws Exception
    {
        // Port 0 lets the system choose. The socket closes on return, so the port is only likely
        // to stay free.
        try(ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }
    
    /**
     * This sends a request to the server on loopback.
     * @param headers the name and value of each request header, in turn.
     * @return the status code, a space and the response body.
     */
    public static String call(int port, String method, String path, String body, String... headers) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        // Headers come as name and value pairs, so an odd count fails on the last name.
        for(int i = 0; i < headers.length; i += 2)
        {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if(body != null)
        {
            // A body can only be written once output is enabled.
            connection.setDoOutput(true);
            try(OutputStream out = connection.getOutputStream())
            {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // getInputStream throws for an error status, so error bodies come from the error stream,
        // which may be null.
        try(InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream())
        {
            for(int b; in != null && (b = in.read()) >= 0;)
            {
                text.write(b);
            }
        }
        return status + " " + text.toString("UTF-8");
    }
    
    /**
     * This writes a workbook; each sheet is its name followed by its rows, a row being the cells 
     * of a line split at |, a whole number written as a number and an empty cell left blank.
     */
    public static File workbook(File file, String[]... sheets) throws Exception
    {
        try(XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file))
        {
            for(String[] lines : sheets)
            {
                Sheet sheet = workbook.createSheet(lines[0]);
                for(int r = 1; r < lines.length; r++)
                {
                    // lines[0] is the sheet name, so line r goes to row r - 1.
                    Row row = sheet.createRow(r - 1);
                    // The -1 limit keeps trailing empty cells, so a|| gives three cells.
                    String[] cells = lines[r].split("\\|", -1);
                    for(int c = 0; c < cells.length; c++)
                    {
                        // Cells of digits only become numbers, and DataFormatter reads them back
                        // as the same text. Digits past the int range make parseInt throw.
                        if(cells[c].matches("\\d+")){row.createCell(c).setCellValue(Integer.parseInt(cells[c]));}
                        else if(!cells[c].isEmpty()){row.createCell(c).setCellValue(cells[c]);}
                    }
                }
            }
            workbook.write(out);
        }
        return file;
    }
}
