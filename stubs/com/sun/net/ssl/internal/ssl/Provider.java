package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the old JDK's com.sun.net.ssl.internal.ssl.Provider (JSSE), which JDK 17 no longer
 * has. It carries the name of the JDK's own TLS provider, SunJSSE, which is installed already, so
 * Security.addProvider leaves the list as it is and SunJSSE does the work.
 */
public final class Provider extends java.security.Provider {

    private static final long serialVersionUID = 1L;

    public Provider() {
        super("SunJSSE", "17", "SunJSSE, the JDK's TLS provider");
    }
}
