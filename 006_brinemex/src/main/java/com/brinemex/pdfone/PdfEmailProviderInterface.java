/*
 * Defines the contract for composing and sending an email message with attachments. Callers set
 * connection details (host, port, credentials, SSL, STARTTLS, server identity checks), sender,
 * subject, body and recipients through the setters, then call sendEmail, which reports failure as
 * PdfEmailException. Attachments can come from a stream, a byte array or a file path, each with a
 * MIME type.
 */
package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

public interface PdfEmailProviderInterface {
	public void addAttachment(InputStream is, String fileName, String mimeType);
	
	public void addAttachment(byte[] ba, String fileName, String mimeType);
	
	public void addAttachment(String filePath, String mimeType);
	
	/**
	 * The int argument accompanies each address or address array; the interface places no limits
	 * on its values.
	 */
	public void addRecipient(int number, String address);
	
	public void addRecipients(int number, String[] addresses);
	
	public void sendEmail() throws PdfEmailException;
	
	public void setBody(String in);
	
	public String getBody();
	
	/**
	 * Sets the body, a charset and a boolean flag in one call, alongside the separate
	 * setBodyEncoding and setBodyHTML setters.
	 */
	public void setBody(String in, String aCharset, boolean aType);
	
	public void setFromName(String in);
	
	public String getFromName();
	
	public void setFromAddress(String in);
	
	public String getFromAddress();
	
	public void setSubject(String in);
	
	public String getSubject();
	
	public void setSentDate(Date in);
	
	public Date getSentDate();
	
	public void setUserName(String in);
	
	public String getUserName();
	
	public void setPassword(String in);
	
	public String getPassword();
	
	public void setBodyEncoding(String in);
	
	public String getBodyEncoding();
	
	public void setBodyHTML(boolean in);
	
	public boolean isBodyHTML();
	
	public void setHost(String in);
	
	public String getHost();
	
	public void setPortNumber(int in);
	
	public int getPortNumber();
	
	public void setReplyTo(String in);
	
	public String getReplyTo();
	
	public void setAuthenticationRequired(boolean in);
	
	public boolean isAuthenticationRequired();
	
	public void setDebugEnabled(boolean in);
	
	public boolean isDebugEnabled();
	
	public void setSSLEnabled(boolean in);
	
	public boolean isSSLEnabled();
	
	public void setStartTLSEnabled(boolean in);
	
	public boolean isStartTLSEnabled();
	
	public void setSSLCheckServerIdentity(boolean in);
	
	public boolean isSSLCheckServerIdentity();
	
}
