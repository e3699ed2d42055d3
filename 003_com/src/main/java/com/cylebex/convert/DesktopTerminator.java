/*
 * Looks up the office Desktop service through the given component context and asks it to
 * terminate, on its own thread so the caller can start it and move on.
 */
package com.cylebex.convert;

import com.sun.star.frame.XDesktop;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Terminates the office desktop in a separate thread.
 */
public final class DesktopTerminator extends Thread {
	private XComponentContext xContext = null;

	public DesktopTerminator(XComponentContext xContext)
	{
		this.xContext = xContext;
	}

	public final void run()
	{
		// Failures while looking up or terminating the desktop are swallowed, and the thread
		// simply ends.
		try {
			String serviceName = "com.sun.star.frame.Desktop";
			XMultiComponentFactory xFactory = xContext.getServiceManager();
			Object desktopService = xFactory.createInstanceWithContext(serviceName, xContext);
			XDesktop xDesktop = (XDesktop) UnoRuntime.queryInterface(XDesktop.class, desktopService);
			xDesktop.terminate();
		} catch (Exception ex) {
			// ignore
		}
	}
}
