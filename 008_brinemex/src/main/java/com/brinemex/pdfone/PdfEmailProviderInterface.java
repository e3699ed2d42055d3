package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

/**
 * An interface for email functionality: composing a message and sending it.
 */

public interface PdfEmailProviderInterface {
	void setHost(String host);

	String getHost();

	void setPortNumber(int port);

	int getPortNumber();

	void setDebugEnabled(boolean isDebugEnabled);

	boolean isDebugEnabled();

	void setSSLEnabled(boolean isSSLEnabled);

	boolean isSSLEnabled();

	void setStartTLSEnabled(boolean isStartTLSEnabled);

	boolean isStartTLSEnabled();

	void setUserName(String userName);

	String getUserName();

	void setFromAddress(String fromAddress);

	String getFromAddress();

	void setFromName(String fromName);

	String getFromName();

	void setReplyTo(String replyTo);

	String getReplyTo();

	void setAuthenticationRequired(boolean isAuthenticationRequired);

	boolean isAuthenticationRequired();

	void setPassword(String password);

	String getPassword();

	void addAttachment(InputStream is, String fileName,
	                   String description);

	void addAttachment(byte[] data, String fileName,
	                   String description);

	void addAttachment(String fileName, String description);

	void setSubject(String subject);

	String getSubject();

	void addRecipients(int recipientType, String[] addresses);

	void addRecipient(int recipientType, String address);

	void setSSLCheckServerIdentity(boolean isSSLCheckServerIdentity);

	boolean isSSLCheckServerIdentity();

	void setSentDate(Date date);

	Date getSentDate();

	void setBody(String body);

	void setBody(String body, String charset, boolean isHTMLBody);

	/**
	 * Sets the encoding used for the email body.
	 * @param charset Email body encoding name.
	 */
	void setBodyEncoding(String charset);

	/**
	 * Gets the encoding used for the email body.
	 * @return The encoding used for the email body.
	 */
	String getBodyEncoding();

	String getBody();

	void setBodyHTML(boolean isHTMLBody);

	boolean isBodyHTML();

	/**
	 * Sends the email built from the parameters set via the other methods.
	 * @throws PdfEmailException in case the email send process fails.
	 */
	void sendEmail() throws PdfEmailException;
}
