package com.lanveria.mockserver;

import com.lanveria.Tote;
import com.lanveria.mockserver.exception.MockServerException;

import org.mockserver.client.ForwardChainExpectation;
import org.mockserver.client.server.MockServerClient;
import org.mockserver.model.HttpForward;
import org.mockserver.model.HttpRequest;
import org.mockserver.model.HttpResponse;

/**
 * Applies end points to a mock server through its client.
 */
public class MockEndpoint 
{
    /**
     * This mocks every value of the Tote: an EndPoint as it is, a row Tote built into an EndPoint.
     * @param client the client to the mock server.
     * @param mocks the end points or rows to mock.
     * @throws MockServerException if an end point can not be mocked.
     */
    public void mock(MockServerClient client, Tote mocks) throws MockServerException
    {
        for(String key : mocks.keys())
        {
            Object mock = mocks.get(key);
            // Anything that is not an EndPoint is cast to a row Tote. The cast and the building
            // run outside the try of the other mock, so their failures are not wrapped.
            if(!(mock instanceof EndPoint))
            {
                Tote row = (Tote)mock;
                // A row needs all three steps, since build alone leaves both bodies null.
                mock = new EndPoint().build(row).generateRequestBody(row).generateResponseBody(row);
            }
            mock(client, (EndPoint)mock);
        }
    }
    
    /**
     * This mocks the end point: requests that match it are answered with its response, or 
     * forwarded where a forward host is set.
     * @param client the client to the mock server.
     * @param endPoint the end point to mock.
     * @throws MockServerException if there is no client, a number is not valid or the server can 
     * not be reached.
     */
    public void mock(MockServerClient client, EndPoint endPoint) throws MockServerException
    {
        // Without this check a missing client would fail later at client.when as a null pointer.
        if(client == null)
        {
            throw new MockServerException("There is no mock server client to mock with; call setup first.");
        }
        Tote row = endPoint.data();
        String method = EndPoint.text(row, "method");
        String status = EndPoint.text(row, "statusCode");
        String contentType = EndPoint.text(row, "contentType");
        String host = EndPoint.text(row, "forward host");
        String forwardPort = EndPoint.text(row, "forward port");
        String scheme = EndPoint.text(row, "forward scheme");
        try
        {
            HttpRequest request = HttpRequest.request().withHeaders(endPoint.getHeaders())
                .withQueryStringParameters(endPoint.getParameters());
            if(method != null){request.withMethod(method);}
            if(endPoint.getEndPoint() != null){request.withPath(endPoint.getEndPoint());}
            if(endPoint.getRequestBody() != null){request.withBody(endPoint.getRequestBody());}
            ForwardChainExpectation expectation = client.when(request);
            // When a forward host is set, the status code, content type, response headers and
            // response body are all ignored.
            if(host != null)
            {
                HttpForward forward = HttpForward.forward().withHost(host)
                    .withScheme(HttpForward.Scheme.valueOf(scheme == null ? "HTTP" : scheme.toUpperCase()));
                if(forwardPort != null){forward.withPort(Integer.valueOf(forwardPort));}
                expectation.forward(forward);
            }
            else
            {
                HttpResponse response = HttpResponse.response().withHeaders(endPoint.getResponseHeaders())
                    .withStatusCode(status == null ? 200 : Integer.valueOf(status));
                // The content type is added as one more header after the row's response headers.
                if(contentType != null){response.withHeader("Content-Type", contentType);}
                if(endPoint.getResponseBody() != null){response.withBody(endPoint.getResponseBody());}
                expectation.respond(response);
            }
        }
        catch(RuntimeException e)
        {
            // Only the message of the runtime failure is kept, together with the path.
            throw new MockServerException("Could not mock end point " + endPoint.getEndPoint() + ": " + e);
        }
    }
}
