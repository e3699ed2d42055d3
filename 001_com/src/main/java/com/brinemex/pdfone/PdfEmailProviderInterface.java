/*
 * Declares an email sender as getter and setter pairs for sender, body, subject, server, login,
 * SSL, STARTTLS and debug settings, plus methods that collect recipients and attachments. Sending
 * is one call, sendEmail, which declares the checked PdfEmailException, so every caller must catch
 * or declare it.
 */
package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

public interface PdfEmailProviderInterface {

	public String getFromAddress( );

	public void setFromAddress( String fromAddress );

	public String getFromName( );

	public void setFromName( String fromName );

	public String getBody( );

	public void setBody( String body );
	
	/**
	 * This overload takes the body together with an encoding string and an HTML flag in one call,
	 * alongside the separate accessors for each.
	 */
	public void setBody( String body, String encoding, boolean bodyHTML );
	
	public String getBodyEncoding( );
	
	public void setBodyEncoding( String bodyEncoding );

	public boolean isBodyHTML( );

	public void setBodyHTML( boolean bodyHTML );
	
	public String getSubject( );

	public void setSubject( String subject );
	
	public String getHost( );

	public void setHost( String host );
	
	/**
	 * The port is a plain int, so the signature itself places no range on it.
	 */
	public int getPortNumber( );

	public void setPortNumber( int portNumber );

	public String getUserName( );

	public void setUserName( String userName );
	
	public String getPassword( );

	public void setPassword( String password );
	
	public boolean isSSLEnabled( );
	
	public void setSSLEnabled( boolean sslEnabled );
	
	public boolean isSSLCheckServerIdentity( );
	
	public void setSSLCheckServerIdentity( boolean sslCheckServerIdentity );
	
	public boolean isDebugEnabled( );

	public void setDebugEnabled( boolean debugEnabled );

	public boolean isAuthenticationRequired( );

	public void setAuthenticationRequired( boolean authenticationRequired );

	/**
	 * STARTTLS has its own flag, separate from isSSLEnabled, and the two are set independently.
	 */
	public boolean isStartTLSEnabled();

	public void setStartTLSEnabled( boolean starttlsEnabled );
	
	public String getReplyTo( );
	
	public void setReplyTo( String replyTo );

	public Date getSentDate( );
	
	public void setSentDate( Date sentDate );
	
	/**
	 * The int type is passed through with no shown set of allowed values; addRecipients applies
	 * one type to every address in its array.
	 */
	public void addRecipient( int type, String emailID );
		
	public void addRecipients( int type, 
			String[] emailIDs );
	
	/**
	 * Of the three attachment forms, only the stream and byte-array overloads take a content type;
	 * the file-path form takes just a display name.
	 */
	public void addAttachment( String filePath, String displayName );
	
	public void addAttachment( InputStream is, String displayName, String contentType );
		
	public void addAttachment( byte[] byteArray, String displayName, String contentType );
		
	/**
	 * Failures are reported only through PdfEmailException, since no result value is returned.
	 */
	public void sendEmail( ) throws PdfEmailException;
}
