/*
 * Declares the contract for composing and sending an email message. It covers body text, encoding
 * and format, sender and reply-to details, server host and port, credentials, SSL and STARTTLS
 * options, attachments and recipients. A caller configures a provider through the setters and add
 * methods, then calls sendEmail, which reports failure as PdfEmailException.
 */
package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

public interface PdfEmailProviderInterface {

	public String getBody();

	public boolean isBodyHTML();

	public String getBodyEncoding();
	
	public String getFromAddress();
	
	public String getFromName();
	
	public String getHost();
	
	public String getPassword();

	public int getPortNumber();

	public Date getSentDate();

	public String getSubject();

	public String getUserName();

	public boolean isAuthenticationRequired();
	
	public boolean isDebugEnabled();
	
	public boolean isSSLCheckServerIdentity();
	
	public boolean isSSLEnabled();
	
	public boolean isStartTLSEnabled();

	/**
	 * Attachments can be supplied as a byte array, a stream or a file path; the path form takes no
	 * separate file name.
	 */
	public void addAttachment(byte[] data, String fileName, String contentType);
	
	public void addAttachment(InputStream attachment, String fileName, String contentType);
	
	public void addAttachment(String attachmentPath, String contentType);
	
	public String getReplyTo();
	
	/**
	 * Recipients are grouped by an int recipient type, and the array form adds several addresses
	 * under one type in a single call.
	 */
	public void addRecipients(int recipientType, String[] addressList);

	public void addRecipient(int recipientType, String address);
	
	public void sendEmail() throws PdfEmailException;
	
	public void setAuthenticationRequired(boolean authenticationRequired);

	/**
	 * Sets the body text, its encoding and the HTML flag in one call, while the one-argument form
	 * below takes only the text.
	 */
	public void setBody(String emailBody, String bodyEncoding, boolean bodyHTML);

	public void setBody(String emailBody);

	public void setBodyEncoding(String bodyEncoding);

	public void setBodyHTML(boolean htmlFormat);

	public void setDebugEnabled(boolean debugEnabled);
	
	public void setFromAddress(String fromAddress);
	
	public void setFromName(String fromName);

	public void setHost(String host);

	public void setPassword(String password);

	public void setPortNumber(int portNumber);

	public void setReplyTo(String email);

	public void setSentDate(Date sentDate);

	public void setSSLCheckServerIdentity(boolean sSLCheckServerIdentity);

	public void setSSLEnabled(boolean sslEnabled);

	public void setStartTLSEnabled(boolean startTLSEnabled);

	public void setSubject(String subject);

	public void setUserName(String userName);

}
