/*
 * Checks the Mocker lifecycle with a subclass that mocks one end point: run() on a thread with a
 * -port argument serves it until stopOnPort ends that run, and start(), mock() and stop() then
 * serve the same port again.
 */
package com.lanveria.mockserver.mock;

import static com.lanveria.Fixtures.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanveria.Fixtures;
import com.lanveria.Tote;
import com.lanveria.mockserver.EndPoint;
import com.lanveria.mockserver.exception.MockServerException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class MockerTest 
{
    /** a mocker whose mock() puts one end point on its server. */
    static class HelloMocker extends Mocker
    {
        @Override
        public void mock()
        {
            // The body carries the port, so each call shows the answer came from this mocker's
            // port; port and mockServer come from Mocker.
            Tote row = new Tote().add("end point", "/hello").add("response body", "hello from " + port);
            try
            {
                MockServiceFactory.build("hello").setup(mockServer).mock(new EndPoint().build(row).generateResponseBody(row));
            }
            catch(MockServerException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
    
    @Test
    public void runsUntilStoppedOnItsPortAndStartsAgain() throws Exception
    {
        final String port = "" + Fixtures.freePort();
        final HelloMocker mocker = new HelloMocker();
        InputStream in = System.in;
        // run() gets an empty standard input; the original is put back in the finally block.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Thread run = new Thread(() -> mocker.run(new String[] {"-port", port}));
        try
        {
            run.start();
            // Polls at most 100 times, 100 ms apart, so about 10 seconds, until the mock reports
            // that it is running.
            for(int i = 0; i < 100 && !Mocker.isMockOnPortRunning(port); i++)
            {
                Thread.sleep(100);
            }
            
            assertTrue(Mocker.isStarted());
            assertTrue(Mocker.isMockOnPortRunning(port));
            assertEquals("200 hello from " + port, call(Integer.parseInt(port), "GET", "/hello", null));
            Mocker.stopOnPort(port);
            // Waits up to 10 seconds; the thread must have ended and the port must no longer
            // report running.
            run.join(10000);
            assertFalse(run.isAlive());
            assertFalse(Mocker.isMockOnPortRunning(port));
        }
        finally
        {
            System.setIn(in);
        }
        
        mocker.start().mock();
        assertEquals("200 hello from " + port, call(Integer.parseInt(port), "GET", "/hello", null));
        mocker.stop();
    }
}
