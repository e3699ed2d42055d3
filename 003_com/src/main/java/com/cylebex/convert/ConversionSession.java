/*
 * Opens a UNO session to an office process: connect builds a local bootstrap context, opens a
 * socket connection to the given host and port, creates a urp bridge over it, then switches to the
 * remote default context to create a Desktop whose component loader getDesktopLoader returns.
 * getDesktopLoader therefore returns null until connect has succeeded. disconnect disposes only
 * the bridge through disposeComponent and clears that reference. toPropertyValues is a static
 * helper that pairs names and values into PropertyValue entries.
 */
package com.cylebex.convert;

import com.cylebex.ConversionException;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * UNO session connected to an office instance through a socket bridge.
 */
public final class ConversionSession {
		
	/**
	 * Service factory.
	 */
	private XMultiServiceFactory serviceFactory = null;
	
	/**
	 * Component factory.
	 */
	private XMultiComponentFactory multiComponentFactory = null;
	
	/**
	 * Component context.
	 */
	private XComponentContext componentContext = null;

	/**
	 * Bridge instance.
	 */
	private XBridge bridge = null;
	
	/**
	 * Desktop loader.
	 */
	private XComponentLoader desktopLoader = null;

	/**
	 * The desktop.
	 */
	private Object desktop;

	/**
	 * Set by connect and used to build the connection string and the error messages.
	 */
	private String host;
	private String port;
	
	private int retryCount = 0;
	private int retryLimit = 0;
	
	/**
	 * Worker reference.
	 */
	private ConverterProcess worker = null;
		
	/**
	 * Converts.
	 * @param propertyNames
	 * @param values
	 * @return
	 */
	public static PropertyValue[] toPropertyValues(String[] propertyNames, Object[] values) {
		
		// The result length follows propertyNames, so values must be at least as long or an
		// ArrayIndexOutOfBoundsException is thrown, and extra values are ignored; for example
		// names {"Hidden"} with values {true} yield one entry Hidden=true.
		PropertyValue[] lProps = new PropertyValue[propertyNames.length];
		for (int lCount = 0; lCount < lProps.length; lCount++) {
			lProps[lCount] = new PropertyValue();
			lProps[lCount].Name = propertyNames[lCount];
			lProps[lCount].Value = values[lCount];
		}
		
		return lProps;
	}
	
	
	/**
	 * Connects to the office instance listening on the given host and port.
	 * @param serverHost
	 * @param serverPort
	 */
	public final void connect(String serverHost, String serverPort) {

		// Stored before the try block so the wrapping exception at the end can report them even
		// when bootstrapping fails.
		this.host = serverHost;
		this.port = serverPort;
		
		try {
			 
			componentContext = Bootstrap.createInitialComponentContext(null);			

		    if (componentContext == null) {
		        throw new ConversionException("Bootstrap.createInitialComponentContext has failed.", 1);
		    }
		
		    // The service manager contains all known services
	        XMultiComponentFactory lLocalServiceManager = componentContext.getServiceManager();
		    Object lObjectConnector = lLocalServiceManager.createInstanceWithContext("com.sun.star.connection.Connector", componentContext);

		    // Get a connection fromm ProxyServer
		    XConnector lXConnector = (XConnector)UnoRuntime.queryInterface(XConnector.class, lObjectConnector);		        
		    // For example host "localhost" and port "8100" give "socket,host=localhost,port=8100".
		    String lSAccept = "socket,host=" + this.host + ",port=" + this.port;
		    XConnection lXConnection = null;
		    lXConnection = lXConnector.connect(lSAccept);
		    if (lXConnection == null)	    	
		        throw new ConversionException("xConnector.connect returned null; host=" + this.host + " port=" + this.port, 1);

		    // Create a bridge component
		    Object lObjectBridgeFactory = componentContext.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", componentContext);
		    XBridgeFactory lXBridgeFactory = (XBridgeFactory)UnoRuntime.queryInterface(XBridgeFactory.class, lObjectBridgeFactory);
		    if (lXBridgeFactory == null) {
		        throw new ConversionException("Unable to query XBridgeFactory interface.", 1);
		    }
		    // The empty bridge name and null instance provider mean this side only fetches remote
		    // objects and offers none to the office process.
		    bridge = lXBridgeFactory.createBridge("", "urp", lXConnection, null);
		    if (bridge == null) {
		        throw new ConversionException("Unable to create bridge component.", 1);
		    }
		
		    // Create a ServiceManager from client OOo: get RemoteContext from Application Remote ServiceManager
		    Object lObject = bridge.getInstance("StarOffice.ServiceManager");
		    // The local bootstrap context is replaced here by the remote DefaultContext, and the
		    // factory is taken again from that context, so the Desktop below is created in the
		    // office process rather than locally.
		    multiComponentFactory = (XMultiComponentFactory)UnoRuntime.queryInterface(XMultiComponentFactory.class, lObject);
		    XPropertySet lPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, multiComponentFactory);
		    lObject = lPropertySet.getPropertyValue("DefaultContext");
		    componentContext = (XComponentContext)UnoRuntime.queryInterface(XComponentContext.class, lObject);
		    multiComponentFactory = componentContext.getServiceManager();
			
		    // Create remote Desktop in remote context via remote MCF
		    desktop = multiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", componentContext);
		    desktopLoader = (XComponentLoader)UnoRuntime.queryInterface(XComponentLoader.class, desktop);

		    // Assigned only while still null, so a second connect on the same object keeps the
		    // factory from the first connection.
		    if (serviceFactory == null)
		        serviceFactory = (XMultiServiceFactory)UnoRuntime.queryInterface(XMultiServiceFactory.class, multiComponentFactory);

		} catch (Exception ex) {
			// Any exception thrown in the try block, including the ConversionExceptions raised
			// above, is rewrapped with host and port and the original as cause.
			throw new ConversionException("Unable to initialize connection; host=" + this.host + ", port=" + this.port, 1, ex);
		}

	}
	
	/**
	 * Disposes the component.
	 * @param xComponent
	 */
	public static void disposeComponent(Object xComponent) {							
		// A null argument or an object without XComponent is a no-op, and any failure during
		// dispose is swallowed.
		if (xComponent == null) {				
			return;
		}
		
		try {				
		    XComponent lXComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, xComponent);
		    if (lXComponent != null) {
		    	lXComponent.dispose();			        			        
		    }
		    
		} catch (Exception ex) {		    
		}		
	}

	/**
	 * Disconnects all connected entities.
	 */
	public final void disconnect() {
		try {			
			// Disposing the bridge ends the session; the desktop, loader and factory fields are
			// left untouched.
			disposeComponent(bridge);
			bridge = null;
		} catch (Exception ex) {			
			ex.printStackTrace();
		}
	}	
	
	public final XComponentLoader getDesktopLoader()
	{
		return desktopLoader;
	}
}
