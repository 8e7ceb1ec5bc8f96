package com.lanveria.mockserver.mock;

import com.lanveria.Tote;
import com.lanveria.data.ToteDataProvider;
import com.lanveria.mockserver.MockServer;

import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to serve as a base class for mockers to start from. 
 * This will handle some of the functionality of creating a mock server and 
 * mocking and keeping the server up. This will not handle loading the mocks. This will be things 
 * that are in common for the most basic but will also allow flexibility for setting data up 
 * for mocking.
 *
 */
public abstract class Mocker 
{
    /** The loaded mock data. */
    protected ToteDataProvider mockData;
    
    /** The logger. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    /** The url or ip where the mock server will reside. */
    protected String url = "127.0.0.1";
    
    /** The port where the mock server will reside. */
    protected int port = 64192;
    
    /** The mock server that will be created. */
    protected MockServer mockServer;
    
    /** The name of the class for saving and looking up the class when running as the main. */
    protected static final String name = "Mocker";
    
    /** This is set to true while running as a main. */
    protected volatile boolean running = false;
    
    /** contains the mocks that are running on other threads if run was called when 
     * used as the main. */
    protected static Tote mockers = null;
    
    /** set to true when this is running and is told to stop. */
    protected volatile boolean abort = false;
    
    /** provides a means for receiving input from the command line when running standalone.
     * this should be closed when shutting down. */
    protected Scanner scanner;
    
    /**
     * Subclasses are intended to use this method to set up and apply the mock.
     */
    public abstract void mock();
    
    /**
     * This will use the given server or create a server and connect to it.
     */
    public Mocker start()
    {
        // A server set by a subclass or an earlier start is reused; otherwise a fresh one is
        // created.
        if(mockServer == null){mockServer = getMockServer();}
        mockServer.server(url).port(port).connect();
        return this;
    }
    
    /**
     * This creates the mock server for use. The server will not be connected at first.
     * @return the created mock server.
     */
    public MockServer getMockServer()
    {
        return new MockServer();
    }
    
    /**
     * This tells the mocker to shut down when running standalone.
     * @return itself
     */
    public Mocker shutdown()
    {
        // Only sets the flag; run's wait loop notices it and then calls stop.
        abort = true; //this aborts the loop when running standalone.
        System.out.println("Shutting down a mock server on port: " + port);
        return this;
    }
    
    /**
     * This stops the server without closing the things or killing the Mocker.
     * @return itself
     */
    public Mocker stop()
    {
        System.out.println("shutdown mock server");
        if(mockServer != null)
        {
            mockServer.shutDown();
        }
        return this;
    }

    /**
     * This sets the port where the server will be set up.
     * @param port the port where the server will be set up.
     * @return itself
     */
    public Mocker port(int port)
    {
        this.port = port;
        return this;
    }
    
    /**
     * This sets the url where the mock server will run.
     * @param url the url to set up the mock server on.
     * @return itself
     */
    public Mocker url(String url)
    {
        this.url = url;
        return this;
    }
    
    /**
     * The run method when this is run from the command line. This will set up the Mocker using localhost 
     * and port 64192 and will start an interractive thread for this until quit is entered or abort is set to true. 
     * @param args are arguments used to set up the server. Currently, -h and -help will print the 
     * help to the system. -url will indicate to set the url to the given argument which will 
     * be the next argument after it. -port will indicate to set the port to the given argument
     * which will be the next argument after it. 
     */
    public void run(String[] args)
    {
        // These locals shadow the fields; the fields are set only if the arguments are valid,
        // through url(url).port(port).
        String url = "127.0.0.1";
        int port = 64192;
        boolean validargs = true;
        // A one-element array so the anonymous thread can change a value the outer loop reads. It
        // is not volatile, so visibility between threads is not guaranteed.
        final boolean[] finished = new boolean[] {false}; //this way it will use shared data
        if(args != null && args.length > 0)
        {
            for(int i = 0; i < args.length; i++)
            {
                if(args[i].equals("-url"))
                {
                    if(args.length > (i + 1))
                    {
                        // Pre-increment skips the value so the loop does not read it again as a
                        // flag.
                        url = args[++i];
                    }
                    else
                    {
                        System.out.println("you specified -url, but did not provide the url.");
                        validargs = false;
                    }
                }
                else if(args[i].equals("-port"))
                {
                    if(args.length > (i + 1))
                    {
                        try
                        {
                            port = Integer.parseInt(args[++i]);
                        }
                        catch(Exception e)
                        {
                            System.out.println("you specified -port, but did not provide a valid port number.");
                            validargs = false;
                        }
                    }
                    else
                    {
                        System.out.println("you specified -port, but did not provide a valid port number.");
                        validargs = false;
                    }
                }
                    
                // This is not part of the else-if chain, so each argument is also checked for
                // help; help stops the run, which exits with code 1.
                if(args[i].equals("-help") || args[i].equals("-h"))
                {
                    
                    String help = 
                        "-url <server address>\t\tif specified, sets the url of the mock server to use to the "
                                                  + "given value. if not set, defaults to 127.0.0.1\n"
                        + "-port <port number>\t\tif specified, sets the port of the mock server to the given "
                                                + "value. This must be a valid integer. If not set, defaults to 64192.";
                    System.out.println(help);
                    validargs = false;
                }
            }
        }
        
        if(validargs)
        {
            
            //this is so it does not immediately end. when abort = true, then this can end.
            
            if(mockers == null){mockers = new Tote();}
            // Registers under name plus port, for example "Mocker64192", which is the key
            // isMockOnPortRunning and stopOnPort look up.
            mockers.add(name + port, this);
            //this will start the mocker and will make the server until shutdown is called.
            url(url).port(port).start().mock();
            scanner = new Scanner(System.in);
            running = true;
            System.out.println("Commands:\n"
                + "1 - quit");
            System.out.println("enter command number:");
            Thread scan = new Thread()
            {
                public void run()
                {
                    while (!finished[0] && !abort) 
                    {
                        System.out.println("waiting for command.");
                        // Blocks until input arrives, so an abort set elsewhere is only seen after
                        // the next token is read.
                        String input = scanner.next(); //this waits here until a command is entered.
                        System.out.println("got command: " + input);
                        if (input.equals("1")) 
                        {
                            System.out.println("quiting");
                            finished[0] = true;
                        }
                        else if(input.equals("abort"))
                        {
                            System.out.println("aborting!!!");
                            abort = true;
                        }
                        else
                        {
                            System.out.println("Commands:\n"
                                + "1 - quit");
                            System.out.println("enter command number:");       
                        }                       
                    } 
                }
            };
            // A daemon, so an input thread still blocked after run returns does not keep the process up.
            scan.setDaemon(true);
            scan.start();
            // A busy wait that spins a CPU core until quit or abort.
            while(!finished[0] && !abort){} //this runs until finished or abort is set to true.
            
            //shutdown the server and such.
            stop();
            System.out.println("finished.");
            running = false;
            // Exits the process only on quit; an abort returns to the caller instead.
            if(finished[0])
            {
                System.exit(0);
            }
        }
        else
        {
            // Invalid arguments or help end the process with status 1.
            System.exit(1);
        }
    }
    
    /**
     * This is set when this is up and running when run as a main. This is useful for when 
     * the withi-the-test mocker this is trying to start does starts as a thread if one 
     * is already running, running at the given port and url.
     * 
     *
     * @return true if run was called as a main and registered a mocker.
     */
    public static boolean isStarted()
    {
        boolean result = false;
        // True once any run has registered, even after that mocker has stopped.
        if(mockers != null){result = true;}
        
        return result;
    }
    
    /**
     * This is used to see if a mocker is already running at the given port.
     * @param port the port where it needs to be running.
     * @return true if this is already running a mocker at the given port.
     */
    public static boolean isMockOnPortRunning(String port)
    {
        // The port is a string so it forms the same key as name + port, for example "Mocker64192".
        boolean result = false;
        if(mockers != null)
        {
            Mocker mocker = (Mocker)mockers.get(name + port);
            if(mocker != null)
            {
                result = mocker.running;
            }
        }
        
        return result;
    }
    
    /**
     * This is used to try to shutdown a mocker running on the given port.
     * @param port the port of the mocker to try to shut down.
     */
    public static void stopOnPort(String port)
    {
        if(mockers != null)
        {
            Mocker mocker = (Mocker)mockers.get(name + port);
            if(mocker != null)
            {
                mocker.shutdown();
            }
        }
    }
 }
