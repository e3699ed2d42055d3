package com.brinemex.xtremefontengine;

/**
 * XFEException is the base class for exceptions of the font engine.
 */
public class XFEException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
     * Create an XFEException
     */
    public XFEException()
    {
        super();
    }

    /**
     * Create an XFEException with exception details.
     * @param aMsg Message for this exception object
     */
    public XFEException(String aMsg)
    {
        super(aMsg);
    }
}
