package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * PdfEmailSettings holds the settings of an email and passes them on to an
 * email provider. The provider class is looked up when this class is loaded,
 * from a resource that lists candidate class names; the first listed class
 * that implements the provider interface is used.
 * 
 * @see PdfEmailProviderInterface
 */
public class PdfEmailSettings {
	
	/**
	 * Email settings type for Gmail (SSL on port 465, authentication required).
	 * @see #applyEmailSettingsType(int)
	 * @see #PdfEmailSettings(int)
	 */
	public static final int EMAIL_SETTINGS_TYPE_GMAIL = 1;
	
	/**
	 * Email settings type for Hotmail (STARTTLS on port 25, authentication required).
	 * @see #applyEmailSettingsType(int)
	 * @see #PdfEmailSettings(int)
	 */
	public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;

	/**
	 * Email settings type for Yahoo (SSL on port 465, authentication required).
	 * @see #applyEmailSettingsType(int)
	 * @see #PdfEmailSettings(int)
	 */
	public static final int EMAIL_SETTINGS_TYPE_YAHOO = 3;
	
	private PdfEmailProviderInterface provider;
	private static final String placeholderText = "";
	private static final String placeholderHost = "";
	private static final String placeholderResource = "";
	private static Class providerClass;
	private static String providerClassName;
	
	
	static Class ownClass;
	static Class providerInterfaceClass;
	// Reads the listed provider class names and keeps the first class that implements the provider interface
	static {
		InputStream in = null;
		try {
			
			String resourceName = PdfCCITTDecodeFilter.d(placeholderResource);
			in = (ownClass == null ? (ownClass = loadClass("")) : ownClass).getClassLoader().getResourceAsStream(
					resourceName);
			
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String className = null;
				while ((className = reader.readLine()) != null) {
					try {
						Class providerClassTemp = Class.forName(className);
						if (!providerClassTemp.isInterface()) {
							if ((providerInterfaceClass == null ? (providerInterfaceClass = loadClass("")) : providerInterfaceClass)
									.isAssignableFrom(providerClassTemp)) {
								providerClassName = className;
								providerClass = Class.forName(className)
										.asSubclass(providerInterfaceClass == null ? (providerInterfaceClass = loadClass("")) : providerInterfaceClass);
								break;
							}
						}
					} catch (Throwable t) {}
				}
			}
		} catch (IOException e) {} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {}
		}
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}

	
	/**
	 * Constructs the PdfEmailSettings object with the found email provider
	 * and applies the settings of the given EMAIL_SETTINGS_TYPE constant.
	 * @param emailSettingType_p one of the EMAIL_SETTINGS_TYPE constants
	 * @throws PdfEmailException if no provider is available or the type is unknown
	 */
	PdfEmailSettings(int emailSettingType_p) throws PdfEmailException {
		
		this();
		
		switch (emailSettingType_p) {
		
			case EMAIL_SETTINGS_TYPE_YAHOO: {
				setHost(placeholderHost);
				setPortNumber(465);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			case EMAIL_SETTINGS_TYPE_GMAIL: {
				setHost(placeholderHost);
				setPortNumber(465);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			case EMAIL_SETTINGS_TYPE_HOTMAIL: {
				setHost(placeholderHost);
				setPortNumber(25);
				setSSLEnabled(false);
				setStartTLSEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			default : {
				throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.d("")));
			}
		}
	}

	
	/**
	 * applyEmailSettingsType - applies host, port, SSL/STARTTLS and authentication
	 * settings of the given EMAIL_SETTINGS_TYPE constant.
	 * 
	 * @param emailSettingsType one of the EMAIL_SETTINGS_TYPE constants
	 * @throws PdfEmailException if the type is unknown
	 */
	public void applyEmailSettingsType(int emailSettingsType) throws PdfEmailException {
		
		switch (emailSettingsType) {
		
			case EMAIL_SETTINGS_TYPE_GMAIL: {
				setHost(placeholderHost);
				setPortNumber(465);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			case EMAIL_SETTINGS_TYPE_HOTMAIL: {
				setHost(placeholderHost);
				setPortNumber(25);
				setSSLEnabled(false);
				setStartTLSEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			case EMAIL_SETTINGS_TYPE_YAHOO: {
				setHost(placeholderHost);
				setPortNumber(465);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			}
			default : {
				throw new PdfEmailException(PdfMessages.getString(PdfCCITTDecodeFilter.d("")));
			}
		}
	}

	
	/**
	 * Creates a PdfEmailSettings object with a new instance of the email
	 * provider class found when this class was loaded.
	 * 
	 * @see #setAuthenticationRequired(boolean)
	 * @see #setSSLEnabled(boolean)
	 * @see #setHost(String)
	 * @see #setPassword(String)
	 * @see #setUserName(String)
	 * @throws PdfEmailException if no provider class was found or it could not be instantiated
	 */
	PdfEmailSettings() throws PdfEmailException {
		if(providerClass != null) {
			try {
				provider = (PdfEmailProviderInterface) providerClass.newInstance();
			} catch(Throwable t) {
				if(providerClassName != null && providerClassName.indexOf(JBIG2Exception.d("")) != -1) {
					throw new PdfEmailException(PdfMessages.getString(PdfCCITTDecodeFilter.d("")), t);
				} else {
					throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.d("")));
				}
			}
		} else {
			if(providerClassName != null && providerClassName.indexOf(PdfCCITTDecodeFilter.d("")) != -1) {
				throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.d("")));
			} else {
				throw new PdfEmailException(PdfMessages.getString(PdfCCITTDecodeFilter.d("")));
			}
		}
		
	}
	
	
	
	private static final int SSL_SMTP_PORT = 465;
	
	
	private static final int SECURE_SMTP_PORT = 465;
	
	/**
	 * Recipient type for TO addresses.
	 */
	public static final int RECIPIENT_TYPE_TO = 0x00;
	
	/**
	 * Recipient type for CC addresses.
	 */
	public static final int RECIPIENT_TYPE_CC = 0x01;
	

	/**
	 * Recipient type for BCC addresses.
	 */
	public static final int RECIPIENT_TYPE_BCC = 0x02;
	
	private static final int DEFAULT_SMTP_PORT = 25;
	
	/**
	 * setEmailProvider - sets the email provider that the settings are passed to.
	 * 
	 * @param emailProvider the provider to use
	 * @throws PdfEmailException if the provider is null
	 */
	public void setEmailProvider(PdfEmailProviderInterface emailProvider) throws PdfEmailException {
		if (emailProvider == null) {
			throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.d("")));
		}
		provider = emailProvider;
	}
	
	
	/**
	 * setStartTLSEnabled - marks whether STARTTLS is to be used for the connection.
	 * 
	 * @param isEnabled (boolean) - set it to true to use STARTTLS.
	 * @see #isStartTLSEnabled()
	 * @see #setAuthenticationRequired(boolean)
	 * @see #setPortNumber(int)
	 * @see #setSSLEnabled(boolean)
	 */		
	public void setStartTLSEnabled(boolean isEnabled) {
		provider.setStartTLSEnabled(isEnabled);
	}
	
	
	/**
	 * isStartTLSEnabled - returns whether STARTTLS is used for the connection.
	 * 
	 * @see #setStartTLSEnabled(boolean)
	 * @return (boolean)
	 */
	public boolean isStartTLSEnabled() {
		return provider.isStartTLSEnabled();
	}
	
	
	/**
	 * setSSLCheckServerIdentity - marks if the server identity has to be verified or not.
	 *
	 * @param shouldCheckServerIdentity (boolean) - set it to true to verify the server identity
	 * @see #isSSLCheckServerIdentity()
	 * @see #setStartTLSEnabled(boolean)
	 * @see #setPortNumber(int)
	 * @see #setSSLEnabled(boolean)
	 */
	public void setSSLCheckServerIdentity(boolean shouldCheckServerIdentity) {
		provider.setSSLCheckServerIdentity(shouldCheckServerIdentity);
	}
	
	
	/**
	 * isSSLCheckServerIdentity - returns whether the server identity is verified.
	 * 
	 * @see #setSSLCheckServerIdentity(boolean)
	 * @return (boolean)
	 */
	public boolean isSSLCheckServerIdentity() {
		return provider.isSSLCheckServerIdentity();
	}
	
	
	/**
	 * setSSLEnabled - marks whether SSL is to be used for the connection.
	 * 
	 * @param sslEnabled (boolean) - set it to true to use SSL.
	 * @see #isSSLEnabled()
	 * @see #setStartTLSEnabled(boolean)
	 * @see #setPortNumber(int)
	 */
	public void setSSLEnabled(boolean sslEnabled) {
		provider.setSSLEnabled(sslEnabled);
	}
	
	
	/**
	 * isSSLEnabled - returns whether SSL is used for the connection.
	 * 
	 * @see #setSSLEnabled(boolean)
	 * @return (boolean)
	 */
	public boolean isSSLEnabled() {
		return provider.isSSLEnabled();
	}
	
	
	/**
	 * setAuthenticationRequired - marks whether the server requires authentication.
	 * 
	 * @param authenticationRequired (boolean) - set it to true if authentication is required.
	 * @see #isAuthenticationRequired()
	 * @see #setUserName(String)
	 * @see #setPassword(String)
	 */
	public void setAuthenticationRequired(boolean authenticationRequired) {
		provider.setAuthenticationRequired(authenticationRequired);
	}
	
	
	/**
	 * isAuthenticationRequired - returns whether the server requires authentication.
	 * 
	 * @see #setAuthenticationRequired(boolean)
	 * @return (boolean)
	 */
	public boolean isAuthenticationRequired() {
		return provider.isAuthenticationRequired();
	}

	/**
	 * setPortNumber - sets the SMTP server port number.
	 * <br> Note: <code>PdfEmailSettings.applyEmailSettingsType(int)</code> sets the port automatically.
	 * 
	 * @see #getPortNumber()
	 * @param portNumber (int) - the port number
	 * @see #setAuthenticationRequired(boolean)
	 * @see #setSSLEnabled(boolean)
	 */
	public void setPortNumber(int portNumber) {
		provider.setPortNumber(portNumber);
	}
	
	
	/**
	 * getPortNumber - returns the SMTP server port number.
	 * 
	 * @see #setPortNumber(int)
	 * @return (int)
	 */
	public int getPortNumber() {
		return provider.getPortNumber();
	}
	
	
	/**
	 * setHost - sets the host name of the SMTP server.
	 * <code>PdfEmailSettings.applyEmailSettingsType(int)</code> sets the host automatically.
	 *
	 * @param providerHost (String) - the host name
	 * @see #getHost()
	 * @see #setPortNumber(int)
	 */
	public void setHost(String providerHost) {
		provider.setHost(providerHost);
	}


	/**
	 * setReplyTo - sets the ReplyTo address of the email.
	 * 
	 * @see #getReplyTo()
	 * @see #setFromAddress(String)
	 * @param replyTo (String) - ReplyTo address to be set.
	 */
	public void setReplyTo(String replyTo) {
		provider.setReplyTo(replyTo);
	}
	
	
	/**
	 * getReplyTo - returns the ReplyTo address of the email.
	 * 
	 * @see #setReplyTo(String)
	 * @return (String)
	 */
	public String getReplyTo() {
		return provider.getReplyTo();
	}
	
	
	/**
	 * setBodyHTML - marks whether the email body is HTML.
	 * 
	 * @see #setBody(String, String, boolean)
	 * @see #isBodyHTML()
	 * @param isHTML (boolean) - set it to true if the body is HTML.
	 */
	public void setBodyHTML(boolean isHTML) {
		provider.setBodyHTML(isHTML);
	}
	
	
	/**
	 * isBodyHTML - returns whether the email body is HTML.
	 * 
	 * @see #setBodyHTML(boolean)
	 * @return (boolean)
	 */
	public boolean isBodyHTML() {
		return provider.isBodyHTML();
	}
	
	
	/**
	 * setBodyEncoding  - sets the email body encoding.
	 * 
	 * @see #setBody(String, String, boolean)
	 * @see #getBodyEncoding()
	 * @param bodyMimeType (String) the encoding. (eg: "utf-8")
	 */	
	public void setBodyEncoding(String bodyMimeType) {
		provider.setBodyEncoding(bodyMimeType);
	}
	
	
	/**
	 * getBodyEncoding - returns the email body encoding.
	 * 
	 * @see #setBodyEncoding(String)
	 * @return (String)
	 */
	public String getBodyEncoding() {
		return provider.getBodyEncoding();
	}
	
	
	/**
	 * setUserName - sets the user name for authentication.
	 * 
	 * @see #setPassword(String)
	 * @see #getUserName()
	 * @see #setAuthenticationRequired(boolean)
	 * @param username (String) - the user name
	 */
	public void setUserName(String username) {
		provider.setUserName(username);
	}
	
	
	/**
	 * setPassword - sets the password for authentication.
	 * 
	 * @see #setUserName(String)
	 * @see #getPassword()
	 * @see #setAuthenticationRequired(boolean)
	 * @param password (String) - the password
	 */
	public void setPassword(String password) {
		provider.setPassword(password);
	}
	
	
	/**
	 * setFromName - sets the sender name displayed along with the from address.
	 *
	 * @see #setFromAddress(String)
	 * @param from (String) - the sender's name
	 */
	public void setFromName(String from) {
		provider.setFromName(from);
	}
	
	
	/**
	 * setFromAddress - sets the from address of the email.
	 * 
	 * @see #setFromName(String)
	 * @see #getFromAddress()
	 * @param from (String) - the email address the email is sent from.
	 */
	public void setFromAddress(String from) {
		provider.setFromAddress(from);
	}
	
	
	/**
	 * addAttachment - adds a file as attachment to the email.
	 * 
	 * @see #addAttachment(InputStream, String, String)
	 * @see #addAttachment(byte[], String, String)
	 * @param fileName (String) is the path of the file.
	 * @param attachmentName (String) - name of the attachment.
	 */
	public void addAttachment(String fileName, String attachmentName) {
		provider.addAttachment(fileName, attachmentName);
	}
	
	
	/**
	 * addAttachment - adds the content of a stream as attachment to the email.
	 * 
	 * @see #addAttachment(byte[], String, String)
	 * @see #addAttachment(String, String)
	 * @param inputStream_p - source InputStream
	 * @param content_type - MIME type of the attachment.
	 * @param file_name - name of the attachment.
	 */
	public void addAttachment(InputStream inputStream_p, String content_type, String file_name) {
		provider.addAttachment(inputStream_p, content_type, file_name);
	}
	
	
	/**
	 * addAttachment - adds a byte array as attachment to the email.
	 * 
	 * @see #addAttachment(String, String)
	 * @see #addAttachment(InputStream, String, String)
	 * @param byteArray - source bytes
	 * @param contentType - MIME type of the attachment.
	 * @param fileName - name of the attachment.
	 */
	public void addAttachment(byte[] byteArray, String contentType, String fileName) {
		provider.addAttachment(byteArray, contentType, fileName);
	}

	
	/**
	 * addRecipient - adds a recipient to the "to", "cc" or "bcc" list.
	 * 
	 * @see #addRecipients(int, String[])
	 * @param recipientType (int) one of the RECIPIENT_TYPE constants
	 * @param emailAddress (String) - email address of the recipient.
	 */
	public void addRecipient(int recipientType, String emailAddress) {
		provider.addRecipient(recipientType, emailAddress);
	}
	
	
	/**
	 * addRecipients - adds multiple recipients to the "to", "cc" or "bcc" list.
	 * 
	 * @see #addRecipient(int, String)
	 * @param recipientType (int) - one of the RECIPIENT_TYPE constants
	 * @param emailAddressLists (String[]) - email addresses of the recipients.
	 */
	public void addRecipients(int recipientType, String[] emailAddressLists) {
		provider.addRecipients(recipientType, emailAddressLists);
	}
	

	/**
	 * sendEmail - sends the email with the current settings through the provider.
	 * @throws PdfEmailException
	 */
	void sendEmail() throws PdfEmailException {
		provider.sendEmail();
	}
	
	
	/**
	 * setDebugEnable - enables debug output of the provider.
	 * 
	 * @see #isDebugEnabled()
	 * @param enableMessages (boolean) if set to true, enables debugging messages 
	 */
	public void setDebugEnable(boolean enableMessages) {
		provider.setDebugEnabled(enableMessages);
	}
	
	
	/**
	 * isDebugEnabled - returns whether debug output of the provider is enabled.
	 * 
	 * @see #setDebugEnable(boolean)
	 * @return (boolean)
	 */
	public boolean isDebugEnabled() {
		return provider.isDebugEnabled();
	}
	
	
	/**
	 * getUserName - returns the user name for authentication.
	 * 
	 * @see #setUserName(String)
	 * @see #getHost()
	 * @see #getPassword()
	 * @see #isAuthenticationRequired()
	 * @return (String) 
	 */
	public String getUserName() {
		return provider.getUserName();
	}
	
	
	/**
	 * getPassword - returns the password for authentication.
	 * 
	 * @see #setPassword(String)
	 * @see #getUserName()
	 * @see #isAuthenticationRequired()
	 * @see #getHost()
	 * @return (String)
	 */
	public String getPassword() {
		return provider.getPassword();
	}
	
	
	/**
	 * getHost - returns the host name of the SMTP server.
	 * 
	 * @see #setHost(String)
	 * @see #getFromAddress()
	 * @see #getPassword()
	 * @see #getUserName()
	 * @see #isAuthenticationRequired()
	 * @return (String)
	 */
	public String getHost() {
		return provider.getHost();
	}
	
	
	/**
	 * getEmailProvider - returns the current email provider instance.
	 * @return PdfEmailProviderInterface
	 */
	public PdfEmailProviderInterface getEmailProvider() {
		return provider;
	}
	
	
	/**
	 * getFromName - returns the sender name displayed along with the from address.
	 * 
	 * @see #setFromName(String)
	 * @see #getFromAddress()
	 * @return (String)
	 */
	public String getFromName() {
		return provider.getFromName();
	}
	
	
	/**
	 * getFromAddress - returns the from address of the email.
	 * 
	 * @see #setFromAddress(String)
	 * @see #getPassword()
	 * @see #getHost()
	 * @see #getUserName()
	 * @see #getFromName()
	 * @see #isAuthenticationRequired()
	 * @return (String)
	 */
	public String getFromAddress() {
		return provider.getFromAddress();
	}
	
	
	/**
	 * setSubject - sets the subject of the email.
	 * 
	 * @see #getFromAddress()
	 * @see #getSubject()
	 * @see #setBody(String)
	 * @param subject_p - (String)
	 */
	public void setSubject(String subject_p) {
		provider.setSubject(subject_p);
	}


	/**
	 * setSentDate - sets the sent date of the email.
	 *
	 * @param d <code>Date</code> object indicating the sent date
	 */
	public void setSentDate(Date d) {
		provider.setSentDate(d);
    }
	
	
	/**
	 * getSubject - returns the subject of the email.
	 * 
	 * @see #setSubject(String)
	 * @see #getBody()
	 * @see #getFromAddress()
	 * @return (String)
	 */
	public String getSubject() {
		return provider.getSubject();
	}
	
	
	/**
	 * setBody - sets the email body.
	 * See: 
	 *  <code>setBodyHTML(boolean)</code> 
	 * 	<code>setBodyEncoding(String)</code>
	 * 
	 * @see #setBody(String, String, boolean)
	 * @see #getBody()
	 * @param body (String)
	 */
	public void setBody(String body) {
		provider.setBody(body);
	}
	
	
	/**
	 * setBody - sets the email body together with its charset and
	 * whether it is HTML.
	 * 
	 * @see #setBody(String)
	 * @see #getSubject()
	 * @see #getFromAddress()
	 * @see #setBodyHTML(boolean)
	 * @see #setBodyEncoding(String)
	 * @param body
	 */
	public void setBody(String body, String charset, boolean isHTML) {
		provider.setBody(body, charset, isHTML);
	}
	
	
	/**
	 * getBody - returns the email body.
	 * 
	 * @see #setBody(String)
	 * @see #setSubject(String)
	 * @return (String) value for the body.
	 */
	public String getBody() {
		return provider.getBody();
	}

	
	/**
	 * getSentDate - returns the sent date of the email.
	 * @return (Date)
	 */
	public Date getSentDate() {
		return provider.getSentDate();
    }
}
