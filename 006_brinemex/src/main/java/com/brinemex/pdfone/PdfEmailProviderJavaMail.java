package com.brinemex.pdfone;

import com.sun.mail.smtp.SMTPTransport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
*  Provides implementation for the methods defined in PdfEmailProviderInterface
*  using JavaMail APIs
**/
public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {

	private ArrayList ccRecipients;
	private boolean sslCheckServerIdentity;
	private int portNumber;
	private Date sentDate;
	private ArrayList toRecipients;
	private LinkedHashMap attachments;
	private String fromAddress;
	private boolean debugEnabled;
	private boolean startTLSEnabled;
	private String userName = "";
	private String replyTo;
	private boolean sslEnabled;
	private String bodyEncoding;
	private String password = "";
	private ArrayList bccRecipients;
	private boolean authenticationRequired;
	private String host;
	private String body;
	private String subject;
	private Properties mailProperties;
	private boolean bodyHTML;
	private String fromName = "";
	private String transportProtocol;
	
	/**
	* Adds an attachment (a file) based on the file path to the email
	* Note: File path refers to the absolute/relative path of the file
	* on the disk.
	* 
	* @param attachmentFilePath Absolute/relative path
	* @param attachmentName Name of the attachment. If null or empty string
	* "", the file name portion of the file path is used.
	**/
	public void addAttachment(String attachmentFilePath, String attachmentName) {
		this.attachments.put(attachmentFilePath, attachmentName);
	}
	
	/**
	* Specifies if the connection to SMTP host is SSL encrypted
	* @return Whether SSL is enabled
	**/
	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	/**
	* Gets the user name that shall be used to access the user account
	* on the email server.
	* @return The user name that shall be used to access the user account
	* on the email server.
	**/
	public String getUserName() {
		return userName;
	}
	
	/**
	* Sets character encoding for the body of the message
	* @param bodyMimeType Character encoding to be set
	**/
	public void setBodyEncoding(String bodyMimeType) {
		this.bodyEncoding = bodyMimeType;
	}

	/**
	* TCP port at which the SMTP server is listening
	* @return TCP port at which the SMTP server is listening
	**/
	public int getPortNumber() {
		return portNumber;
	}

	/**
	* Gets the body of the email
	* @return The body of the email
	**/
	public String getBody() {
		return this.body;
	}
	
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
		return fromName;
	}

	/**
	* Specifies the body of the email message.
	* 
	* @param messageBody Body of the message
	* @param messageEncoding Character encoding to be set
	* @param isMessageHTML Whether the body is text or HTML
	**/
	public void setBody(String messageBody, String messageEncoding, 
			boolean isMessageHTML) {
		this.body = messageBody;
		this.bodyEncoding = messageEncoding;
		this.bodyHTML = isMessageHTML;
	}

	/**
	* Adds an attachment (an array of bytes) to the email.
	* 
	* @param attachmentBytes Array of bytes to be used
	* @param attachmentMimeType MIME type of the data to be used. (Can be
	* null or empty string "" when not required, like in the case of text/plain)
	* @param attachmentName Name of the attachment.
	**/
	public void addAttachment(byte[] attachmentBytes, String attachmentMimeType, 
			String attachmentName) {
		this.attachments.put( new Object[]{attachmentBytes, attachmentMimeType}, 
				attachmentName);
	}

	/**
	* Sets the user name that shall be used to access the user account 
	* on the email server
	* 
	* @param userName User name
	**/
	public void setUserName(String userName) {
		this.userName = userName;
	}

	private void initProperties() {
		this.mailProperties.put(PdfAction.decodeText(""), 
				String.valueOf(this.authenticationRequired));
	}
	
	/**
	* Adds an attachment (an input stream) to the email.
	* 
	* @param attachmentStream Input stream to be used
	* @param attachmentMimeType MIME type of the data to be used. (Can be
	* null or empty string "" when not required, like in the case of text/plain)
	* @param attachmentName Name of the attachment.
	**/
	public void addAttachment(InputStream attachmentStream, String attachmentMimeType, 
			String attachmentName) {
		this.attachments.put( new Object[]{attachmentStream, attachmentMimeType}, 
				attachmentName);
	}

	/**
	* Creates a new instance of Java Mail Provider
	**/
	public PdfEmailProviderJavaMail() {
		this.fromAddress = "";
		this.replyTo = "";
		this.subject = "";
		this.body = "";
		this.transportProtocol = "";
		this.bodyEncoding = "";
		this.bodyHTML = true;
		this.startTLSEnabled = true;
		
  		java.security.Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
		
		this.toRecipients = new ArrayList();
		this.ccRecipients = new ArrayList();
		this.bccRecipients = new ArrayList();
		this.attachments = new LinkedHashMap(); //Keys are file paths or data/MIME type pairs & values are attachment names
		this.mailProperties = new Properties();
		initProperties();
		
	}//PdfEmailProviderJavaMail()

	/**
	* Adds a group of recipients to receive emails 
	* @param recipientType Type of the recipient being added (TO/CC/BCC)
	* @param recipients  Array of email addresses of recipients
	**/
	public void addRecipients(int recipientType, String[] recipients) {

		if(recipients == null || recipients.length == 0) return;
		
		for(int i=0; i<recipients.length; i++)
			addRecipient(recipientType, recipients[i]);
		
	}//addRecipients()


	/**
	* Specifies if the server certificate is checked against the host name 
	* when connection is SSL encrypted.
	* @return Whether the server certificate is checked against the host name
	**/
	public boolean isSSLCheckServerIdentity() {
		return sslCheckServerIdentity;
	}

	/**
	* Sets the date of sending the email
	* @param sentDate  The date the email was sent
	**/
	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
	

	
	/**
	* Sends an e-mail
	* @throws PdfEmailException Thrown when the settings are wrong or some 
	* other error in the system.
	**/
	public void sendEmail() throws PdfEmailException {
		try {
			//create session
			Session mailSession = Session.getInstance(mailProperties,
				new javax.mail.Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(userName, password);
					}//getPasswordAuthentication()
				});
			mailSession.setDebug(this.debugEnabled);
			
			//create mail message
			Message mailMessage = new MimeMessage(mailSession);
			
			//add sender info
			InternetAddress from;
			try {
				from = new InternetAddress(this.fromAddress, this.fromName); //named address
			}
			catch(UnsupportedEncodingException ueEx) {
				from = new InternetAddress(this.fromAddress);
			}
			mailMessage.setFrom(from);
			
			//add recipients
			InternetAddress[] recipients = null;
			
			//add TO
			if(!this.toRecipients.isEmpty()) {
				recipients = new InternetAddress[this.toRecipients.size()];
				for(int i=0; i<this.toRecipients.size(); i++)
					recipients[i] = new InternetAddress((String)this.toRecipients.get(i), null);
				mailMessage.addRecipients(Message.RecipientType.TO, recipients);
			}
			
			//add CC
			if(!this.ccRecipients.isEmpty()) {
				recipients = new InternetAddress[this.ccRecipients.size()];
				for(int i=0; i<this.ccRecipients.size(); i++)
					recipients[i] = new InternetAddress((String)this.ccRecipients.get(i));
				mailMessage.addRecipients(Message.RecipientType.CC, recipients);
			}
			
			//add BCC
			if(!this.bccRecipients.isEmpty()) {
				recipients = new InternetAddress[this.bccRecipients.size()];
				for(int i=0; i<this.bccRecipients.size(); i++)
					recipients[i] = new InternetAddress((String)this.bccRecipients.get(i));
				mailMessage.addRecipients(Message.RecipientType.BCC, recipients);
			}
			
			//add REPLY-TO
			if(!this.replyTo.trim().equals(""))
				mailMessage.setReplyTo(new Address[]{ new InternetAddress(this.replyTo) } );
			else
				mailMessage.setReplyTo(new Address[]{ from });
				
			//add sent date
			if(this.sentDate != null)
				mailMessage.setSentDate(this.sentDate);

			//add subject
			mailMessage.setSubject(this.subject);				
			
			//create mail body
			MimeBodyPart messageBodyPart = new MimeBodyPart(); // <-- body part
			
			//set text subtype
			String encoding = PdfAction.decodeText("");
			if(this.bodyHTML)
				encoding = PdfViewerPageDisplaySettings.decodeText("");
			
			//set body
			messageBodyPart.setText(this.body, this.bodyEncoding, encoding);
		
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			
			//add attachments
			if(!this.attachments.isEmpty()) {
				Object attachment = null;
				String attachmentName = null;
				
				Iterator iter = this.attachments.keySet().iterator();
				while(iter.hasNext()) {
					attachment = iter.next();
					attachmentName = (String)this.attachments.get(attachment);
					
					messageBodyPart = new MimeBodyPart();
										
					//with the 'setDataHandler' method, the content headers 
					//(like content-type, content-transfer-encoding, etc) 
					//are set by JAF, which is therefore required to send attachments
					if(attachment instanceof String) {
						DataSource source = new FileDataSource((String)attachment);
						messageBodyPart.setDataHandler(new DataHandler(source));
						
						if(attachmentName == null || attachmentName.trim().equals("")) //default name
							messageBodyPart.setFileName((new File((String)attachment)).getName());
						else
							messageBodyPart.setFileName(attachmentName);
						
						multipart.addBodyPart(messageBodyPart); 
					}
					else if(attachment instanceof Object[]) {
						//Bytes or InputStream
						String mime = (String)((Object[])attachment)[1];
						if(mime == null || mime.trim().equals(""))
							mime = PdfViewerPageDisplaySettings.decodeText("");
						if(((Object[])attachment)[0] instanceof byte[]) {
							DataSource source = new javax.mail.util.ByteArrayDataSource(
									(byte[])((Object[])attachment)[0], mime);
							messageBodyPart.setDataHandler(new DataHandler(source));
							messageBodyPart.setFileName(attachmentName);
							multipart.addBodyPart(messageBodyPart);
						}
						else if(((Object[])attachment)[0] instanceof java.io.InputStream) {
							
							DataSource dSource = new javax.mail.util.ByteArrayDataSource(
									(java.io.InputStream)((Object[])attachment)[0], mime); 
							messageBodyPart.setDataHandler(new DataHandler(dSource));
							messageBodyPart.setFileName(attachmentName); 
							multipart.addBodyPart(messageBodyPart);
						}
					}
				}//while()
				
			}//if
			
			//put multipart
			mailMessage.setContent(multipart);
			mailMessage.saveChanges(); //<-- (implicit) save changes to subject and content-type headers.
			
			//send mail
			SMTPTransport transport = (SMTPTransport)mailSession.getTransport(this.transportProtocol);
			transport.connect();
			Address[] allrecipients = mailMessage.getAllRecipients();
			transport.sendMessage(mailMessage, allrecipients);
			transport.close();
			
		}
		catch(IOException ioEx) {
			throw new PdfEmailException(PdfMessages.getString(PdfAction.decodeText("")), ioEx);
		}
		catch(MessagingException msgEx) {
			throw new PdfEmailException(PdfMessages.getString(PdfViewerPageDisplaySettings.decodeText("")), msgEx);
		}
		
	}//sendEmail()
	
	/**
	* Sets the boolean to indicate whether this email message's body is HTML or not.
	* Default value is true.
	* @param isBodyHTML true or false
	**/
	public void setBodyHTML(boolean isBodyHTML) {
		this.bodyHTML = isBodyHTML;
	}
	

	/**
	* Specifies whether authentication is required at the SMTP server.
	* @return Whether authentication is required at the SMTP server.
	**/
	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	/**
	* Sets the host name or IP address of the SMTP server.
	* 
	* @param hostName Host name or IP address of the SMTP server.
	**/
	public void setHost(String hostName) {
		this.host = hostName;
		this.mailProperties.put(PdfAction.decodeText(""), hostName);
	}
	

	/**
	* Specifies if STARTTLS is enabled.
	* @return Whether STARTTLS is enabled.
	**/
	public boolean isStartTLSEnabled() {
		return startTLSEnabled;
	}

	/**
	* Specifies if the body of this email message contains HTML.
	* Default is true.
	* @return Whether the body of this email message contains HTML. 
	**/
	public boolean isBodyHTML() {
		return bodyHTML;
	}

	/**
	* Specifies if STARTTLS shall be used when connecting to the SMTP host.
	* 
	* @param startTLSEnabled Whether STARTTLS shall be used.
	**/
	public void setStartTLSEnabled(boolean startTLSEnabled) {
		this.startTLSEnabled = startTLSEnabled;
		this.mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), 
				String.valueOf(startTLSEnabled));
	}

	/**
	* Sets the "reply to" address
	**/
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}
	

	/**
	* Specifies whether or not the server certificate is checked 
	* against the host name when connection is SSL encrypted.
	* 
	* @param sslCheckServerIdentity Whether or not the server 
	* certificate is checked against the host name when connection
	* is SSL encrypted.
	**/
	public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
		this.sslCheckServerIdentity = sslCheckServerIdentity;
		this.mailProperties.put(PdfAction.decodeText(""), 
				String.valueOf(sslCheckServerIdentity));		
	}

	/**
	* Sets the "from" address/field
	**/
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	* Gets the password that shall be used to access the user account 
	* on the email server	
	**/
	public String getPassword() {
		return password;
	}

	/**
	* Sets the "from name".
	* 
	* When a user sets this property, the user specified name appears in the
	* "from" field of the recipient's email client instead of the 
	* email address which is set in the fromAddress property.
	* 
	* @param fromName The "from name".
	**/
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	* Gets the host name or IP address of the SMTP server
	**/
	public String getHost() {
		return host;
	}
	

	/**
	* Specifies whether debugging is enabled or not
	* 
	* @param debugEnable Debug is enabled when this is set to true
	**/
	public void setDebugEnabled(boolean debugEnable) {
		this.debugEnabled = debugEnable;
	}
	
	
	/**
	* Sets the body of the email
	* @param messageBody The body of the email
	**/
	public void setBody(String messageBody) {
		this.body = messageBody;
	}
	

	
	/**
	* Adds a recipient
	* 
	* @param recipientType Type of the recipient being added (TO/CC/BCC)
	* @param recipientAddress Email address of the recipient
	**/
	public void addRecipient(int recipientType, String recipientAddress) {
		
		if(recipientAddress == null || recipientAddress.trim().equals(""))
			return;
		
		switch(recipientType) {
			
		case PdfEmailSettings.RECIPIENT_TYPE_CC:
			this.ccRecipients.add(recipientAddress);
			break;
			
		case PdfEmailSettings.RECIPIENT_TYPE_BCC:
			this.bccRecipients.add(recipientAddress);
			break;
			
		default: //also covers PdfEmailSettings.RECIPIENT_TYPE_TO
			this.toRecipients.add(recipientAddress);
		}

	}//addRecipient()
	
	/**
	* Specifies whether debugging is enabled or not
	* @return Debug is enabled when this is set to true
	**/
	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	* Gets the date of sending the email
	* @return The date the email was sent
	**/
	public Date getSentDate() {
		return sentDate;
	}

	/**
	* Gets the "from" address/field
	**/
	public String getFromAddress() {
		return fromAddress;
	}

	/**
	* Sets the password that shall be used to access the user account 
	* on the email server
	*
	* @param password Password
	**/
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	* Sets the TCP port at which the SMTP server is listening
	* @param portNumber SMTP server's port number
	**/
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		this.mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), String.valueOf(portNumber));
	}

	/**
	* Sets the subject of the email
	* @param subject The subject to set
	**/
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	* Specifies whether authentication is required at the SMTP server. 
	* @param isAuthRequired  Whether authentication is required 
	* at the SMTP server
	**/
	public void setAuthenticationRequired(boolean isAuthRequired) {
		this.authenticationRequired = isAuthRequired;
		this.mailProperties.put(PdfAction.decodeText(""), String.valueOf(isAuthRequired));
	}

	/**
	* Gets the subject of the email
	* @return The subject of the email
	**/
	public String getSubject() {
		return subject;
	}
	

	/**
	* Specifies whether connection to SMTP host is SSL encrypted or not
	* 
	* @param isSSLEnable Whether connection to SMTP host is SSL encrypted or not
	**/
	public void setSSLEnabled(boolean isSSLEnable) {
		this.sslEnabled = isSSLEnable;
		if(this.sslEnabled) {
			mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), "");
			mailProperties.put(PdfAction.decodeText(""), String.valueOf(this.portNumber));
			mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), PdfAction.decodeText(""));
			mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), PdfAction.decodeText(""));
			mailProperties.put(PdfViewerPageDisplaySettings.decodeText(""), "");
		}
		else {
			mailProperties.remove(PdfAction.decodeText(""));
			mailProperties.remove(PdfViewerPageDisplaySettings.decodeText(""));
			mailProperties.remove(PdfAction.decodeText(""));
		}
	}

	/**
	* Gets the "reply to" address
	**/
	public String getReplyTo() {
		return replyTo;
	}

	/**
	* Gets the character encoding type for the body of the message
	**/
	public String getBodyEncoding() {
		return bodyEncoding;
	}


}//PdfEmailProviderJavaMail
