package com.cylebex.http;

import static com.cylebex.http.HttpConstants.CRLF;

import com.cylebex.Commander;
import com.cylebex.convert.ServerConfig;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;
import com.licensing.client.FeatureEncoder;
import com.licensing.client.LicenseError;
import com.licensing.client.LicenseErrors;
import com.licensing.client.LicenseRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <b>HttpRequestHandler</b> This class is responsible for servicing individual
 * HTTP Requests.
 *
 * It implements the Runnable class so that it can be spawned off into separate
 * threads thus servicing multiple requests at the same time.
 */
public final class HttpRequestHandler extends HttpServer implements Runnable {

    /* client information */
    protected String clientLabel;
    private String clientAddress = "";
    private InputStream input;
    private PrintStream output;
    /* request information */
    private String requestText;
    private String requestTarget;
    private String requestPath;
    private String                      queryString;
    private LinkedHashMap params;
    private LinkedHashMap                 headers;
    private volatile boolean            responseSent = false;
    private ArrayList                   pathSegments;
    /* response information */
    
    private HttpStatus status = HttpStatus.HTTP_OK;
    private String contentType = "text/html; charset=UTF-8";
    private int contentLength = 0;
    /* variable */
    private byte[] buffer = new byte[65536];
    private Socket socket;
    /* static */
    private static Hashtable  mimeTypes = new Hashtable ();

    /*
     * Creates the HttpRequestHandler.
     *
     * @param clientLabel label used in the log messages
     * @param config      the server configuration
     * @param socket      the connection to the client.
     */
    HttpRequestHandler(String clientLabel, ServerConfig config, Socket socket) {
        this.clientLabel = clientLabel;
        this.socket = socket;
        this.config = config;
        setState(2);
    }

    /**
     * logs an information message.
     */
    private void logInfo2(String msg) {
        logInfo("[" + clientLabel + "] " + msg);

    }
    /**
     * logs a warning message
     */
    private void logWarning(String msg) {
        logWarn("[" + clientLabel + "] " + msg);

    }
    /**
     * logs an exception message.
     */
    private void logException(String msg, Exception ex) {
        logError("[" + clientLabel + "] " + msg, ex);
    }
    /**
     * masks license key values in text that is written to the log.
     */
    private static String maskLicenseKey(String text) {
        // Case-insensitive and stops at "&" or whitespace, e.g. "a=1&licensekey=ABC&b=2" logs as
        // "a=1&licensekey=***&b=2".
        return text == null ? null : text.replaceAll("(?i)(licensekey=)[^&\\s]*", "$1***");
    }
    /**
     * escapes text that is echoed into an HTML response.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again, e.g. "<a&b>" becomes "&lt;a&amp;b&gt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    /**
     * Handles a single client request: reads it, dispatches it by path and
     * closes the connection afterwards.
     */
    public final synchronized void run() {
        setState(2);
        try {
            logInfo2("handling client request");
            /*
            *
            *    SET UP INPUT AND OUTPUT STREAMS AND GET FILE DATA
            *
            */
            input = new BufferedInputStream(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream());
            responseSent = false;
            // Bounds each blocking read so a silent client cannot hold this thread indefinitely.
            socket.setSoTimeout(socketTimeout); // read timeout
            socket.setTcpNoDelay(true);  // reduce latency...

            // init globals
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            try {
                // read the request from the client
                readRequest();
                // parse the restful path
                parsePath();
                // Dispatch compares against requestPath as rewritten by parsePath; the license
                // path is matched case-sensitively and is left unchanged by parsePath.
                if ("/convert2swf".equalsIgnoreCase(requestPath) || "attributes".equalsIgnoreCase(requestPath)) {
                    // run the conversion in a child thread so that a timeout can be applied
                    runWithTimeout();
                } else if ("/runtime_info".equalsIgnoreCase(requestPath)) {
                    sendRuntimeInfo();
                } else if ("/favicon.ico".equalsIgnoreCase(requestPath)) {
                    sendFile(requestPath);
                } else if ("/".equalsIgnoreCase(requestPath) || "/index.htm".equalsIgnoreCase(requestPath) || "/index.html".equalsIgnoreCase(requestPath)) {
                    sendStatusPage();
                } else if ("/License/ClientViewer".equals(requestPath)) {
                    sendLicenseInfo();
                } else if (requestTarget != null) {
                    send404(requestTarget);
                } else {
                    logInfo2("request contains no data");
                }
            } catch (Exception ex) {
                logException("an unhandled exception while handling client request", ex);
            } finally  {
                // Clean up
                FileUtils.closeQuietly(socket);
            }
        } catch (Exception ex) {
            logException("unhandled exception", ex);
        }
        setState(1);
    }
    /**
     * reads the request string from the client socket. Basically,
     * it loads it into a buffer until the CR/NL or the entre buffer
     * is filled.
     */
    private void readRequest() throws IOException {
        int r, n = 0;

        readLoop:
        while (n < 65536) {
            if ((r = input.read(buffer, n, 65536 - n)) == -1) {
                FileUtils.closeQuietly(socket);
                return;
            }
            int start = n;
            n += r;
            for (int i = start; i < n; i++) {
                // Reading stops at the first CR or LF in any chunk, or once all 65536 bytes are
                // filled; requestText then holds exactly the bytes these reads returned, so header
                // lines appear only if they arrived in the same reads.
                if ((buffer[i] == '\n') || (buffer[i] == '\r')) {
                    break readLoop;
                }
            }
        }

        clientAddress = socket.getInetAddress().getHostAddress();
        requestText = new String(buffer);
        logInfo2("request from " + clientAddress + "\n" + maskLicenseKey(requestText));
        
        // Only GET is served; the reply echoes the first five request bytes.
        if (buffer[0] != 'G' || buffer[1] != 'E' || buffer[2] != 'T' || buffer[3] != ' ') {
            /* we handle only GET */
            logWarning("unsupported method on request from: " + clientAddress);
            output.print("HTTP/1.1 " + HttpStatus.HTTP_BAD_METHOD + " unsupported method type: ");
            output.write(buffer, 0, 5);
            output.write(CRLF);
            output.flush();
            FileUtils.closeQuietly(socket);
            return; // bad method
        }
        int i = 4;
        while (i < n && buffer[i] != ' ') {
            i++;
        }
        
        parseHeaders();

        // The target runs from just after "GET " to the next space or the end of the read data,
        // e.g. "GET /convert2swf?x=1 HTTP/1.1" gives "/convert2swf?x=1", path "/convert2swf" and
        // query "x=1".
        requestTarget = requestText.substring(4, i).trim();
        logInfo2("request from " + clientAddress + ": " + maskLicenseKey(requestTarget));
        
        int queryPos = requestTarget.indexOf('?');
        if (queryPos == -1) {
            requestPath = requestTarget;
            queryString = "";
        } else {
            requestPath = requestTarget.substring(0, queryPos);
            queryString = requestTarget.substring(queryPos + 1);
        }
        StringTokenizer st = new StringTokenizer(queryString, "&");
        String        p[];

		this.params = new LinkedHashMap();

        while (st.hasMoreTokens()) {
            String param = FileUtils.unescape(st.nextToken()).trim();
            p = FileUtils.split(param, "=");
        	if (p[0].length() > 0) {
                p[1] = URLDecoder.decode(p[1],"UTF-8");
                // For a repeated key the last value wins, but the key keeps the position of its
                // first occurrence.
                params.put(p[0], p[1]);
            }
            
            // The response timeout is applied for every "resptimeout" token, before the command
            // runs.
            if ("resptimeout".equals(p[0])) {
				FileUtils.applyResponseTimeout(p[1]);
			}
        }
    }
    
    private void parseHeaders() {
        this.headers = new LinkedHashMap();
        
        // Every line containing a colon becomes an entry. Keys keep the case the client sent, so
        // lookups such as "user-agent" match only that exact spelling.
        StringTokenizer st = new StringTokenizer(requestText, "\n");
        while (st.hasMoreTokens()) {
            String header = FileUtils.unescape(st.nextToken()).trim();

            if (header.indexOf(":") != -1) {
                String p[] = FileUtils.split(header, ":");
                if (p[0].trim().length() > 0) {
                    headers.put(p[0].trim(), p[1].trim());
                }
            }
        }
    }
    
    private void parsePath() {
        // The REST-ful API requires the parsing of the path
        this.pathSegments = new ArrayList();
        // Currently our mapping method supports convert2swf and Attributes

        if (requestPath == null || requestPath.length() == 0 || requestPath.indexOf('/') == -1) {
            // parse no further
            return;
        }
        // skip the license controller
        if ("/License/ClientViewer".equals(requestPath)) {
            return;
        }

        StringTokenizer st = new StringTokenizer(requestPath, "/");
            
        // Tokenize the path '/attributes/filename.ext'
        while (st.hasMoreTokens()) {
            String token = FileUtils.unescape(st.nextToken()).trim();
            if (token.length() > 0) {
                pathSegments.add(token);
            }
        }

        // For two or more segments only the last one is dispatched on, e.g. "/foo/pagecount" gives
        // segments [foo, pagecount], requestPath "pagecount", then "attributes" with pagecount=1
        // and restroot=foo. A single-segment path keeps its leading slash, so the bare-name checks
        // below never match it.
        if (pathSegments.size() > 1) {
            // get the last segment
            requestPath = (String) pathSegments.get(pathSegments.size() - 1);
        }
        // Modify properties set based on web-path pattern
        
        if ("attributes".equalsIgnoreCase(requestPath)) {
            // INSERT ATTRIBUTES ATTRIBUTE TO INSTRUCT THE COMMANDER TO OPERATE IN ATTRIBUTES MODE.
            params.put("attributes", "1");
        }
        if ("pagecount".equalsIgnoreCase(requestPath)) {
            // SURROUNDING ATTRIBUTES ATTRIBUTE TO INSTRUCT THE COMMANDER TO OPERATE IN ATTRIBUTES MODE.
            requestPath = "attributes";
            params.put("attributes", "1");
            // REST-ful attribute
            params.put("pagecount", "1");
        }
        if ("documentcontenttype".equalsIgnoreCase(requestPath)) {
            // SURROUNDING ATTRIBUTES ATTRIBUTE TO INSTRUCT THE COMMANDER TO OPERATE IN ATTRIBUTES MODE.
            requestPath = "attributes";
            params.put("attributes", "1");
            // REST-ful attribute
            params.put("documentcontenttype", "1");
        }
        if ("documentcontenttype_pagecount".equalsIgnoreCase(requestPath) || "pagecount_documentcontenttype".equalsIgnoreCase(requestPath)) {
            // SURROUNDING ATTRIBUTES ATTRIBUTE TO INSTRUCT THE COMMANDER TO OPERATE IN ATTRIBUTES MODE.
            requestPath = "attributes";
            params.put("attributes", "1");
            // REST-ful attributes
            params.put("documentcontenttype", "1");
            params.put("pagecount", "1");
        }
        if (pathSegments.size() > 0) {
            params.put("restroot", pathSegments.get(0));
        }
    }
    /*
    * Wrapper for executing the actual request in a ServiceThread so that we can control the timeout
    */
    private void runWithTimeout() {
        // setup my handler

        Thread    jobThread = new ServiceThread(this);

        try {
            // wait in steps of 100 ms until the response is sent or the timeout is reached
            jobThread.start();
            // i counts milliseconds in 100 ms steps, e.g. a connectionTimeout of 30000 allows up
            // to 300 joins. responseSent is volatile because the job thread sets it.
            for (int i = 0; i < connectionTimeout && !responseSent; i += 100) {
                jobThread.join(100);
            }
            if (!responseSent) {
                if (FileUtils.unescape((String) params.get("enterprise")).length() == 0) {
                    // enterprise requests already got their headers in runCommander
                    contentLength = 0;
                    sendHeaders(null);
                }
                // connectionTimeout is in milliseconds; the message reports whole seconds.
                sendBody("ERROR: response timeout has occured (" + (connectionTimeout / 1000) + " secs)");
            }
        } catch (InterruptedException ie) {}
    }

    /**
     * Answers a client viewer license request with the licensed client features.
     */
    private void sendLicenseInfo() {

        String  version = (String)params.get("v");
        String  ivParam = (String)params.get("iv");
        String  product = (String)params.get("p");
        boolean debug = FileUtils.isTrue((String) params.get("debug"));

        String  clientFeature = null;
        
        // Stays unlicensed, or becomes expired, if anything below throws; a missing or expired
        // license is only reported, and the feature string is still sent with 200 when encoding
        // succeeds.
        status = HttpStatus.HTTP_PRODUCT_UNLICENSED;

        try {
            ServerConfig config = ServerConfig.getInstance();
            LicenseRecord licenseState = LicenseRecord
                    .find(config.solutionName,config.licenseKey);

            if (licenseState == null) {
                LicenseErrors.report(LicenseError.fromCode(LicenseError.NOT_LICENSED.getCode()));
            } else if (licenseState.isExpired()) {
                logWarning("Product license is expired");
                status = HttpStatus.HTTP_LICENSE_EXPIRED;
               LicenseErrors.report(LicenseError.fromCode(LicenseError.NOT_LICENSED
                                .getCode()));
            }

            clientFeature = FeatureEncoder.encode(version, ivParam, product);
            if(ServerConfig.getInstance().debug || debug){
                logInfo2("\n\nINFO: getLicensedFeatures: version=" + version + " ivParam="+ " product=" +
                        product + " clientFeature=" + clientFeature);
            }
            status = HttpStatus.HTTP_OK;

        } catch (Exception e) {
            clientFeature = null;
            logWarning("\n\nERROR: License Info exception: " + e.toString() + " version=" + version + " ivParam=" + ivParam+ "  product=" + product+"\n");
        }

        // setStatus writes the headers with the failure status and no Content-Length, followed by
        // the reason phrase as the body.
        if (clientFeature == null) {
            logWarning("Unable to determine client feature. Sending response: "+ status);
            setStatus(status);
            output.print(status.getReason());
            output.flush();
        } else {
            // Content-Length here counts characters, so it equals the byte count only while the
            // encoded string is single-byte.
            contentLength = clientFeature.length();
            sendHeaders(null); // default file type, no matter
            output.print(clientFeature);
            output.flush();
        }

    }

    public final void runCommander() {
        final Commander    application;
        boolean keepAlive = false;

        // Insertion order sets the argument order: solution and licensekey first, then proxy and
        // modules, then the request parameters. Putting an existing key again keeps its first
        // position.
        LinkedHashMap parameters = new LinkedHashMap();
        if (FileUtils.unescape((String) params.get("solution")).length() > 0) {
        	parameters.put("solution", params.get("solution"));
        }
        if (FileUtils.unescape((String) params.get("licensekey")).length() > 0) {
        	parameters.put("licensekey", params.get("licensekey"));
        }
        if (FileUtils.unescape((String) params.get("enterprise")).length() > 0) {
            // Enterprise requests get a 200 status line and headers before the command runs and
            // with no Content-Length, so the later status and content type never reach the client.
            keepAlive = true;
            try {
				output.print("HTTP/1.0 " + HttpStatus.HTTP_OK);
				output.write(CRLF);
    			output.print("Server: convert2swf - library version 7.0.2018.5676");
	    		output.write(CRLF);
    			output.print("Date: " + FileUtils.httpDate());
				output.write(CRLF);
	    		output.print("Last-Modified: " + FileUtils.httpDate());
		    	output.write(CRLF);
    			output.print("Content-Type: " + "text/html; charset=UTF-8");
				output.write(CRLF);
	    		output.write(CRLF);
			} catch (IOException _ex) { }
        }

        // add the proxy and modules configuration
        parameters.put("proxyserver", config.proxyHost + ":" + config.proxyPort);
        parameters.put("modulesdir", "../modules/");
        
        String key;
        
        Iterator i_params = params.keySet().iterator();
        
        while (i_params.hasNext()) {
            key = (String) i_params.next();
            // Request values cannot replace the proxy or modules settings put above.
            if ("proxyserver".equals(key) || "modulesdir".equals(key)) {
                // server-side configuration is not taken from the request
                continue;
            }
            parameters.put(key, params.get(key));
        }
        ArrayList a_params = new ArrayList();
        Iterator i = parameters.keySet().iterator();
        StringBuffer paramString = new StringBuffer();
        StringBuffer entry;
        while (i.hasNext()) {
            key = (String) i.next();
            entry = new StringBuffer();
            entry.append(key).append("=").append((String)parameters.get(key));
            a_params.add(entry.toString());
            paramString.append(entry).append(" ");
        }
        logInfo2("commander parameter list: " + maskLicenseKey(paramString.toString()));
        String[] args = new String[a_params.size()];
        a_params.toArray(args);
        application = new Commander();
        application.retrySeconds = ServerConfig.defaultRetryDelay;
        application.maxAttempts = ServerConfig.defaultTaskLoopRetryMax;
        application.quiet = true;
        application.run(args);

        // ok, but equally important is that the proper contenttype and response headers get set
        String content = application.getOutputLines();
        if (application.getSettings().status.isError()) {
            // uh-o, we have an error to report
            // surround the error in JSON
            if(!FileUtils.isBlank(application.getSettings().errorJson)){
                content = application.getSettings().errorJson;
            }else if(!FileUtils.isBlank(content)){
                if(!content.startsWith("{")){
                    content = "{\"error\":\"" + content + "\"}";
                }
            } else {
                //UNKNOWN ERROR OCCURRED
                content = "{\"error\":\"Unknown error, please contact administrator of this application.\"}";
            }
        }

        // Only content that looks like a JSON object after trimming is labelled as JSON; anything
        // else keeps the current content type.
        if(content.trim().startsWith("{")&&content.trim().endsWith("}")){
            this.contentType = "application/json; charset=UTF-8";
        }

        // complete primary "transaction"... ie. send response headers with proper header information
        this.contentLength = content.getBytes().length + 2;
        // HTTP_NULL means the command set no status; it is answered as 200.
        status = application.getSettings().status == HttpStatus.HTTP_NULL ? HttpStatus.HTTP_OK : application.getSettings().status;
        if (!keepAlive) {
            // enterprise requests already got their headers above
        	sendHeaders(null); // default file type, no matter
        }

        // Send the content
        sendBody(content);
    }
    /**
    * sendBody does the actual output of the "body" content and closes the
    * output. Only the first call sends anything.
    *
    * @param content   the string to pass.
    */
    private void sendBody(String content) {
        // Only the first call writes and closes the output, so the timeout path and the job thread
        // cannot both send a body.
        if(responseSent){
            return;
        }
        responseSent = true;
        try  {
            
            output.print(content);
            output.write(CRLF);
            
            // FINISH UP RESPONSE
            output.close();
        } catch (IOException ioe) {
        }
    }
    
    private void sendRuntimeInfo() throws IOException {
        sendStatusPage();
        output.print("Runtime Information");
        output.write(CRLF);
        
        // Environment variables are listed only when the configured host is a loopback name; this
        // checks server configuration, not the client address.
        if ("localhost".equals(config.httpHost) || "127.0.0.1".equals(config.httpHost)) {
            Map env = System.getenv();
        
            for (Iterator i = env.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                String value = (String) env.get(key);
            
                output.print(key + "=" + value + "<br />");
                output.write(CRLF);
            
            }
        }
        
    }
    
    private void sendStatusPage() throws IOException {
        sendHeaders(null);
        output.print("Contoso Prizm Service is running.<br />");
        output.write(CRLF);

        output.print("Version: 7.0.2018.5676<br />");
        output.write(CRLF);

        output.print("Copyright (c) 2013 Contoso Ltd. All rights reserved.<br /><br />");
        output.write(CRLF);
       
        ConfigHolder configHolder = new ConfigHolder();
        configHolder.load(config.solutionName, config.licenseKey, true);

        output.println("Solution name: " + config.solutionName + "<br />\n");
        output.println("License status: " + configHolder.getLicenseStatus() + "<br />\n" + "<br />\n" );

        output.write(CRLF);
        
        output.print((FileUtils.systemInfo()).replace("\n","<br />\n"));
        output.write(CRLF);
        
        output.print("Server Time: " + new Date());

        output.write(CRLF);
        
    }
    /**
     * Send the HTTP response headers for the text response.
     *
     * @param resource   file type
     */
    private void sendHeaders(File resource) {
        try  {
            boolean noHeaders = false;
            if (headers != null) {
                // A client whose user-agent contains "Convert2SWF Client" always gets a 200 status
                // line; the other headers are still sent.
                noHeaders = FileUtils.unescape((String) headers.get("user-agent")).indexOf("Convert2SWF Client") >= 0;
            }
            // STATUS
            if(!noHeaders
             && status!=HttpStatus.HTTP_NULL){
                output.print("HTTP/1.1 " + status);
            }else{		    
                 output.print("HTTP/1.1 " + HttpStatus.HTTP_OK);
            }
            output.write(CRLF);
            // SERVER
            output.print("Server: convert2swf - library version 7.0.2018.5676");
            output.write(CRLF);
            // DATE
            output.print("Date: " + FileUtils.httpDate());
            output.write(CRLF);               
            if (resource != null) {
                // LAST-MODIFIED
                output.print("Last-Modified: " + new Date(resource.lastModified()));
                output.write(CRLF);
                // CONTENT-TYPE
                String ext = "." + (FileUtils.fileExtension(resource.getAbsolutePath()));              
                // The lookup key includes the leading dot; only ".ico" is registered, in sendFile.
                output.print("Content-Type: " + mimeTypes.get(ext));
                output.write(CRLF);
                // CONTENT-LENGTH
                if(resource.length()>0){
                    output.print("Content-Length: " + resource.length());
                    output.write(CRLF);
                }
            } else {
                // LAST-MODIFIED
                output.print("Last-Modified: " + FileUtils.httpDate());
                output.write(CRLF);
                // CONTENT-TYPE
                if (contentType != null && contentType.length() > 0) {
                    output.print("Content-Type: " + contentType);
                } else {
                    output.print("Content-Type: " + "text/plain; charset=UTF-8");
                }
                output.write(CRLF);
                // CONTENT-LENGTH
                if(contentLength>0){
                    output.print("Content-Length: " + contentLength);
                    output.write(CRLF);
                }
            }
            // CONNECTION
            output.print("Connection: Close");
            output.write(CRLF);
            // BLANK
            output.write(CRLF);
            // ALL DONE!!!
        } catch (IOException ioe) {
        }
    }

       /* UTILITY FUNCTIONS */
    /**
    * HTTP HELPER Sends a HTTP 404 response...
    */
    private void send404(String resource) {
        // Headers go out first, then the plain-text body; the echoed values are HTML-escaped
        // because the client supplied them.
        setStatus(HttpStatus.HTTP_FILE_NOT_FOUND);
         
        output.println("404 Not Found\n\nThe requested resource was not found: " + escapeHtml(resource) + "\n");
        output.println("scriptName = " + escapeHtml(requestPath));
    }
    /**
     * HTTP HELPER
     * Sends a file to client.
     *
     * If the file does not exist a 404 error is sent. For a directory only
     * the headers are sent.
     *
     * @param resource   the path of the resource to send to the client.
     */
    private void sendFile(String resource) throws IOException {
        mimeTypes.put(".ico", "image/vnd.microsoft.icon");

        // The leading "/" is dropped before the path is resolved.
        String path = FileUtils.resolvePath(resource.substring(1));
        File resourceFile = new File(path);
        File fileToSend = resourceFile;
        if (!fileToSend.exists()) {
            send404(resource);
            return;
        }    
        InputStream is = null;
               
        sendHeaders(fileToSend);
        
        // For a directory only the headers are sent.
        if (!fileToSend.isDirectory()) {
            try  {
                is = new FileInputStream(fileToSend.getAbsolutePath());
                int r;
               
                // Reuses the request buffer, which is no longer needed once the request has been
                // parsed.
                while ((r = is.read(buffer)) > 0) {                   
                    output.write(buffer, 0, r);
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    private void setStatus(HttpStatus status) {
        this.status = status;
        sendHeaders(null);
    }
}
