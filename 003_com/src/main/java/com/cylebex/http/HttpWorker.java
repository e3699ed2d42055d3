package com.cylebex.http;

import com.cylebex.convert.ServerConfig;
import com.cylebex.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server worker offers handling of each socket request. 
 */
public final class HttpWorker implements Runnable {
	
	/** Thread name. */
	protected String name;
	
	/** Connection counter. */
	private AtomicInteger counter;
	
	/** Socket used by thread - send response directly. */
	private Socket socket; 
	
	/** The webserver configuration. */
	private ServerConfig config = null;
	
	/** Creates a new worker for the accepted socket. */
	HttpWorker(ServerConfig cfg, Socket sock, AtomicInteger cnt) {
		socket = sock;
		config = cfg;
		counter = cnt;
		// The name uses the count before this worker increments it, so it can differ from the name
		// set in run.
		name = Thread.currentThread().getName() + "-w-" + counter.get();
		
		// Checked at construction, so the server's accept loop catches the rejection and answers
		// busy.
		if (cnt.get() >= cfg.httpWorkersMax) {
			throw new RejectedExecutionException("too much load");
		}
	}

	// log
	
	private void logInfo(String m) {
		HttpServer.logInfo("[" + name + "] " + m);
	}
	private void logWarn(String m) {
		HttpServer.logWarn("[" + name + "] " + m);
	}

	
	
	/** Delegates the real execution and runs until interrupted or the request has been completed. */
	@Override
	public final synchronized void run() {
		counter.incrementAndGet();
		name = Thread.currentThread().getName() + "-w-" + counter.get();
		
		try {
			
			logInfo("worker executing the request");
			
			HttpRequestHandler request = new HttpRequestHandler(name, config, socket);
			
			// execute
			
			Thread t = null;
			// execute the request in its own thread
			t = new Thread(request, request.clientLabel);
			
			t.start();
			
			int i = 0;
			// polls of 100 ms for up to the response timeout (milliseconds)
			int max_i = (config.httpResponseTimeout/100);
			
		    while (i++ < max_i && request.isCompleted()) {
				FileUtils.sleep(100);			
			}
		    
		    // On timeout the handler thread is left running; only the client gets a busy reply and
		    // the socket is closed.
		    if (request.isCompleted()) {
		    	logWarn("worker timeout has occured");
		    	logWarn(sendBusyResponse(this.name, socket));
		    } else {
		    	logInfo("worker finished the request execution");
		    }
		    
		} catch (Exception e) {
			
		} finally {
			try {
				if (socket != null) {
					FileUtils.closeSocket(socket);
					socket = null;
				}
			} catch (Exception e) {
				;
			}
			
		} // -try (run)
		// Runs after the finally block, so the counter is decremented on every path, including a
		// caught exception.
		counter.decrementAndGet();
		
	}


	/** Send busy response if limit is exceeded. */
	public static String sendBusyResponse(String label, Socket socket) {
		StringBuffer response = new StringBuffer("[" + label + "] busy");
		
		try {
			
			if (socket.isClosed() || !socket.isConnected()) {
				return response.toString();
			}
			socket.setSoTimeout(HttpServer.socketTimeout);
			socket.setTcpNoDelay(true);
			
			BufferedInputStream bin = new BufferedInputStream(socket.getInputStream());
			
			// read max 1024 bytes
			int count = 0;
			// Part of the request is read before answering, up to 1024 bytes or until the socket
			// timeout.
			try { while (count++ < 1024 && bin.read() != -1) {} } catch (Exception e) { ; }
			
			PrintStream output = new PrintStream(socket.getOutputStream());
			output.print("HTTP/1.0 " + HttpStatus.HTTP_UNAVAILABLE + " Server Too Busy");
			output.write(HttpConstants.CRLF);
			output.write(HttpConstants.CRLF);
			output.print("busy");
			output.write(HttpConstants.CRLF);
			output.flush();
			// The socket is closed here, so callers must not use it afterwards.
			FileUtils.closeSocket(socket);
			
		} catch (Exception e) {}
		
		return response.toString();
	}

}
