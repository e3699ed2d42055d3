package com.brinemex.pdfone;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * A facet to work with settings required to send an email.
 * Applications can work with this facet to connect to the mail 
 * server and to build mail messages to be sent.
 */
public class PdfEmailSettings {
	
	/**
	 * Constant to represent the recipient type as "To".
	 */
	static public final int RECIPIENT_TYPE_TO = 0;
	
	/**
	 * Constant to represent the recipient type as "Cc".
	 */
	static public final int RECIPIENT_TYPE_CC = 1;
	
	/**
	 * Constant to represent the recipient type as "Bcc".
	 */
	static public final int RECIPIENT_TYPE_BCC = 2;
	
	/**
	 * Constant to specify the email settings as for Gmail accounts.
	 */
	public final static int EMAIL_SETTINGS_TYPE_GMAIL = 1;
	
	/**
	 * Constant to specify the email settings as for Hotmail accounts.
	 */
	public final static int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;
	
	/**
	 * Constant to specify the email settings as for Yahoo accounts.
	 */
	public final static int EMAIL_SETTINGS_TYPE_YAHOO = 3;
	
	private static final String placeholderString = "";
	private static final String placeholderString2 = "";
	private static final String placeholderString3 = "";
	
	private static final int SSL_PORT_ALT = 465;
	
	private static final int SSL_PORT = 465;
	private static final int SMTP_PORT = 25;
	
	private static String providerClassName = null;
	private static Class providerClass = null;
	static Class<?> providerInterfaceClass = null;
	static Class<?> settingsClass = null;
	
	static {
		InputStream is = null;
		try {
			String EMAIL_PROVIDER = ArithmeticIntegerDecoder.D("");
			BufferedReader reader = null;
			
			if (settingsClass == null) {
				settingsClass = classForName("");
			}
			
			is = settingsClass.getClassLoader().getResourceAsStream(EMAIL_PROVIDER);
			if (is != null) {
				reader = new BufferedReader(new InputStreamReader(is));
				String providerClassName = null;
				while ((providerClassName = reader.readLine()) != null) {
					try {
						Class<?> c = Class.forName(providerClassName);
						if (c.isInterface()) {
							continue;
						} else if ((providerInterfaceClass == null ?
								(providerInterfaceClass = classForName("")) :
									providerInterfaceClass).isAssignableFrom(c)) {
							c = Class.forName(providerClassName);
							PdfEmailSettings.providerClassName = providerClassName;
							providerClass = c.asSubclass((Class<?>) (providerInterfaceClass == null ? 
									(providerInterfaceClass = classForName("")) : providerInterfaceClass));
							break;
						} 
					} catch (Throwable t) {
					}
				}
			}
			
		} catch (IOException e) {
			// Ignored; no provider class is loaded
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}		
		}
	}
	
	private PdfEmailProviderInterface provider;

	/**
	 * Returns the sent date for this email.
	 * @return The sent date for this email.
	 */
	public Date getSentDate() {
		return provider.getSentDate();
	}

	/**
	 * Sets the sent date for this email.
	 * @param date - The sent date.
	 */
	public void setSentDate(Date date) {
		provider.setSentDate(date);
	}

	public boolean isAuthenticationRequired() {
		return provider.isAuthenticationRequired();
	}

	public void setReplyTo(String replyTo) {
		provider.setReplyTo(replyTo);
	}

	public String getReplyTo() {
		return provider.getReplyTo();
	}

	/**
	 * Sets whether to check if the server cert chain is trusted and 
	 * the server cert matches the host name it's connecting to.
	 * @param sslCheckServerIdentity <b>true</b> indicates this check will be
	 * performed. <b>false</b> indicates otherwise.
	 */
	public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
		provider.setSSLCheckServerIdentity(sslCheckServerIdentity);
	}

	/**
	 * Returns the status set for the server identity check that needs to be
	 * performed when connecting to the server.
	 * @return <b>true</b> indicates this check will be
	 * performed. <b>false</b> indicates otherwise.
	 */
	public boolean isSSLCheckServerIdentity() {
		return provider.isSSLCheckServerIdentity();
	}

	/** 
	 * Returns the host name of the mail server.
	 * @return The host name of the mail server configured for this 
	 * PdfEmailSettings object.
	 */
	public String getHost() {
		return provider.getHost();
	}

	/**
	 * Returns the return address (i.e. the from address) to be included in 
	 * the email.
	 * @return The return address (i.e. the from address) set for this 
	 * PdfEmailSettings object.
	 */
	public String getFromAddress() {
		return provider.getFromAddress();
	}

	/**
	 * Sets the fully qualified host name of the mail server to be used.
	 * @param mailServer The email server host name.
	 */
	public void setHost(String mailServer) {
		provider.setHost(mailServer);
	}

	/**
	 * Sets whether encryption should be used for connections made for 
	 * sending messages.
	 * @param sslEnable <b>true</b> indicates this option should be on. 
	 * <b>false</b> indicates otherwise.
	 */
	public void setSSLEnabled(boolean sslEnable) {
		provider.setSSLEnabled(sslEnable);
	}

	/**
	 * Returns the current setting for using encrypted connections.
	 * @return <b>true</b> indicates this option is on. <b>false</b> indicates otherwise.
	 */
	public boolean isSSLEnabled() {
		return provider.isSSLEnabled();
	}

	public boolean isStartTLSEnabled() {
		return provider.isStartTLSEnabled();
	}

	public void setStartTLSEnabled(boolean startTLSEnable) {
		provider.setStartTLSEnabled(startTLSEnable);
	}

	/**
	 * Sets whether the SMTP server needs authentication.
	 * @param authenticationRequired <b>true</b> indicates authentication has to be
	 * done. <b>false</b> indicates the server does not need authentication.
	 */
	public void setAuthenticationRequired(boolean authenticationRequired) {
		provider.setAuthenticationRequired(authenticationRequired);
	}

	/**
	 * For servers that require authentication, returns the mail account name
	 * set for this e-mail settings object.
	 * @return The mail server user name set for this PdfEmailSettings object.
	 */
	public String getUserName() {
		return provider.getUserName();
	}

	/**
	 * For servers that require authentication, sets the mail account name. 
	 * @param userName - The mail server user name.
	 */
	public void setUserName(String userName) {
		provider.setUserName(userName);
	}

	/**
	 * For servers that require authentication, returns the password associated
	 * with the user name set for this e-mail settings object.
	 * @return Password needed to authenticate user.
	 */
	public String getPassword() {
		return provider.getPassword();
	}

	/**
	 * For servers that require authentication, sets the password associated
	 * with the user name. 
	 * @param password - Password needed to authenticate user.
	 */
	public void setPassword(String password) {
		provider.setPassword(password);
	}

	/**
	 * Returns the port number of the mail server set for this 
	 * PdfEmailSettings object.
	 * @return The mail server port number.
	 */
	public int getPortNumber() {
		return provider.getPortNumber();
	}

	/**
	 * Sets the port number of the mail server set for this 
	 * PdfEmailSettings object.
	 * @param portNumber - The mail server port number.
	 */
	public void setPortNumber(int portNumber) {
		provider.setPortNumber(portNumber);
	}

	/**
	 * Sets whether debug logging is enabled.
	 * @param debugEnable - <b>true</b> indicates debug logging will be enabled. 
	 * <b>false</b> indicates otherwise.
	 */
	public void setDebugEnable(boolean debugEnable) {
		provider.setDebugEnabled(debugEnable);
	}

	/**
	 * Returns the current setting for debug logging.
	 * @return <b>true</b> indicates this option is on. <b>false</b> indicates otherwise.
	 */
	public boolean isDebugEnabled() {
		return provider.isDebugEnabled();
	}

	/**
	 * Adds a recipient of the specified type to this email.
	 * @param recipientType - Specifies to be added as "To", "Cc" or "Bcc"
	 * address.
	 * @param emailAddress - The recipient email address.
	 */
	public void addRecipient(int recipientType, String emailAddress) {
		provider.addRecipient(recipientType, emailAddress);
	}

	/**
	 * Specifies recipients to whom this email will be sent. 
	 * @param recipientType - Specifies to be added as "To", "Cc" or "Bcc"
	 * addresses. The following constants are available: 
	 * <p>
	 * <table>
	 * <tr>
	 * <td>1. {@link PdfEmailSettings#RECIPIENT_TYPE_TO RECIPIENT_TYPE_TO}</td>
	 * <td>- Specifies the recipient as a "To" address.</td>
	 * </tr>
	 * <tr>
	 * <td>2. {@link PdfEmailSettings#RECIPIENT_TYPE_CC RECIPIENT_TYPE_CC}</td>
	 * <td>- Specifies the recipient as a "Cc" address.</td>
	 * </tr>
	 * <tr>
	 * <td>3. {@link PdfEmailSettings#RECIPIENT_TYPE_BCC RECIPIENT_TYPE_BCC}</td>
	 * <td>- Specifies the recipient as a "Bcc" address.</td>
	 * </tr>
	 * </table>
	 * </p>
	 * @param emailAddresses - Array of recipient email addresses.
	 */
	public void addRecipients(int recipientType, String[] emailAddresses) {
		provider.addRecipients(recipientType, emailAddresses);
	}

	/**
	 * Returns the subject line of this email.
	 * @return The subject line set for this PdfEmailSettings object.
	 */
	public String getSubject() {
		return provider.getSubject();
	}

	/**
	 * Returns the body text of this email.
	 * @return The body text set for this PdfEmailSettings object.
	 */
	public String getBody() {
		return provider.getBody();
	}

	/**
	 * Sets the subject line of this email.
	 * @param mailSubject - The email subject.
	 */
	public void setSubject(String mailSubject) {
		provider.setSubject(mailSubject);
	}

	/**
	 * Sets the return address (i.e. the from address) to be included in 
	 * the email. Use {@link PdfEmailSettings#setReplyTo(String) setReplyTo()}
	 * to set a different reply-to address.
	 * @param fromAddress - The from address.
	 */
	public void setFromAddress(String fromAddress) {
		provider.setFromAddress(fromAddress);
	}

	/**
	 * Sets any text to be displayed as the body of this email.
	 * @param text - The email content.
	 */
	public void setBody(String text) {
		provider.setBody(text);
	}

	/** 
	 * Sets the name to be displayed in the from field.
	 * @param fromName The from name.
	 */
	public void setFromName(String fromName) {
		provider.setFromName(fromName);
	}

	/**
	 * Returns the name displayed as the from name.
	 * @return The from name.<br/>
	 * This is set using {@link PdfEmailSettings#setFromName(String) setFromName()}.
	 */
	public String getFromName() {
		return provider.getFromName();
	}

	/**
	 * Sets the mime type that describes the body text content.
	 * @param encoding - Mail body MIME type.
	 */
	public void setBodyEncoding(String encoding) {
		provider.setBodyEncoding(encoding);
	}

	/**
	 * Returns the mime type that describes the body text content set for 
	 * this PdfEmailSettings object.
	 * @return The mail body mime type.<br/>
	 * This is set using {@link PdfEmailSettings#setBodyEncoding(String) setBodyEncoding()}.
	 */
	public String getBodyEncoding() {
		return provider.getBodyEncoding();
	}

	public void setBodyHTML(boolean isBodyHTML) {
		provider.setBodyHTML(isBodyHTML);
	}
	
	public boolean isBodyHTML() {
		return provider.isBodyHTML();
	}

	/**
	 * Sets any text to be displayed as the body of this email with a 
	 * specific charset.
	 * @param content - Email contents.
	 * @param charset - Character set of the text.
	 * @param contentType - Whether the contents are HTML.
	 */
	public void setBody(String content, String charset, boolean contentType) {
		provider.setBody(content, charset, contentType);
	}

	/**
	 * Attaches the specified file to the mail.
	 * @param file - File to be attached to the mail.
	 * @param fileName - Name of the file to be used when displaying as the 
	 * attachment name.
	 */
	public void addAttachment(String file, String fileName) {
		provider.addAttachment(file, fileName);
	}

	/**
	 * Adds the specified byte array as an attachment in the mail.
	 * @param file - The attachment.
	 * @param mimeType - The mime type of the attachment.
	 * @param fileName - The name of the file to be used when displaying as the 
	 * attachment name.
	 */
	public void addAttachment(byte[] file, String mimeType, String fileName) {
		provider.addAttachment(file, mimeType, fileName);
	}

	PdfEmailSettings(int emailSettingsType) throws PdfEmailException {
		
		this();	
		switch(emailSettingsType) {
		case EMAIL_SETTINGS_TYPE_GMAIL:
			setHost(placeholderString);
			setPortNumber(SSL_PORT);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_HOTMAIL:
			setHost(placeholderString2);
			setPortNumber(SMTP_PORT);
			setSSLEnabled(false);
			setStartTLSEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_YAHOO:
			setHost(placeholderString3);
			setPortNumber(SSL_PORT_ALT);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		default: 
			throw new PdfEmailException(com.brinemex.pdfone.PdfMessages
					.getString(ArithmeticIntegerDecoder.D("")));
		}
	}

	public void applyEmailSettingsType(int emailSettingsType)
	throws PdfEmailException {
		switch (emailSettingsType) {
		case EMAIL_SETTINGS_TYPE_GMAIL:
			setHost(placeholderString);
			setPortNumber(SSL_PORT);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_HOTMAIL:
			setHost(placeholderString2);
			setPortNumber(SMTP_PORT);
			setSSLEnabled(false);
			setStartTLSEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_YAHOO:
			setHost(placeholderString3);
			setPortNumber(SSL_PORT_ALT);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		default:
			throw new PdfEmailException(com.brinemex.pdfone.PdfMessages
					.getString(PdfPoint.decode("")));
		}
	}
	
	PdfEmailSettings() throws PdfEmailException {
		if (providerClass != null) {
			try {
				provider = (PdfEmailProviderInterface) providerClass.newInstance();
			} catch (Throwable t) {
				if (providerClassName != null && providerClassName.indexOf(ArithmeticIntegerDecoder.D("")) != -1){	
					throw new PdfEmailException(
							com.brinemex.pdfone.PdfMessages.getString(PdfPoint
									.decode("")), t);
				} else {
					throw new PdfEmailException(
							com.brinemex.pdfone.PdfMessages
									.getString(ArithmeticIntegerDecoder
											.D("")));
				}
			}
		} 
		else if (providerClassName != null && providerClassName.indexOf(PdfPoint.decode("")) != -1){
			throw new PdfEmailException(
					com.brinemex.pdfone.PdfMessages
							.getString(ArithmeticIntegerDecoder
									.D("")));
		}
		else {
			throw new PdfEmailException(
					com.brinemex.pdfone.PdfMessages
							.getString(PdfPoint
									.decode("")));
		}
	}

	/**
	 * Sets a custom email provider. 
	 * 
	 * @param provider
	 * 				the custom provider implementation for email transport
	 */
	public void setEmailProvider(PdfEmailProviderInterface provider)
			throws PdfEmailException {
		if (provider == null) {
			throw new PdfEmailException(com.brinemex.pdfone.PdfMessages
					.getString(PdfPoint.decode("")));
		}
		this.provider = provider;
	}
	
	/**
	 * Gets the set email provider object. 
	 * 
	 * @return provider
	 * 			the email provider object
	 */
	public PdfEmailProviderInterface getEmailProvider() {
		return provider;
	}

	/*
	 * Sends the email through the provider.
	 */
	void sendEmail()
	throws PdfEmailException {
		provider.sendEmail();
	}
	
	public void addAttachment(InputStream attachment, String mimeType, 
			String name){
		provider.addAttachment(attachment, mimeType, name);
	}

	static Class classForName(String name) {
		 try {
		        return Class.forName(name);
		    } catch (ClassNotFoundException e) {
		        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		    }
	}

}
