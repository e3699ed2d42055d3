package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * The PdfEmailSettings class contains the email settings required to send an email.
 */
public class PdfEmailSettings {

	/**
     * Email recipient type TO.
     */
	public static final int RECIPIENT_TYPE_TO = 0;

    /**
     * Email recipient type CC.
     */
	public static final int RECIPIENT_TYPE_CC = 1;

    /**
     * Email recipient type BCC.
     */
	public static final int RECIPIENT_TYPE_BCC = 2;

    /**
     * Email settings type for Gmail.
     */
    public static final int EMAIL_SETTINGS_TYPE_GMAIL = 1;

    /**
     * Email settings type for Hotmail.
     */
    public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;

    /**
     * Email settings type for Yahoo.
     */
    public static final int EMAIL_SETTINGS_TYPE_YAHOO = 3;

    private static final int startTlsPort = 25;
    private static final int sslPort = 465;
    private static final int sslPortAlt = 465;

    private static final String gmailHost = "";
    private static final String hotmailHost = "";
    private static final String yahooHost = "";

    static Class ownerClass;
    static Class interfaceClass;
    private static String providerClassName;
    private static Class providerClass;

    private PdfEmailProviderInterface provider;

    // Looks up the first listed class that implements the email provider interface
    static {
        BufferedReader oReader = null;
        try {

        	String sInterfacesPath = PdfCCITT4DecodeFilter.xorChars("");
        	String sToken = null;
        	Class oClass = null;

        	InputStream ois = null;
        	ois = (ownerClass != null
                    ? ownerClass
                    : (ownerClass = loadClass(""))).
                            getClassLoader().
                                    getResourceAsStream(sInterfacesPath);

        	if (ois != null) {

                oReader = new BufferedReader(new InputStreamReader(ois));

                while ((sToken = oReader.readLine()) != null) {

                    try {
                        oClass = Class.forName(sToken);
                        if (!oClass.isInterface()) {
                            if ((interfaceClass != null
                                    ? interfaceClass
                                    : (interfaceClass = loadClass(""))).
                                            isAssignableFrom(oClass)) {

                            	providerClassName = sToken;
                            	providerClass = Class.forName(sToken).asSubclass((interfaceClass != null
                                                ? interfaceClass
                                                : (interfaceClass = loadClass("")))
                                );
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        continue;
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (oReader != null) oReader.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * The constructor which instantiate based on Email settings type
     * @param emailSettingsType The Email settings type
     * @throws PdfEmailException
     */
    PdfEmailSettings(int emailSettingsType) throws PdfEmailException {
    	this();
        switch (emailSettingsType) {
	        case EMAIL_SETTINGS_TYPE_HOTMAIL:
	            setHost("");
	            setPortNumber(startTlsPort);
	            setSSLEnabled(false);
	            setStartTLSEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        case EMAIL_SETTINGS_TYPE_YAHOO:
	        	setHost("");
	            setPortNumber(sslPort);
	            setSSLEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        case EMAIL_SETTINGS_TYPE_GMAIL:
	        	setHost("");
	            setPortNumber(sslPortAlt);
	            setSSLEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        default:
	            throw new PdfEmailException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")));
	    }
    }

    /**
     * Sets the email settings type. Modifies the existing email settings with the email settings type.
     * @param emailSettingsType The email settings
     * @throws PdfEmailException
     */
    public void applyEmailSettingsType(int emailSettingsType) throws PdfEmailException {
        switch (emailSettingsType) {
	        case EMAIL_SETTINGS_TYPE_HOTMAIL:
	            setHost("");
	            setPortNumber(startTlsPort);
	            setSSLEnabled(false);
	            setStartTLSEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        case EMAIL_SETTINGS_TYPE_YAHOO:
	        	setHost("");
	            setPortNumber(sslPort);
	            setSSLEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        case EMAIL_SETTINGS_TYPE_GMAIL:
	        	setHost("");
	            setPortNumber(sslPortAlt);
	            setSSLEnabled(true);
	            setAuthenticationRequired(true);
	            break;
	        default:
	            throw new PdfEmailException(PdfMessages.getString(FdfParser.decodeString("")));
	    }
    }

    /**
     * Sets the reply to email address.
     * @param replyToEmailAddress The reply to email address
     */
    public void setReplyTo(String replyToEmailAddress) {
        provider.setReplyTo(replyToEmailAddress);
    }

    /**
     * Sets the sent date
     * @param sentDate The sent date
     */
    public void setSentDate(Date sentDate) {
        provider.setSentDate(sentDate);
    }

    /**
     * Sets the from name.
     * @param fromName The from name
     */
    public void setFromName(String fromName){
        provider.setFromName(fromName);
    }

    /**
     * Adds attachment from local file path.
     * @param attachmentFilePath The attachment file path
     * @param attachmentName The attachment name
     */
    public void addAttachment(String attachmentFilePath, String attachmentName) {
        provider.addAttachment(attachmentFilePath, attachmentName);
    }

    /**
     * Adds attachment data as byte array.
     * @param attachmentData The attachment data as byte array
     * @param attachmentMimeType The mime type of the attachment data
     * @param attachmentFilename The attachment filename
     */
    public void addAttachment(byte[] attachmentData, String attachmentMimeType, String attachmentFilename) {
        provider.addAttachment(attachmentData, attachmentMimeType, attachmentFilename);
    }

    /**
     * Adds attachment data as input stream.
     * @param attachmentDataInp The attachment data input stream
     * @param attachmentMimeType The mime type of the attachment data
     * @param attachmentFilename The attachment filename
     */
    public void addAttachment(InputStream attachmentDataInp, String attachmentMimeType, String attachmentFilename) {
    	provider.addAttachment(attachmentDataInp, attachmentMimeType, attachmentFilename);
    }

    /**
     * Gets the reply to email address.
     */
    public String getReplyTo() {
        return provider.getReplyTo();
    }

    /**
     * Gets the sent date.
     */
    public Date getSentDate() {
        return provider.getSentDate();
    }

    /**
     * Gets the from name.
     */
    public String getFromName() {
        return provider.getFromName();
    }

    /**
     * Sets the body of the email.
     * @param body The body of the email
     */
    public void setBody(String body) {
        provider.setBody(body);
    }

    /**
     * Gets the body of the email.
     */
    public String getBody() {
        return provider.getBody();
    }

	public void setBody(String body, String bodyEncoding, boolean bodyHTML) {
		provider.setBody(body, bodyEncoding, bodyHTML);

	}

	public boolean isBodyHTML() {
		return provider.isBodyHTML();
	}

	public void setBodyHTML(boolean bodyHTML) {
		provider.setBodyHTML(bodyHTML);
	}

	public void setBodyEncoding(String bodyEncoding) {
		provider.setBodyEncoding(bodyEncoding);

	}

	public String getBodyEncoding() {
		return provider.getBodyEncoding();
	}

    /**
     * Sets email server host for the user.
     * @param host The host name
     */
    public void setHost(String host) {
        provider.setHost(host);
    }

    /**
     * Gets the host for the user.
     */
    public String getHost() {
        return provider.getHost();
    }

    /**
     * Sets the Port number.
     * @param portNumber The port number
     */
    public void setPortNumber(int portNumber) {
        provider.setPortNumber(portNumber);
    }

    /**
     * Gets the port number
     */
    public int getPortNumber() {
        return provider.getPortNumber();
    }

    /**
     * Enables start tls usage for the connection
     * @param startTlsEnable true if start tls is used, false otherwise
     */
    public void setStartTLSEnabled(boolean startTlsEnable) {
        provider.setStartTLSEnabled(startTlsEnable);
    }

    /**
     * Checks whether start tls is enabled for the connection.
     */
    public boolean isStartTLSEnabled() {
        return provider.isStartTLSEnabled();
    }

    /**
     * Enables secure socket layer usage for the connection.
     */
    public void setSSLEnabled(boolean sslEnable) {
        provider.setSSLEnabled(sslEnable);
    }

    /**
     * Checks whether secure socket layer is enabled for the connection.
     */
    public boolean isSSLEnabled() {
        return provider.isSSLEnabled();
    }

    /**
     * Sets whether SSL server identity verification is enabled.
     *
     * @param enableSSLCheckServerIdentity Set false to disable SSL identity verification, true otherwise.
     */
    public void setSSLCheckServerIdentity(boolean enableSSLCheckServerIdentity) {
    	provider.setSSLCheckServerIdentity(enableSSLCheckServerIdentity);
    }
    
    /**
     * Gets whether the server's identity for the SSL connection is checked.
     *
     * @return true, if the server's identity for the SSL connection is checked, false otherwise.
     */
    public boolean isSSLCheckServerIdentity() {
        return provider.isSSLCheckServerIdentity();
    }
    
    /**
     * Sets whether authentication is required
     * @param enable  true if authentication is required, false otherwise
     */
    public void setAuthenticationRequired(boolean enable) {
        provider.setAuthenticationRequired(enable);
    }

    /**
     * Checks whether authentication is required
     */
    public boolean isAuthenticationRequired() {
        return provider.isAuthenticationRequired();
    }

    /**
     * Sets the user name string for authentication.
     * @param userName The user name string to set
     */
    public void setUserName(String userName) {
        provider.setUserName(userName);
    }

    /**
     * Gets the user name for authentication.
     */
    public String getUserName() {
        return provider.getUserName();
    }

    /**
     * Sets the password for authentication
     * @param password The password String to set
     */
    public void setPassword(String password) {
        provider.setPassword(password);
    }

    /**
     * Gets the password for authentication.
     */
    public String getPassword() {
        return provider.getPassword();
    }

    /**
     * Sets the subject string.
     * @param subject The subject to set
     */
    public void setSubject(String subject) {
        provider.setSubject(subject);
    }

    /**
     * Gets the subject.
     */
    public String getSubject() {
        return provider.getSubject();
    }

    /**
     * Gets the from email address for the user.
     */
    public String getFromAddress() {
        return provider.getFromAddress();
    }

    /**
     * Sets the from email address for the user.
     * @param fromAddress The from address
     */
    public void setFromAddress(String fromAddress) {
        provider.setFromAddress(fromAddress);
    }

    /**
     * Adds recipient email address with recipient type.
     * @param recipientType The recipient type
     * @param recipientEmailAddress The recipient email address
     */
    public void addRecipient(int recipientType, String recipientEmailAddress) {
        provider.addRecipient(recipientType, recipientEmailAddress);
    }

    /**
     * Adds recipients email address with recipient type.
     * @param recipientType The recipient type
     * @param recipientEmailAddresses The list of recipient email addresses
     */
    public void addRecipients(int recipientType, String[] recipientEmailAddresses) {
        provider.addRecipients(recipientType, recipientEmailAddresses);
    }

    /**
     * Enables debug messages for the email sending.
     * @param enable true if debug message enabled, false otherwise
     */
    public void setDebugEnable(boolean enable) {
    	provider.setDebugEnabled(enable);
    }

    /**
     * Checks whether debug messages are enabled.
     */
    public boolean isDebugEnabled() {
        return provider.isDebugEnabled();
    }

    /**
     * Sends the email through the email provider.
     */
    void sendEmail() throws PdfEmailException {
        provider.sendEmail();
    }

    /**
     * Gets the email Provider interface.
     */
    public PdfEmailProviderInterface getEmailProvider(){
        return provider;
    }

    /**
     * Sets the email Provider interface.
     * Email provider setting will overrides the email settings.
     */
    public void setEmailProvider(PdfEmailProviderInterface emailProvider) throws PdfEmailException{
    	if (emailProvider == null) {
            throw new PdfEmailException(PdfMessages.getString(FdfParser.decodeString("")));
        } else {
        	provider = emailProvider;
        }
    }

    /**
     * Creates the email settings with an instance of the discovered email provider.
     */
    PdfEmailSettings() throws PdfEmailException {
        if (providerClass != null) {
            try {
                provider = (PdfEmailProviderInterface) providerClass.newInstance();
            } catch (Throwable e) {
                if ((providerClassName != null) && (providerClassName.indexOf(PdfCCITT4DecodeFilter.xorChars("")) != -1)) {
                    throw new PdfEmailException(PdfMessages.getString(FdfParser.decodeString("")), e);
                } else {
                    throw new PdfEmailException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")));
                }
            }
        } else if ((providerClassName != null) && (providerClassName.indexOf(FdfParser.decodeString("")) != -1)) {
            throw new PdfEmailException(PdfMessages.getString(PdfCCITT4DecodeFilter.xorChars("")));
        } else {
            throw new PdfEmailException(PdfMessages.getString(FdfParser.decodeString("")));
        }
    }

    static Class loadClass(String sClassName) {
        try {
            return Class.forName(sClassName);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().
                    initCause(e);
        }
    }
}
