package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

/**
 * Interface for email sending wrapper classes.
 */
public interface PdfEmailProviderInterface {
	/**
	 * Sets the mail server address
	 * 
	 * @param host
	 *            mail server address
	 */
	void setHost(String host);

	/**
	 * Gets the host address of the mail server
	 * 
	 * @return mail server address
	 */	
	String getHost();
		
	/**
	 * Sets the mail server port
	 * 
	 * @param port
	 *            mail server port number
	 */
	void setPortNumber(int port);

	/**
	 * Gets the port number of the mail server
	 * 
	 * @return port number
	 */
	int getPortNumber();	
	
	/**
	 * Sets the user name of the account
	 * 
	 * @param username
	 *            mail server user name
	 */
	void setUserName(String username);
        
	/**
	 * Gets user name of the mail account
	 * 
	 * @return user name
	 */
	String getUserName();
		
	/**
	 * Sets the password of the account
	 * 
	 * @param password
	 *            mail server password
	 */
	void setPassword(String password);
    
	/**
	 * Gets account password
	 * 
	 * @return password
	 */
	String getPassword();
	
	/**
	 * Sets mail server's authentication required or not
	 * 
	 * @param required
	 *            is authentication required or not
	 */
	void setAuthenticationRequired(boolean required);
    
	/**
	 * Gets status of authentication required or not
	 * 
	 * @return required status
	 */
	boolean isAuthenticationRequired();
	
	/**
	 * Sets send information will display in debug mode
	 * 
	 * @param enabled
	 *            Debug mode enabled or not
	 */
	void setDebugEnabled(boolean enabled);
    
	/**
	 * Gets the status of debug mode enabled or not
	 * 
	 * @return is debug mode enabled or not
	 */
	boolean isDebugEnabled();
	
	/**
	 * Sets email sending is using SSL(Secure Socket Layer) or not
	 * 
	 * @param enabled
	 *            is SSL enabled or not
	 */
	void setSSLEnabled(boolean enabled);
    
	/**
	 * Gets SSL (Secure Socket Layer) sending is enabled or not
	 * 
	 * @return is SSL enabled or not
	 */
	boolean isSSLEnabled();
    
	/**
	 * Sets Start TLS sending enabled or not.
	 * 
	 * @param enabled
	 *            is Start TLS enabled or not
	 */
	void setStartTLSEnabled(boolean enabled);
    
	/**
	 * Gets Start TLS (Transport Layer Security) sending is enabled or not
	 * 
	 * @return is Start TLS enabled or not
	 */
	boolean isStartTLSEnabled();
    
	/**
	 * Sets SSL (Secure Socket Layer) server identity checking enabled or not.
	 * 
	 * @param enabled
	 *            is SSL identity checking enabled or not
	 */
	void setSSLCheckServerIdentity(boolean enabled);
    
	/**
	 * Gets SSL (Secure Socket Layer) checking server identity is enabled
	 * or not 
	 * 
	 * @return is SSL checking server identity enabled or not
	 */
	boolean isSSLCheckServerIdentity();
	
	/**
	 * Sets the From Address
	 * 
	 * @param fromAddress
	 *            From address.
	 */
	void setFromAddress(String fromAddress);
    
	/**
	 * Gets the From address
	 * 
	 * @return From address
	 */
	String getFromAddress();
	
	/**
	 * Sets the From Name
	 * 
	 * @param fromName
	 *            From name
	 */
	void setFromName(String fromName);
    
	/**
	 * Gets the From name
	 * 
	 * @return From name
	 */
	String getFromName();
	
	/**
	 * Sets the ReplyTo
	 * 
	 * @param replyTo
	 *            Reply address
	 */
	void setReplyTo(String replyTo);
    
	/**
	 * Gets the ReplyTo
	 * 
	 * @return ReplyTo
	 */
	String getReplyTo();	
	
	/**
	 * Adds the recipients
	 * 
	 * @param type
	 *            Recipient type
	 * @param addresses
	 *            Addresses of the recipients
	 */
	void addRecipients(int type, String addresses[]);
	
	/**
	 * Adds the recipient
	 * 
	 * @param type
	 *            Recipient type
	 * @param address
	 *            Address of the recipient
	 */
	void addRecipient(int type, String address);
	
	/**
	 * Sets the subject for email
	 * 
	 * @param subject
	 *            Subject for email
	 */
	void setSubject(String subject);
    
	/**
	 * Gets the subject of email
	 * 
	 * @return Subject of email
	 */
	String getSubject();
	
	/**
	 * Sets the body for email
	 * 
	 * @param body
	 *            body for email
	 */
	void setBody(String body);	
	
	/**
	 * Gets the body of email
	 * 
	 * @return body of email
	 */
	String getBody();
	
	/**
	 * Sets the body for email
	 * 
	 * @param body
	 *            body for email
	 * @param encoding
	 *            body encoding
	 * @param isBodyHTML
	 *            is body HTML or not.
	 */
	void setBody(String body, String encoding, boolean isBodyHTML);	
	
	/**
	 * Sets the encoding for email body
	 * 
	 * @param encoding
	 *            Encoding of the body
	 */
	void setBodyEncoding(String encoding);
    
	/**
	 * Gets the encoding of email body
	 * 
	 * @return encoding of email body
	 */
	String getBodyEncoding();
	
	/**
	 * Sets the email body is in HTML or not
	 * 
	 * @param isBodyHTML
	 *            Is body HTML or not
	 */
	void setBodyHTML(boolean isBodyHTML);	
	
	/**
	 * Gets the status of the email body is HTML or not
	 * 
	 * @return Is email body HTML or not
	 */
	boolean isBodyHTML();
	
	/**
	 * Sets the sent date for email
	 * 
	 * @param sentDate
	 *            Sent date for email
	 */
	void setSentDate(Date sentDate);
    
	/**
	 * Gets the sent date of the email
	 * 
	 * @return Sent date of the email
	 */
	Date getSentDate();
	
	/**
	 * Adds an attachment
	 * 
	 * @param filePath
	 *            File path of attachment
	 * @param contentType
	 *            Content type of attachment
	 */
	void addAttachment(String filePath, String contentType);

	/**
	 * Adds an attachment
	 * 
	 * @param byteArrayInputStream
	 *            File data of attachment
	 * @param filename
	 *            File Name of attachment
	 * @param contentType
	 *            Content type of attachment
	 */
	void addAttachment(InputStream byteArrayInputStream, String filename,
			String contentType);

	/**
	 * Adds an attachment
	 * 
	 * @param fileContent
	 *            File data of attachment
	 * @param fileName
	 *            File Name of attachment
	 * @param contentType
	 *            Content type of attachment
	 */
	public void addAttachment(byte fileContent[], String fileName,
			String contentType);
	
	/**
	 * Sends Email
	 */
	void sendEmail() throws PdfEmailException;
	
}
