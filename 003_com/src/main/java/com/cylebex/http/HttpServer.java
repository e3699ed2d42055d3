/*
 * Listens on the configured host and port, over TLS when `httpSslEnabled` is set, and hands each
 * accepted socket to an `HttpWorker` on a fixed-size thread pool. The inherited state is shared
 * between threads: 2 means running, 1 means a stop was requested and 0 means stopped. `start()`
 * runs `run()` on a new thread, and `stop()` sets state 1, then closes the listening socket to
 * release the blocked `accept`. `getInstance` must be called first, because it supplies `config`.
 */
package com.cylebex.http;

import com.cylebex.convert.Log;
import com.cylebex.convert.ServerConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class HttpServer extends StatefulWorker implements Runnable {
	
	/** Log prefix. */
	private static String logPrefix = "[http-server]";

	/** HttpWorker thread pool. */
	private ExecutorService executor = null;

	/** The listening socket. */
	private volatile ServerSocket socket = null;
	
	/** Worker queue. */
	private BlockingQueue queue = null;	
	
	/** Thread counter for workers - stop creating new threads, when too busy. */
	private AtomicInteger workerCounter = new AtomicInteger();

	/** The singleton instance. */
	private static HttpServer instance = null;
	
	/** The webserver configuration. */
	protected ServerConfig config = null;
	
	/** Global socket timeout. */
	protected static int socketTimeout = 5000;
	
	/** Global connection timeout. */
	protected static int connectionTimeout = 180000;
	
	// SINGLETON OBJECT 
	
	/** Creates required reference to itself. */
	protected HttpServer() {  }

	/** Get it static method with initialization semantics. */
	public static synchronized HttpServer getInstance(ServerConfig config) {

		// Config is stored only when the singleton is first created; later calls keep that config
		// but still overwrite the static timeouts from the config they pass.
		if (instance == null) {
			instance = new HttpServer();
			instance.config = config;
		}

		socketTimeout = config.httpSocketTimeout;
		connectionTimeout = config.httpResponseTimeout;
		
		return instance;
	}

	// LOG
	
	/** Log programs messages. */
	protected static void logInfo(String message) {
		Log.info(logPrefix + " " + message);
	}
	
	protected static void logWarn(String message) {
		Log.log(logPrefix + " " + message);
	}

	protected static void logError(String message, Exception e) {
		Log.log(logPrefix + " " + message + "\n" + e.toString());
	}

	// RUN
	
	/** Main loop running until interrupted. */
	@Override
	public void run() {
		
		try {
			
			logInfo("starting...");
			
        	// The queue capacity equals the pool size, so at most `httpWorkersMax` workers run and
        	// as many wait; beyond that `execute` throws `RejectedExecutionException`.
        	queue = new ArrayBlockingQueue(config.httpWorkersMax);
        	executor = new ThreadPoolExecutor(config.httpWorkersMax, config.httpWorkersMax, 
        			socketTimeout, TimeUnit.SECONDS,  queue);
        	
        	logInfo("created queue pool: " + config.httpWorkersMax);

        	logInfo("binding to: " + config.httpListen);
        	
    		InetAddress localhost = InetAddress.getByName(config.httpHost);

    		socket = null;
    		
	        if (config.httpSslEnabled) {
	        	
	        	// An empty keystore path or password leaves the system property untouched, so the
	        	// JVM's default setting applies.
	        	if (config.httpSslKeystore.length() > 0) {
	        		System.setProperty("javax.net.ssl.keyStore", config.httpSslKeystore);
	        	}
	        	if (config.httpSslPassword.length() > 0) {
	        		System.setProperty("javax.net.ssl.keyStorePassword", config.httpSslPassword);
	        	}
	        	
	        	SSLServerSocketFactory sslServerSocketFactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
	        	// A backlog of -1 selects the implementation's default backlog.
	        	SSLServerSocket server = (SSLServerSocket)sslServerSocketFactory.createServerSocket(config.httpPort, -1, localhost);
	        	socket = server;
	        } else {
	        	socket = new ServerSocket(config.httpPort, -1, localhost);
	        }
	        
			logInfo("binded to: " + config.httpListen);

			// states: 2 = running, 1 = stop requested, 0 = stopped
			setState(2);

			HttpWorker thread = null;
			Socket accepted = null;
			
			// The loop ends once `stop()` has set state 1, or when the state is 0.
			while (1 != getState()
				&& 0 != getState()) {
				try {
					
					accepted = socket.accept();

					// The `HttpWorker` constructor itself throws `RejectedExecutionException` once
					// its counter reaches `httpWorkersMax`; that is handled the same way as a pool
					// rejection.
					thread = new HttpWorker(config, accepted, workerCounter);
					
					executor.execute(thread);

				} catch (IOException ioe) {

					// `accept` also fails when `stop()` closes the socket, so the error is logged
					// only while the state is still running.
					if (2 == getState()) {
						logError("accept failed", ioe);
					}

				} catch (RejectedExecutionException ree) {
					
					Log.error(logPrefix + " " +	"too many concurrent requests, please increase (double) the parameter " +
							"http_workers_max in proxyserver_jar.properties file");
					
					// If the constructor threw, `thread` still holds the previous worker, so its
					// name is used; on the very first connection the current thread's name is
					// used. The client gets a 503 before its socket is closed.
					logWarn(HttpWorker.sendBusyResponse(thread != null ? thread.name : 
						Thread.currentThread().getName(), accepted));
				}

			}
			
			// Throwing here routes a normal stop through the same logging path as an interrupt.
			throw new InterruptedException("Http Server stop request");
			
		} catch (InterruptedException ex) {
			logInfo("stopping server...");
			
		} catch (Exception e) {
			Log.error("unknown exception", e);
			
		} 
		
		// The volatile field is read once, so the null check and the `close` use the same
		// reference.
		ServerSocket listening = socket;
		if (listening != null) {
			try {
				listening.close();
			} catch (IOException e) {
			}
		}
		if (executor != null) {
			// `shutdown` lets running and queued workers finish and accepts no new ones.
			executor.shutdown();
		}
		
		// State 0 is what `stop()` polls for.
		setState(0);
		logInfo("server stopped");
	}

	/** Initiates startup semantics. */
	public final synchronized void start() {

		if (this.config.httpSslEnabled) {
			// `logPrefix` is static, so this also changes the prefix used by `HttpWorker` logging.
			logPrefix = "[https-server]";
		}
		
		try {
			
			// The server starts only from the stopped state; otherwise the call returns silently.
			if (0 != getState()) return;
			
			worker = new Thread(this);
			worker.start();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Fires up the stop condition.*/
	public final void stop() {
		
		try {
			
			setState(1);
			// accept blocks until a connection arrives; closing the socket makes a pending
			// accept return, so the state check runs.
			ServerSocket listening = socket;
			if (listening != null) {
				listening.close();
			}
			worker.interrupt();
			
			// Waits at most 20 × 100 ms = 2 s for state 0, then returns either way.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				if (getState() == 0) {
					return;
				}
			}
			
		} catch (InterruptedException e) {
		} catch (Exception e) {

		} 
		
	}
	
	
	
}
