/*
 * Declares accessors for configuring and sending an email: server settings (host, port, SSL,
 * STARTTLS, server identity check, authentication, credentials, debug), sender name and address,
 * reply-to, recipients, subject, body, sent date and attachments. Implementations are configured
 * through these accessors and then deliver the message with sendEmail. sendEmail is the only
 * method declared to throw, and it throws PdfEmailException.
 */
package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

public interface PdfEmailProviderInterface {

	boolean isSSLEnabled();

	void setReplyTo(String emailAddress);

	String getHost();

	void setSubject(String subject);

	void setAuthenticationRequired(boolean authenticationRequired);

	boolean isSSLCheckServerIdentity();

	String getSubject();

	/**
	 * Attachments come in three forms: a byte array or a stream, each with a base name, or a file
	 * name. Every form takes a format string.
	 */
	void addAttachment(byte[] attachment, String attachmentBaseName, String format);

	void setBody(String body);

	void setSSLCheckServerIdentity(boolean sslCheckServerIdentity);

	void setDebugEnabled(boolean debugEnabled);

	void addRecipient(int recipientType, String recipient);

	String getFromName();

	boolean isDebugEnabled();

	boolean isStartTLSEnabled();

	String getBody();

	void setFromName(String fromName);

	String getBodyEncoding();

	String getPassword();

	/**
	 * Array counterpart of addRecipient, taking one recipientType for every address given.
	 */
	void addRecipients(int recipientType, String[] recipients);

	void sendEmail() throws PdfEmailException;

	void setBodyHTML(boolean bodyHTML);

	void setSSLEnabled(boolean sslEnabled);

	void setHost(String host);

	void addAttachment(InputStream attachment, String attachmentBaseName, String format);

	String getFromAddress();

	void setPortNumber(int portNumber);

	void setPassword(String password);

	boolean isBodyHTML();

	Date getSentDate();

	void setBody(String body, String bodyEncoding, boolean isHTML);

	String getReplyTo();

	void setUserName(String userName);

	int getPortNumber();

	void setStartTLSEnabled(boolean startTLSEnabled);

	boolean isAuthenticationRequired();

	String getUserName();

	void addAttachment(String attachmentFileName, String format);

	void setSentDate(Date date);

	void setFromAddress(String fromAddress);

	void setBodyEncoding(String bodyEncoding);
}
