package com.brinemex.pdfone;

/**
 * Manages the license key activation of PDFOne.
 */
public final class PDFOne
{
	private static boolean activated;
	private static String authorizationKey = "";
	private static boolean trialMode =  true;
	
	private PDFOne()
	{	
	}
	
	static boolean isTrialMode() { return trialMode; }
	
	public static void activate(String authorizationKey, String productKey) 
	{
		if (authorizationKey == null || productKey == null)
		{
			activated = false;
		}
		
		if (authorizationKey == "" || productKey == "")
		{
			activated = false;
		}
		
		try
		{
			PDFOne.activated = KeyVerifier.verifyKey(authorizationKey, productKey);
		}
		catch(Exception e)
		{
			activated = false;
		}
		
		if (PDFOne.activated)
			trialMode = authorizationKey.equals(PDFOne.authorizationKey);
		else
			trialMode = true;
	}
	
	/**
     * Returns whether PDFOne was activated
     * @return true, if PDFOne is activated, false otherwise     
     */
	static boolean isActivated()
	{
		return PDFOne.activated;
	}
}
