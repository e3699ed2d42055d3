package com.brinemex.pdfone;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
* Provides settings for sending an email message, using the PdfEmail functions
**/
public class PdfEmailSettings {
	
	/** Indicates that the recipient is in "to" field **/
	public static final int RECIPIENT_TYPE_TO = 0;
	
	/** Indicates that the recipient is in "cc" field **/
	public static final int RECIPIENT_TYPE_CC = 1;
	
	/** Indicates that the recipient is in "bcc" field **/
	public static final int RECIPIENT_TYPE_BCC = 2;
	
	/** Email settings suitable for the Gmail email server. **/
	public static final int EMAIL_SETTINGS_TYPE_GMAIL = 1;
	
	/** Email settings suitable for the Hotmail/MS Outlook email server. **/
	public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;
	
	/** Email settings suitable for the Yahoo mail server. **/
	public static final int EMAIL_SETTINGS_TYPE_YAHOO = 3;

	private static final int sslPort = 465;
	private static final int implicitSslPort = 465;
	private static final int startTlsPort = 25;
	
	private static String providerClassName;
	private static Class providerImplClass;
	
	private static final String unusedTextM = "";
	private static final String unusedTextG = "";
	private static final String unusedTextH = "";

	static Class implementationClass;
	static Class interfaceClass;

	// looks up the provider implementation listed in the service descriptor resource
	static {
		String implName = null;
		InputStream inputStream = null;
		
		try {
			
			String serviceDescriptor = PdfGraphicsState.decodeText("");
			inputStream = implementationClass == null ? 
					(implementationClass = loadClass("")).getClassLoader().getResourceAsStream(serviceDescriptor)
					: implementationClass.getClassLoader().getResourceAsStream(serviceDescriptor);
						
			if(inputStream != null) {
				BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));
				while((implName = inputReader.readLine()) != null) {
					try {
						Class implClass = Class.forName(implName);
						if(!implClass.isInterface() && 
								(interfaceClass == null ? interfaceClass = loadClass("") :
							 interfaceClass).isAssignableFrom(implClass)) {
							providerClassName = implName;
							providerImplClass = Class.forName(
									implName).asSubclass(
											interfaceClass == null ? interfaceClass = loadClass("") :
						 interfaceClass);
							break;
						}
					}
					catch(Throwable ex) {/*skip entries that cannot be loaded*/}
				}
			}
		}
		catch(IOException ioEx) {/*no provider is set when the descriptor cannot be read*/}
		finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {}
				}
		}
	}
	
	private PdfEmailProviderInterface provider;

	/**
	* Creates a new instance of Email Settings using the default provider.
	*
	* @throws PdfEmailException throws when the default PdfEmail provider class cannot be loaded. 
	*/
	PdfEmailSettings() throws PdfEmailException {
		if(providerImplClass != null)
			try { provider = (PdfEmailProviderInterface)providerImplClass.newInstance(); }
			catch(Throwable ex) {
				if(providerClassName != null &&
						providerClassName.indexOf(
								HuffmanTable.k("")) != -1)
					throw new PdfEmailException(PdfMessages.getString(PdfGraphicsState.decodeText("")), ex);
				throw new PdfEmailException(PdfMessages.getString(HuffmanTable.k("")));
			}
		else
			// no provider implementation could be loaded
			if(providerClassName != null && 
					providerClassName.indexOf(PdfGraphicsState.decodeText("")) != -1)
				throw new PdfEmailException(PdfMessages.getString(HuffmanTable.k("")));
			else
				throw new PdfEmailException(PdfMessages.getString(PdfGraphicsState.decodeText("")));
	}//PdfEmailSettings
	
	/**
	 * Creates a new instance of Email Settings and applies the settings 
	 * of the specified type.
	 * @param settingsType Type of the Email settings to apply
	 * @throws PdfEmailException throws when the settings are wrong or invalid
	 **/
	PdfEmailSettings(int settingsType) throws PdfEmailException {
		this();
		applyEmailSettingsType(settingsType);
	}
	
	/**
	* Sets the body of the email message
	*
	* @param messageBody Body of the message
	* @param characterEncoding Character encoding of the message
	* @param isHTMLMessage Whether the body is text or HTML
	**/
	public void setBody(String messageBody, String characterEncoding, 
			boolean isHTMLMessage) {
		provider.setBody(messageBody,characterEncoding,isHTMLMessage);
	}//setBody()

	/**
	* Sets the port number of the email server
	*
	* @param portNumber Email server's port number
	**/
	public void setPortNumber(int portNumber) {
		provider.setPortNumber(portNumber);
	}
	

	/**
	* Specifies whether authentication is required at the SMTP server
	*
	* @param isAuthRequired Whether authentication is required at the SMTP server
	**/
	public void setAuthenticationRequired(boolean isAuthRequired) {
		provider.setAuthenticationRequired(isAuthRequired);
	}//setAuthenticationRequired()
	

	/**
	* Sets the password that shall be used to access the user account on the email server
	* 
	* @param password Password
	**/
	public void setPassword(String password) {
		provider.setPassword(password);
	}//setPassword()
	
	/**
	* Adds an attachment (an input stream) to the email.
	*
	* @param stream InputStream pointed to the attached file
	* @param mimeType MIME type of the file to be used. (Can be null or 
	* empty string "" when not required, like in the case of text/plain)
	* @param attachmentName Name of the attachment.
	**/
	public void addAttachment(InputStream stream, String mimeType, String attachmentName) {
		provider.addAttachment(stream,mimeType,attachmentName);
	}
	
	/**
	* Applies the email settings of the specified type. Settings are applied 
	* to the respective fields in settings.
	* 
	* @param type Type of the Email settings to apply. To choose the 
	* type refer {@link #EMAIL_SETTINGS_TYPE_GMAIL}.
	* @throws PdfEmailException throws when a wrong or invalid type is entered
	**/
	public void applyEmailSettingsType(int type) throws PdfEmailException {
		switch (type) {
		case EMAIL_SETTINGS_TYPE_GMAIL:
			setHost("");
			setPortNumber(implicitSslPort);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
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
		default:
			throw new PdfEmailException(
					PdfMessages.getString(HuffmanTable.k("")));
		}
	}

	/**
	* Specifies whether connection to SMTP host is SSL encrypted or not
	* 
	* @param isSSLEnabled Whether connection to SMTP host is SSL encrypted or not
	**/
	public void setSSLEnabled(boolean isSSLEnabled) {
		provider.setSSLEnabled(isSSLEnabled);
	}
	
	/**
	* Adds an attachment (a file) based on the file path to the email
	* Note: File path refers to the absolute/relative path of the file
	* on the disk.
	* 
	* @param filePath Absolute/relative path
	* @param attachmentName Name of the attachment.
	**/
	public void addAttachment(String filePath, String attachmentName) {
		provider.addAttachment(filePath,attachmentName);
	}
	
	/**
	* Specifies whether or not the server certificate is checked 
	* against the host name when connection is SSL encrypted
	*
	* @param checkServerIdentity Whether or not the server certificate 
	* is checked against the host name when connection is SSL encrypted
	**/
	public void setSSLCheckServerIdentity(boolean checkServerIdentity) {
		provider.setSSLCheckServerIdentity(checkServerIdentity);
	}//setSSLCheckServerIdentity()

	/**
	* Sets the "from" address/field
	**/
	public void setFromAddress(String fromAddress) {
		provider.setFromAddress(fromAddress);
	}
	
	/**
	* Gets the "from" address/field
	**/
	public String getFromAddress() {
		return provider.getFromAddress();
	}
	
	/**
	* Specifies whether connection to SMTP host is SSL encrypted or not
	* @return Whether connection to SMTP host is SSL encrypted or not
	**/
	public boolean isSSLEnabled() {
		return provider.isSSLEnabled();
	}

	/**
	* Specifies whether STARTTLS shall be used when connecting to the SMTP host
	* @param isSTARTTLSEnabled  Whether STARTTLS shall be used
	**/
	public void setStartTLSEnabled(boolean isSTARTTLSEnabled) {
		provider.setStartTLSEnabled(isSTARTTLSEnabled);
	}//setStartTLSEnabled()
	
	
	/**
	* Gets the TCP port at which the SMTP server is listening
	* @return TCP port at which the SMTP server is listening
	**/
	public int getPortNumber() {
		return provider.getPortNumber();
	}//getPortNumber()

	/**
	* Adds a group of recipients to receive the email 
	*
	* @param recipientType Type of the recipient being added (TO/CC/BCC)
	* @param recipients  Array of email addresses of recipients
	**/
	public void addRecipients(int recipientType, String[] recipients) {
		provider.addRecipients(recipientType,recipients);
	}//addRecipients()

	/**
	* Gets the "from name".
	* 
	* When a user sets this property, the user specified name appears in the 
	* "from" field of the recipient's email client instead of the 
	* "from address" which is set in the fromAddress property.
	* 
	* @return The "from name".
	**/
	public String getFromName() {
		return provider.getFromName();
	}//getFromName()

	/**
	* Sets the "from name".
	* <br> When a user sets this property, the user specified name appears 
	* in the "from" field of the recipient's email client instead of the 
	* "from address" which is set in the fromAddress property.
	* @param fromName The "from name".
	**/
	public void setFromName(String fromName) {
		provider.setFromName(fromName);
	}//setFromName()

	/**
	* Specifies whether authentication is required at the SMTP server
	**/
	public boolean isAuthenticationRequired() {
		return provider.isAuthenticationRequired();
	}//isAuthenticationRequired()
	
	
	/**
	* Specifies whether or not the server certificate is checked against 
	* the host name when connection is SSL encrypted
	* @return Whether or not the server certificate is checked against the 
	* host name when connection is SSL encrypted
	**/
	public boolean isSSLCheckServerIdentity() {
		return provider.isSSLCheckServerIdentity();
	}//isSSLCheckServerIdentity()
	
	/**
	* Sends the email
	* @throws PdfEmailException Thrown when the settings are wrong or some 
	* other error in the system.
	**/
	void sendEmail() throws PdfEmailException {
		provider.sendEmail();
	}//sendEmail()

	/**
	* Sets the character encoding for the body of the email
	**/
	public void setBodyEncoding(String encoding) {
		provider.setBodyEncoding(encoding);		
	}//setBodyEncoding()

	/**
	* Sets the "reply to" address. When the "reply to" address is not set, 
	* the "from" address is used instead.
	**/
	public void setReplyTo(String replyToAddress) {
		provider.setReplyTo(replyToAddress);
	}//setReplyTo()

	/**
	* Gets the body of the email
	**/
	public String getBody() {
		return provider.getBody();
	}//getBody()

	/**
	* Sets the user name that shall be used to access the user account 
	* on the email server
	* @param userName User name
	**/
	public void setUserName(String userName) {
		provider.setUserName(userName);
	}//setUserName()
	
	/**
	* Specifies if STARTTLS is enabled
	* @return Whether STARTTLS is enabled
	**/
	public boolean isStartTLSEnabled() {
		return provider.isStartTLSEnabled();
	}//isStartTLSEnabled()
	

	/**
	* Gets the host name or IP address of the email server
	**/
	public String getHost() {
		return provider.getHost();
	}//getHost()
	

	/**
	* Sets the body of the email message
	*
	* @param messageBody Body of the message
	**/
	public void setBody(String messageBody) {
		provider.setBody(messageBody);
	}//setBody()
	
	/**
	* Adds an attachment (an array of bytes) to the email.
	* 
	* @param byteData Array of bytes to be used
	* @param mimeType MIME type of the file to be used. (Can be null or 
	* empty string "" when not required, like in the case of text/plain)
	* @param attachmentName Name of the attachment.
	**/
	public void addAttachment(byte[] byteData, String mimeType, String attachmentName) {
		provider.addAttachment(byteData,mimeType,attachmentName);
	}//addAttachment()
	
	/**
	* Adds a recipient
	*
	* @param recipientType Type of the recipient being added (TO/CC/BCC)
	* @param recipientAddress Email address of the recipient
	**/
	public void addRecipient(int recipientType, String recipientAddress) {
		provider.addRecipient(recipientType,recipientAddress);
	}//addRecipient()
	
	/**
	* Sets the date of sending the email
	* @param sentDate  The date the email was sent
	**/
	public void setSentDate(Date sentDate) {
		provider.setSentDate(sentDate);
	}//setSentDate()
	
	/**
	* Gets the user name that shall be used to access the user account on the email server.
	*/
	public String getUserName() {
		return provider.getUserName();		
	}//getUserName()

	static Class loadClass(String cls) {
		try {
			return Class.forName(cls);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(x);
		}
	}//loadClass()

	/**
	* Gets the Password that shall be used to access the user account on the email server.
	*/
	public String getPassword() {
		return provider.getPassword();		
	}//getPassword()
	
	/**
	* Gets the subject of the email
	* @return the subject of the email 
	**/
	public String getSubject() {
		return provider.getSubject();
	}//getSubject()
	

	/**
	* Sets the email "provider" implementation 
	* (same as PdfEmailProviderInterface interface).
	* @param emailProvider Provider implementation object 
	**/
    public void setEmailProvider(PdfEmailProviderInterface emailProvider) throws PdfEmailException {
    	if(emailProvider == null)
    		throw new PdfEmailException(PdfMessages.getString(PdfGraphicsState.decodeText("")));
    	this.provider = emailProvider;
    }//setEmailProvider()
    
	/**
	* Gets the date of sending the email
	* @return The date the email was sent
	**/
	public Date getSentDate() {
		return provider.getSentDate();
	}//getSentDate()
	
	/**
	* Specifies whether debugging is enabled or not
	* @return Debug is enabled when this is set to true
	**/
	public boolean isDebugEnabled() {
		return provider.isDebugEnabled();
	}//isDebugEnabled()
	
	/**
	* Sets the subject of the email
	* @param subject The subject to set
	**/
	public void setSubject(String subject) {
		provider.setSubject(subject);		
	}//setSubject()
	
	/**
	* Gets the "reply to" address
	* @return the "reply to" address
	**/
	public String getReplyTo() {
		return provider.getReplyTo();
	}//getReplyTo()
	
	/**
	* Sets the host name or IP address of the SMTP server
	*
	* @param hostName Host name or IP address of the SMTP server
	**/
	public void setHost(String hostName) {
		provider.setHost(hostName);
	}//setHost()
	
	/**
	* Specifies whether debugging is enabled or not
	*
	* @param debugEnable Debug is enabled when this is set to true
	**/
	public void setDebugEnable(boolean debugEnable) {
		provider.setDebugEnabled(debugEnable);
	}//setDebugEnable()
	
	/**
	* Specifies if the body of this email message contains HTML
	* @return Whether the body of this email message contains HTML
	**/
	public boolean isBodyHTML() {
		return provider.isBodyHTML();
	}//isBodyHTML()
	
	/**
	* Sets the boolean to indicate whether this email message's body is 
	* HTML or not.
	*
	* @param isBodyHTML true or false
	**/
	public void setBodyHTML(boolean isBodyHTML) {
		provider.setBodyHTML(isBodyHTML);
	}//setBodyHTML()
	
	/**
	* Gets the email "provider" implementation (same as PdfEmailProviderInterface interface).
	* 
	* @return Provider implementation object 
	**/
    public PdfEmailProviderInterface getEmailProvider() {
    	return provider;
    }//getEmailProvider()
    
	/**
	* Gets the character encoding type for the body of the message
	**/
	public String getBodyEncoding() {
		return provider.getBodyEncoding();
	}//getBodyEncoding()
}//PdfEmailSettings
