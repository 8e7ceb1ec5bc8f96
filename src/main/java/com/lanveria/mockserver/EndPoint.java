package com.lanveria.mockserver;

import com.lanveria.Tote;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mockserver.model.Body;
import org.mockserver.model.BodyWithContentType;
import org.mockserver.model.Header;
import org.mockserver.model.JsonBody;
import org.mockserver.model.Parameter;
import org.mockserver.model.RegexBody;
import org.mockserver.model.StringBody;
import org.mockserver.model.XPathBody;
import org.mockserver.model.XmlBody;

/**
 * One end point to mock, built from a row of an end point sheet. The row's columns are 
 * description, method, end point, statusCode, contentType, request body, request body matcher, 
 * response body, response type, forward host, forward port and forward scheme; each header *#, 
 * responseHeaders *# and mock url parameter *# column names a header or parameter whose value 
 * stands in the column headed by that name. An empty value means not set.
 */
public class EndPoint 
{
    /** the row the end point was built from. */
    private Tote data;
    
    /** the path to match. */
    private String endPoint;
    
    /** the request headers to match. */
    private final List<Header> headers = new ArrayList<Header>();
    
    /** the headers of the response. */
    private final List<Header> responseHeaders = new ArrayList<Header>();
    
    /** the query string parameters to match. */
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    
    /** the request body to match; null to match any. */
    private Body<?> requestBody;
    
    /** the body of the response; null for none. */
    private BodyWithContentType<?> responseBody;
    
    /**
     * This sets the end point up from the row: its path, headers and parameters.
     * @param row the row defining the end point.
     * @return itself
     */
    public EndPoint build(Tote row)
    {
        data = row;
        // An empty or unset column gives null, and the request then matches any path.
        endPoint = text(row, "end point");
        // The lists are only added to, so building the same EndPoint twice repeats each header and
        // parameter.
        for(Map.Entry<String, String> header : named(row, "header ").entrySet())
        {
            headers.add(new Header(header.getKey(), header.getValue()));
        }
        for(Map.Entry<String, String> header : named(row, "responseHeaders ").entrySet())
        {
            responseHeaders.add(new Header(header.getKey(), header.getValue()));
        }
        for(Map.Entry<String, String> parameter : named(row, "mock url parameter ").entrySet())
        {
            parameters.add(new Parameter(parameter.getKey(), parameter.getValue()));
        }
        return this;
    }
    
    /**
     * This sets the request body to match from the columns request body and request body matcher
     * (exact, json, regex, xpath or xml; exact when empty).
     * @param row the row defining the end point.
     * @return itself
     */
    public EndPoint generateRequestBody(Tote row)
    {
        String body = text(row, "request body");
        // A null matcher becomes the text null, which falls to the exact match.
        String matcher = "" + text(row, "request body matcher");
        // With no request body the field stays null and any body matches.
        if(body != null)
        {
            switch(matcher.toLowerCase())
            {
                case "json": requestBody = JsonBody.json(body); break;
                case "regex": requestBody = RegexBody.regex(body); break;
                case "xpath": requestBody = XPathBody.xpath(body); break;
                case "xml": requestBody = XmlBody.xml(body); break;
                // Any other matcher text matches the body exactly.
                default: requestBody = StringBody.exact(body);
            }
        }
        return this;
    }
    
    /**
     * This sets the response body from the columns response body and response type (json or xml;
     * otherwise plain text).
     * @param row the row defining the end point.
     * @return itself
     */
    public EndPoint generateResponseBody(Tote row)
    {
        String body = text(row, "response body");
        // A null type becomes the text null, which falls to plain text.
        String type = "" + text(row, "response type");
        if(body != null)
        {
            switch(type.toLowerCase())
            {
                case "json": responseBody = JsonBody.json(body); break;
                case "xml": responseBody = XmlBody.xml(body); break;
                default: responseBody = StringBody.exact(body);
            }
        }
        return this;
    }
    
    /**
     * @return the row the end point was built from.
     */
    public Tote data()
    {
        return data;
    }
    
    /**
     * @return the path to match.
     */
    public String getEndPoint()
    {
        return endPoint;
    }
    
    /**
     * @return the request headers to match.
     */
    public List<Header> getHeaders()
    {
        return headers;
    }
    
    /**
     * @return the headers of the response.
     */
    public List<Header> getResponseHeaders()
    {
        return responseHeaders;
    }
    
    /**
     * @return the query string parameters to match.
     */
    public List<Parameter> getParameters()
    {
        return parameters;
    }
    
    /**
     * @return the request body to match; null to match any.
     */
    public Body<?> getRequestBody()
    {
        return requestBody;
    }
    
    /**
     * @return the body of the response; null for none.
     */
    public BodyWithContentType<?> getResponseBody()
    {
        return responseBody;
    }
    
    /**
     * This gives the text of a column of a row.
     * @param row the row.
     * @param column the name of the column.
     * @return the text, or null when it is not set or empty.
     */
    public static String text(Tote row, String column)
    {
        // A missing key and a null value both give the empty default. Any value is turned into
        // text, and empty text gives null.
        String text = "" + row.get(column, "");
        return text.isEmpty() ? null : text;
    }
    
    /**
     * @return each name and value set through the columns numbered after the prefix, such as 
     * header 1, header 2.
     */
    private static Map<String, String> named(Tote row, String prefix)
    {
        Map<String, String> named = new LinkedHashMap<String, String>();
        for(String key : row.keys())
        {
            String name = text(row, key);
            // The key must be the prefix followed by digits only, so header 1 and header 12 count
            // but header A does not. The prefix includes the space that Tote numbering leaves
            // after header.
            if(name != null && key.startsWith(prefix) && key.substring(prefix.length()).matches("\\d+"))
            {
                // The value comes from the column headed by the name, and is empty when that
                // column holds no text. A name repeated in two numbered columns keeps one entry.
                named.put(name, "" + row.get(name, ""));
            }
        }
        return named;
    }
}
