package com.cylebex.convert;

import com.cylebex.ConversionException;
import com.cylebex.bridge.OpenDocConverter;
import com.cylebex.bridge.SwfConverter;
import com.cylebex.cache.SvgConverter;
import com.cylebex.http.HttpServer;
import com.cylebex.task.ProcessTask;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;
import com.sun.star.bridge.BridgeExistsException;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.AlreadyAcceptingException;
import com.sun.star.connection.ConnectionSetupException;
import com.sun.star.connection.XAcceptor;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnectionBroadcaster;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;

/**
 * Proxy server that accepts UNO connections and forwards them to pooled converter workers.
 */
public final class ContextProvider {
	
	
	protected ServerConfig settings = null;
	
	/** Active worker instances references. */
	private SessionFactory workerPool = null;
	
	private Timer timer = null;	
	
	/** Proxy server monitor interface. */
	private HttpServer monitor = null;
	
	private AtomicBoolean stopping = new AtomicBoolean(false);
		
	private ConfigHolder license;
	
	/**
	 * Component context used to create the UNO instances.
	 */
	private XComponentContext componentContext = null;
	
	/**
	 * Server connection.
	 */
	private XAcceptor acceptor = null;
	
	/** 
	 * Bridge factory.
	 */
	private XBridgeFactory bridgeFactory = null;
	
	/**
	 * Constructor 
	 * @param configFileName Configuration file for loading converter settings.
	 */
	public ContextProvider(String configFileName) {
		
		// A configuration or license failure ends the JVM here with exit code 2, and any other
		// load failure with code 1, so the rest of the constructor only runs with settings loaded.
		try {
			
			// normalize the path name
			configFileName = FileUtils.normalizePath(configFileName);
			
			Log.info("config: reading configuration file: " + configFileName);
			
			// check the input file.
			File properties = new File(configFileName);	
			// An unreadable file is only logged; the loader below still runs and decides whether
			// startup fails.
			if (!properties.canRead())
				Log.error("config: cannot read configuration file: " + configFileName);
			
			// load the configuration values.
			settings = ServerConfig.getInstance();
			ConfigLoader loader = new ConfigLoader();
			loader.loadConfig(properties.getAbsolutePath(), settings);
						
			Log.info("config: configuration file OK");
			
			// A blank license key or solution name is treated as fatal and leads to exit code 2
			// through the ConversionException handler.
			if (StringUtils.isBlank(settings.licenseKey) || StringUtils.isBlank(settings.solutionName)) {
				throw new ConversionException("No solution name or license key found in proxyserver_jar.properties.");
			} else {
				
				license = new ConfigHolder();				
				license.load(settings.solutionName, settings.licenseKey, true);
				// The handle goes into the shared ServerConfig singleton, so other code reading
				// ServerConfig.getInstance() sees the same library handle.
				ServerConfig.getInstance().libraryHandle = license.configuration.getHandle();
				
				Log.info("convert2swf - library version 7.0.2018.5676 -- mode: " + license.getMode());
				Log.info("version: 7.0.2018.5676");
				Log.info("Copyright (c) 2013 Example Vendor. All rights reserved.");
				Log.info(FileUtils.getSystemInfo());				
				
				// log license errors
				if (license.hasErrors()) {
					String error = license.getErrorMessage();
					if (error != null && error.length() > 0) {						
						String splitter = "ERROR: *************************************************************";
						Log.error(splitter);
						Log.error(splitter);
						Log.error(splitter);
						Log.error(error);
						Log.error(splitter);
						Log.error(splitter);
						Log.error(splitter);						
					}
				}
			}
			
		} catch (ConversionException ce) {			
			Log.fatal("Exception", ce);
			System.exit(2);
		} catch (Exception ex) {			
			Log.fatal("Cannot read configuration", ex);
			System.exit(1);
		}
		
		// initialize the configuration
		try {
			
			Log.info("starting Office Document Converter proxy server...");
			
			// Only reachable if the first block returned without assigning settings; it turns that
			// case into exit code 1.
			if (settings == null)
				throw new Exception("no proxyserver_jar.properties specified");
			
			// initialize
			settings.validate();
			
			Log.info(settings.toString());
			
			// clean temp directory
			if (settings.tempDirectory.length() > 4)
				FileUtils.cleanDirectory(settings.tempDirectory);
			FileUtils.createDirectories(settings.tempDirectory);			
			
			// The hook is registered before the UNO objects and the pool exist, so stop() must
			// tolerate null fields if the JVM exits during this block.
			Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));

			// Get the local component context
			componentContext = Bootstrap.createInitialComponentContext(null);	
			XMultiComponentFactory localServiceManager = componentContext.getServiceManager();
			
			// load worker processes and timer
			workerPool = SessionFactory.create(settings);		
			timer = new Timer();						
	
			// create the acceptor to accept connections and forward
			Object objectAcceptor = localServiceManager.createInstanceWithContext("com.sun.star.connection.Acceptor", componentContext);
			// queryInterface yields null if the service lacks the interface; acceptConnections
			// would then fail on first use.
			acceptor = (XAcceptor) UnoRuntime.queryInterface(XAcceptor.class, objectAcceptor);
			
			// create the bridge factory component
			Object objectBridgeFactory = localServiceManager.createInstanceWithContext("com.sun.star.bridge.BridgeFactory", componentContext);
			bridgeFactory = (XBridgeFactory)UnoRuntime.queryInterface(XBridgeFactory.class, objectBridgeFactory);
			
			Log.info("Office Document Converter proxy server init OK");
			
		} catch (Exception ex) {			
			Log.fatal("Cannot initialize Office Document Converter proxy server", ex);
			System.exit(1);			
		}
	}
	
	
	/**
	 * Stops the converter proxy server including external tool such us Office Document Converters.
	 */
	public final synchronized void stop() {
		
		// Set first so that acceptConnections treats the ConnectionSetupException caused by
		// stopAccepting as shutdown rather than an error.
		stopping.set(true);
				
		// Each stage is wrapped on its own so that a failure in one still lets the later stages
		// run.
		try {
			if (monitor != null) 
				monitor.stop();			
			if(acceptor != null)
				acceptor.stopAccepting();
		} catch (Exception ignored) {
		}
		
		try {
			SvgConverter.getInstance().stopAll();
		} catch (Exception ex) {
		}
		
		try {			
			// Throws NullPointerException inside the try if the hook runs before the pool was
			// created; it is swallowed.
			workerPool.shutdown();
		} catch (Exception ignored) {
		}
		
		// The same four-character guard as at startup keeps very short temp paths from being
		// cleaned.
		if (settings.tempDirectory.length() > 4) {
			FileUtils.cleanDirectory(settings.tempDirectory);	
		}
		
		try {
			System.gc();
		} catch (Exception ignored) {
		}
		try {
			System.runFinalization();
		} catch (Exception ignored) {
		}
			
		logBanner("Office Document Converter Proxy Server Stopped");
	}

	 /** 
	  * Instantiates a instance provider for each a new connection,
	  * it binds the connection to the officeInstancePool.
	  */
	private void acceptConnections() {			
		
		// Runs until accept yields no connection, which is how stop() ends the loop and lets
		// start() continue to its exit path.
		while (true) {
			
			// accept the connection from the worker pool
			XConnection connection = null;
			try {
				
				// Blocks until a client connects or stopAccepting is called.
				connection = acceptor.accept(settings.proxyListen);								
	
			} catch (ConnectionSetupException ex) {
				
				// unacceptable connection offered
				if (stopping.get() == true)
					break;
				
				Log.warn("Connection setup exception when trying to accept new connection");
				Log.warn(ex.toString());				
				continue;
			}			
			catch (Exception ex) {								
				
				// These exceptions are logged and leave connection null, so the loop ends below
				// just as it does on shutdown.
				if (ex instanceof AlreadyAcceptingException){				
					Log.warn("Instance is accepting connection already");					
				} else if (ex instanceof IllegalArgumentException){					
					Log.warn("Argument for connection accepting is illegal");					
				}
			}
			
			// check for shutdown
			if (connection == null) 
				break;
						
			// print the connection parameters
			String connDesc = connection.getDescription();
			String[] connProps = connDesc.split(",");
			String host = "";
			String port = "";
			for (int ic = 0; ic < connProps.length; ic++) {
				String prop = connProps[ic];
				if (prop.startsWith("peerHost"))
					host = prop.split("=")[1];
				else if (prop.startsWith("peerPort"))
					port = prop.split("=")[1];
			}			
			String request = host + ":" + port;				
			Log.info("Incoming request for the worker: " + request);			
						
			// try to find the worker
			ConverterProcess worker = workerPool.takeIdleWorker();
			
			// -- check pool status		
			if (worker != null && (worker.getPid() == 0L && worker.getTaskId().length() == 0)) {
				
				worker = null;
			}
							
			// -- check pool status			
			if (worker != null) {
				
				// reserve the worker
				worker.acquire();
				
				// create a delegating instance provider for this particular worker
				Log.info(workerPool.getPoolSize() + " -> " + worker + " serves " + request);				
				
				// register the stream listener. This ensures the office will be released back to the office pool when the
				// remote client disconnects the connection.
				XConnectionBroadcaster broadcaster = (XConnectionBroadcaster) UnoRuntime.queryInterface(XConnectionBroadcaster.class, connection);
				// The listener is registered before the bridge is created, so a failed bridge
				// still releases the worker once the connection closes.
				broadcaster.addStreamListener(new StreamListener(worker, workerPool, request, settings));
														
				// the connection is established. From now on, we need to notify the client.
				try {														
					// An empty bridge name makes the factory create an unnamed bridge; remote
					// instance requests are answered by DelegatingInstanceProvider for this
					// worker.
					bridgeFactory.createBridge("", "urp", connection, new DelegatingInstanceProvider(worker));					
				} catch (Exception ex) {						
					
					if(ex instanceof BridgeExistsException) {
											
						Log.warn("Bridge already exists...");
						Log.warn(ex.toString());
						
					} else if(ex instanceof IllegalArgumentException) {
						
						Throwable cause = (ex.getCause() != null) ? ex.getCause() : null;
						
						String errorMessage = "Illegal argument; "
							+ "connection=" + connection.toString() + " "
							+ "connectionPool=" + workerPool.getPoolSize() + "\n"
							+ "cause: " + ((cause != null) ? cause.toString() : "unknown");						
						
						Log.warn(errorMessage);
					}
					
					Log.warn(ex.toString());										
				}				
				
			} else { // pool is empty
			
				// simply ignore the connection 
				Log.warn(workerPool.getPoolSize() + " " + request + " rejected, workes are busy");
				
				try {
					// A busy pool still completes the bridge handshake, with a provider that
					// serves no worker, instead of dropping the socket.
					bridgeFactory.createBridge("", "urp", connection, new NullInstanceProvider());					
				} catch (Exception ex) {						
					
					if(ex instanceof BridgeExistsException) {
											
						Log.warn("Bridge already exists...");
						Log.warn(ex.toString());
					} else if(ex instanceof IllegalArgumentException) {
						
						Throwable cause = (ex.getCause() != null) ? ex.getCause() : null;
						
						String errorMessage = "Illegal argument; "
							+ "connection=" + connection.toString() + " "
							+ "connectionPool=" + workerPool.getPoolSize() + "\n"
							+ "cause: " + ((cause != null) ? cause.toString() : "unknown");						
						
						Log.warn(errorMessage);
					}
					
					Log.warn(ex.toString());
				}				
			}										
		}						
	}
	
	/** Starts the process for each worker. */
	private void startWorkers() {
		
		// test the WMIC tool
		if(!FileUtils.isUnixLike()) {
			
			Log.info("Testing WMIC tool...");
			String tempFile = FileUtils.tempFile("wmictool", ".cmd");
			String logFile = FileUtils.tempFile("wmictool", ".log");
			
			String wmicToolCommand = ServerConfig.getInstance().wmicTool + " environment > \"" + logFile + "" + "\"";
			FileUtils.writeFile(tempFile, wmicToolCommand.getBytes());			
			// The command runs with a 10 second limit; success is judged only by whether the
			// redirected log file is non-empty.
			String commandResult = FileUtils.runCommand(new String[] {tempFile}, 10, false, true);
			Log.info("WMIC tool execution: " + commandResult);
			if (FileUtils.isNonEmptyFile(logFile)) {
				Log.info("WMIC tool test successful");
			} else {
				Log.warn("WMIC tool test failed");
			}			
			
			FileUtils.deleteFile(tempFile);
			FileUtils.deleteFile(logFile);			
		}
				
		// initialize worker pool		
		int wcount=0;
		
		// Worker ids come from the position in workerDirectories, starting at 0; log lines show
		// them one-based.
		for (String workerDir : settings.workerDirectories){
				
				ConverterProcess worker = new ConverterProcess(wcount, workerDir, this);
				Log.info("Terminating Office Document Converter process...");
				worker.killStaleProcesses();				
				worker.normalizeDirectory();				
				
				worker.start();
				if (worker.isActive()) {
					
					// Only workers that report active after start join the pool; the others are
					// stopped but still take up an id.
					workerPool.addWorker(worker);					
					Log.info("Worker-" + (wcount+1) + " has been successfully appended to the connection pool");
					
				} else {
					
					Log.error("Worker-" + (wcount+1) + " has NOT been appended to the connection pool");
					worker.stopInstance();
				}			
				wcount++;
		}			
				
        // Marked ready even if no worker started; every request is then rejected.
        workerPool.markReady();
        Log.info(workerPool.getPoolSize() + " All worker instances have been started");        
	}
	
	/** 
	 * Start proxy server -- open TCP port and start listening for incomming requests.
	 * If configured, it also initializes the font cache.
	 */
	public final void start() {
		
		// The font cache and native-lib setup is gated by FileUtils.isEnabled(); the SVG pool,
		// workers and listener start either way.
		if (FileUtils.isEnabled()) {
			
			if (settings.fontcacheDirectory != null && settings.fontcacheDirectory.length() != 0) {
				
				Log.info("preparing font cache data");
				FileUtils.createDirectories(settings.fontcacheDirectory);
				
				// create font data file
				ProcessTask task = new ProcessTask();				
				task.setQuiet(true);
				task.setCleanTemp(false);				
				String fontCachePdf = FileUtils.tempFile("bootstrap", ".swf");				
				license.configuration.modulesDir = "../modules/";				
				SwfConverter swfConverter = new SwfConverter(license);
				swfConverter.initPaths(false);
				swfConverter.pdf2swfPath = FileUtils.normalizePath(swfConverter.pdf2swfPath);
				
				// get the modules dir path
				String modulesDir = FileUtils.getDirectoryPath(swfConverter.pdf2swfPath);				
				// getDirectoryPath keeps a trailing separator, which is dropped before
				// substitution; for example "C:/app/modules/" becomes "C:/app/modules".
				modulesDir = modulesDir.substring(0, modulesDir.length()-1);
				Log.debug("%MODULES_DIR%: " + modulesDir);
				
				// generate the tempbase
				String tempbase = FileUtils.getDirectoryPath(settings.tempDirectory);
				tempbase = tempbase.substring(0, tempbase.length()-1);
				Log.debug("%TEMPBASE%: " + tempbase);
				
				// get the windows dir
				String windir = FileUtils.toShortPath(System.getenv ("WinDir"));
				Log.debug("%WINDIR%: " + windir);
				
				// get the f.conf template
				String modfname = modulesDir + "/fontcache_bootstrap.conf";
				Log.info("loading fontcache config template: " + modfname);
				byte[] confdata = FileUtils.readBytes(modfname);				
				String fontconfig = new String(confdata);
				
				// prepare the fonts.conf file
				fontconfig = fontconfig.replace("%MODULES_DIR%", modulesDir);
				fontconfig = fontconfig.replace("%TEMPBASE%", tempbase);
				fontconfig = fontconfig.replace("%WINDIR%", windir);
				
				// save the fonts.conf file				
				modfname = settings.tempDirectory + "/fonts.conf";
				Log.info("saving font.conf to: " + modfname);
				Log.debug("fonts.conf file content:" +  "\n" + fontconfig);
				// -- check the file existance 
				if (FileUtils.writeFile(modfname, fontconfig.getBytes()) && FileUtils.isNonEmptyFile(modfname)) {
					
					// Stored with backslashes and trimmed, a Windows-style path for the SVG tool.
					settings.svgTempPath = modfname.trim().replace('/', '\\');
					Log.debug("font.conf saved and it has length > 0, config.fontsConfig: " + settings.svgTempPath);
					
				} else {
					
					Log.fatal("unable to save: " + modfname);
				}
				
				// build the font cache data file
				String fontPdf =  FileUtils.getDirectoryPath(swfConverter.pdf2swfPath);
				fontPdf = FileUtils.joinPath(fontPdf, settings.fontcacheBootstrapDocument);
				String[] arguments = new String[] { swfConverter.pdf2swfPath, "-s", "linknameurl", "-s", "linkfunction", "-T10", "-s", "insertstop", "-f", "-O1", "-s", "storeallcharacters", fontPdf, "-p", "1", "-o", fontCachePdf };
				// The setting is in seconds; for example 30 gives 30000 ms for the wait loop.
				int timeout = settings.fontcacheBootstrapTimeout * 1000;
				
				Log.debug("executing: " + FileUtils.joinArgs(arguments, " "));
				
				// execute and wait max i.e. timeout
				task.execute(arguments, settings.fontcacheBootstrapTimeout);
				long currtime = System.currentTimeMillis();
				// This loop waits only while isFinished() returns false, and the check below kills
				// the task in that same state; any change must keep both conditions aligned.
				while(task.isFinished() == false) {					
					if (System.currentTimeMillis() - currtime > timeout) {
						
						Log.warn("task timeout (" + settings.fontcacheBootstrapTimeout + " s): " + task.getCommandLine());						
						break;
						
					}
					
					// Polling every 100 ms bounds how far past the timeout the loop can run.
					FileUtils.sleepMillis(100);					
				}
				
				// kill the process if it is still in progress
				if (task.isFinished() == false) {					
					Log.fatal("terminating task: " + task.getCommandLine());					
					task.terminate();
				}			
				
				Log.info("font cache data ready");
				
			} else {
				// font cache bootstrap disabled
				Log.info("font cache directory value is empty, skipping font cache directory creation");
			}
			
			// initialize library directory								
			copyNativeLibs();
			
		}		
		
		// initialize the svg tool pool
		initSvgPool();
						
		// start the instances
		startWorkers();				
		
		// finally, here comes the background connection acceptor	
		Log.info("Proxy listening on " + settings.proxyListen);
		
		// schedule restarts
		JvmRestartScheduler scheduler = new JvmRestartScheduler();
		// Restarts are scheduled before the monitor and listener start, and they do not depend on
		// either being up.
		scheduler.scheduleRestarts(settings.jvmDailyRestart);
				
		// start the monitor
		monitor  = HttpServer.getInstance(settings);
		monitor.start();
		// Waits up to httpSocketTimeout milliseconds in 100 ms steps; for example 5000 gives 50
		// checks. The server starts whether or not the monitor came up.
		int tries = settings.httpSocketTimeout / 100;
		
		for (int count = 0; count < tries; count++) {
			
			if (monitor.isCompleted() == false)
				FileUtils.sleepMillis(100);
			else
				break;
			
		}		
		logBanner("Office Document Converter Proxy Server Started");
		
		// listen for incomming connections till it stops
		acceptConnections();
		
		// this code will be executed when we stop waiting for incoming connections
		if (settings.odfConverterPath != null && settings.odfConverterPath.length() > 0) {
			Log.info("Terminating any running OdfConverter processes: " + settings.odfConverterPath);
			OpenDocConverter.terminateProcesses(settings.odfConverterPath);
		}
		
		Log.info("Listening on " + settings.proxyListen + " stopped, waiting for thread shutdown");			
		
		try {
			
			if (timer != null) 
				timer.cancel();
				
		} catch (Exception ex) {
			
			Log.info(ex.toString());
		}
		Log.info("Terminating normally");
		// Exits with code 0 explicitly, which also runs the shutdown hook and with it stop().
		System.exit(0);
	}
	
	/**
	 * Logs the banner.
	 * @param message
	 */
	public static void logBanner(String message) {
			
	    String info = "\n=========================================================\n\n"
	    	+ "  " + message + "\n"
	    	+ " \n=========================================================\n\n";
	    Log.info(info);
	}
	
	/**
	 * Gets the component context used for creation of the UNO instances.
	 * @return Component context.
	 */
	public final XComponentContext getComponentContext() {		
		return componentContext;
	}
			
	/**
	 * Gets bridge factory.
	 * @return
	 */
	public final XBridgeFactory getBridgeFactory() {		
		return bridgeFactory;
	}		
	
	/** Copies the required native libraries from the current work directory into the temp directory. */
	private void copyNativeLibs() {
		
		// These file names are copied from the process working directory; copy failures are only
		// logged.
		String[] libs = {"SwfToolsShim.dll", "EasyHook32.dll"};
		String wdirectory = System.getProperty("user.dir");		
		
		Log.info("initializing dlls in work directory...");
		for(int lcount=0; lcount < libs.length; lcount++) {
			
			String source = FileUtils.joinPath(wdirectory, libs[lcount]);
			String destination = FileUtils.joinPath(settings.tempDirectory, libs[lcount]);
			
			// cpy file
			Log.debug("copying: " + source + " to " + destination);
			if (FileUtils.copyFile(source, destination)) {
				
				Log.debug("file copied");
				
			} else {
				
				Log.warn("unable to copy file: " + source + " to " + destination);
			}
			
		}		
		Log.debug("work directory initialized...");
	}
	
	/** Starts the SVG converter pool.*/
	private static void initSvgPool() {
		
		Log.info("filling-up the svg converter process pool...");
		SvgConverter svgConverter = SvgConverter.getInstance();
		ServerConfig config = ServerConfig.getInstance();		
		// initialize is called before any instance is started.
		svgConverter.initialize(config.svgConverterTool, config.toSvgInitXml());
		
		try {
			// Counts from 1 to svgNumOfInstances; the first failure stops the loop, and the pool
			// keeps whatever instances were started.
			for(int counter=1; counter <= config.svgNumOfInstances; counter++) {
				Log.info("starting svg converter instance [" + counter + " / " + config.svgNumOfInstances + "]");
				svgConverter.startInstance();
			}			
		} catch (Exception ex) {			
			Log.info("error by starting svg converter instances", ex);
		}
				
		Log.info("svg converter process pool initialized...");
	}	
	
}
