package com.brinemex.pdfone;

import com.sun.mail.smtp.SMTPTransport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * <p>A default implementation of <code>PdfEmailProviderInterface</code> using JavaMail.</p>
 * <p>This class supports sending email with plain text, HTML content or with attachment.</p>
 */
public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {
    //message
    private String body;
    private boolean bodyHTML;
    private String bodyEncoding;
    private String subject;
	
    private String fromAddress;
    private String fromName = "";
    private String replyTo;
    private Date sentDate;
	
    //server
    private String host;
    private int portNumber;
    private boolean authenticationRequired;

    private String userName = "";
    private String password = "";
	
    //SSL
    private boolean sslEnabled;
    private boolean startTLSEnabled;
    private boolean sslCheckServerIdentity;
	
    //debugging
    private boolean debugEnabled;
	
    private ArrayList toRecipients;
    private ArrayList ccRecipients;
    private ArrayList bccRecipients;
	
    //attachments: key is a file path or a {data, MIME type} array, value is the display name
    private LinkedHashMap attachments;
	
    private Properties properties;
    private String transportProtocol;

	
    /**
	 * Default constructor
	 */
    public PdfEmailProviderJavaMail() {
	
        fromAddress = "";
        replyTo = "";
        subject = "";
        body = "";
        transportProtocol = "";
        bodyEncoding = "";
        bodyHTML = true;
        startTLSEnabled = true;
		
        Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
		
        toRecipients = new ArrayList();
        ccRecipients = new ArrayList();
        bccRecipients = new ArrayList();
        attachments = new LinkedHashMap();
        this.properties = new Properties();
        applyAuthenticationFlag();
    }
	
    /**
     * Use this method to set the body text.
     * @param body the mail message body
     * @param bodyEncoding the body encoding type
     * @param isHTML if set to true, the body text is considered to contain HTML tags.
     */
    public void setBody(String body, String bodyEncoding, boolean isHTML)
    {
        this.body = body;
        this.bodyEncoding = bodyEncoding;
        this.bodyHTML = isHTML;
    }
	
    /**
     * Use this method to set the body text of the mail message. The body encoding
     * type and the HTML flag are left unchanged.
     *  
     * @param body message body
     */
    public void setBody(String body) {
    	this.body = body;
    }

	/**
	 * Use this method to add the recipients to whom the mail is to be sent to.
	 * @param recipientType Indicates whether the recipient is "TO", "CC" or "BCC"
	 * @param toAddress This is the to address
	 */
    public void addRecipients(int recipientType, String[] toAddress) {
    	
    	if (toAddress == null || toAddress.length == 0) {
    		return;
    	}
    	
        for (int i = 0; i < toAddress.length; i++) {			
        	addRecipient(recipientType, toAddress[i]);
        }        
    }

	/**
	 * Use this method to add a recipient to whom the mail is to be sent to.
	 * @param recipientType 1 for "CC", 2 for "BCC", any other value for "TO"
	 * @param toRecipient This is the to address
	 */
	public void addRecipient(int recipientType, String toRecipient) {
		if (toRecipient == null || toRecipient.trim().equals("")) {
			return;
		}

		switch (recipientType) {
		case 1:
			ccRecipients.add(toRecipient);    		
			break;
		case 2:
			bccRecipients.add(toRecipient);    		
			break;    		     		    		  
		default:
			toRecipients.add(toRecipient);    		
			break;
		}
	}

    /**
     * Use this method to add an attachment.
     * The contents of the attachment will be taken from the file at the specified path
     * and added to the attachments.
     * @param attachmentFilePath The path of the file that needs to be added to the attachments
     * @param attachmentName The name corresponding to this attachment which is displayed
     *                       in the mail client.
     */
    public void addAttachment(String attachmentFilePath, String attachmentName) {
        attachments.put(attachmentFilePath, attachmentName);
    }

    /**
     * Use this method to add an attachment.
     * The contents of the attachment will be taken from the input stream.
     * @param attachmentData The contents of the attachment in a input stream.
     * @param attachmentMIMEType The MIME type of the attachment
     * @param attachmentName The name corresponding to this attachment which is displayed
     *                       in the mail client.
     */
    public void addAttachment(InputStream attachmentData, String attachmentMIMEType, String attachmentName) {
        Object[] attachmentDataMIMETypeObjectArray = new Object[2];
        attachmentDataMIMETypeObjectArray[0] = attachmentData;
        attachmentDataMIMETypeObjectArray[1] = attachmentMIMEType;
        attachments.put(attachmentDataMIMETypeObjectArray, attachmentName);
    }

    /**
     * Use this method to add an attachment.
     * The contents of the attachment will be those contained in the byte array and added to the attachments.
     * @param attachmentData The contents of the attachment in a byte array.
     * @param attachmentMIMEType The MIME type of the attachment
     * @param attachmentName The name corresponding to this attachment which is displayed
     *                       in the mail client.
     */
    public void addAttachment(byte[] attachmentData, String attachmentMIMEType, String attachmentName) {
        Object[] attachmentDataMIMETypeObjectArray = new Object[2];
        attachmentDataMIMETypeObjectArray[0] = attachmentData;
        attachmentDataMIMETypeObjectArray[1] = attachmentMIMEType;
        attachments.put(attachmentDataMIMETypeObjectArray, attachmentName);
    }

	/**
	 * Builds the mail message and sends it.
	 *
	 */
	public void sendEmail() throws PdfEmailException {
		try {
			Session session = Session.getInstance(properties, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(
							userName, password);
				}
			});
			session.setDebug(debugEnabled);

			// Create a mail message
			MimeMessage mimeMessage = new MimeMessage(session);

			// Set the "from" address
			InternetAddress fromAddress = null;
			try {
				fromAddress = new InternetAddress(this.fromAddress, fromName);
			} catch (UnsupportedEncodingException e) {
				fromAddress = new InternetAddress(this.fromAddress);
			}
			mimeMessage.setFrom(fromAddress);

			// set recipients
			InternetAddress[] recipientAddresses;
			if (!toRecipients.isEmpty()) {
				recipientAddresses = new InternetAddress[toRecipients.size()];
				for (int i = 0; i < toRecipients.size(); i++) {
					recipientAddresses[i] = new InternetAddress(
							(String)toRecipients.get(i), null);
				}
				mimeMessage.addRecipients(MimeMessage.RecipientType.TO,
						recipientAddresses);
			}

			if (!ccRecipients.isEmpty()) {
				recipientAddresses = new InternetAddress[ccRecipients.size()];
				for (int i = 0; i < ccRecipients.size(); i++) {
					recipientAddresses[i] = new InternetAddress(
							(String)ccRecipients.get(i));
				}
				mimeMessage.addRecipients(MimeMessage.RecipientType.CC,
						recipientAddresses);
			}
			
			if (!bccRecipients.isEmpty()) {
				recipientAddresses = new InternetAddress[bccRecipients.size()];
				for (int i = 0; i < bccRecipients.size(); i++) {
					recipientAddresses[i] = new InternetAddress(
							(String)bccRecipients.get(i));
				}
				mimeMessage.addRecipients(MimeMessage.RecipientType.BCC,
						recipientAddresses);
			}

			// set replyTo address
			if (!this.replyTo.trim().equals("")) {
				mimeMessage.setReplyTo(new InternetAddress[] {new InternetAddress(this.replyTo)});
			} else {
				mimeMessage.setReplyTo(new InternetAddress[] {fromAddress});
			}
			
			// set send date
			if (this.sentDate != null) {
				mimeMessage.setSentDate(this.sentDate);
			}

			// set subject
			mimeMessage.setSubject(this.subject);

			// Create a body part to contain the actual mail message body
			MimeBodyPart mimeBodyPart = new MimeBodyPart();
			String subType = "";
			if (bodyHTML) {
				subType = PdfSignature.A("");
			} else {
				subType = PdfTextFormatter.A("");
			}
			mimeBodyPart.setText(this.body, this.bodyEncoding, subType);

			// Create a MIME multipart as a container to hold all the parts
			Multipart mimeMultipart = new MimeMultipart();

			// Add the body part to the MIME multipart
			mimeMultipart.addBodyPart(mimeBodyPart);

			// Create a new MimeBodyPart for the attachment and set the attachment
			// to it
			if (!attachments.isEmpty()) {
				Object dataSourceOrInputStream = null;
				Object nameObject = null;
				for (Iterator i = attachments.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					dataSourceOrInputStream = e.getKey();
					nameObject = e.getValue();
					mimeBodyPart = new MimeBodyPart();
					String name = (String)nameObject;
					if (dataSourceOrInputStream instanceof String) {
						DataSource dataSource = new FileDataSource((String)dataSourceOrInputStream);
						mimeBodyPart.setDataHandler(new DataHandler(dataSource));
						if (name != null && !name.trim().equals("")) {
							mimeBodyPart.setFileName(name);
						} else {
							mimeBodyPart.setFileName(new File((String)dataSourceOrInputStream).getName());
						}
						mimeMultipart.addBodyPart(mimeBodyPart);							
					} else if (dataSourceOrInputStream instanceof Object[]) {
						Object[] arr = (Object[])dataSourceOrInputStream;
						String MIMEType = (String)arr[1];
						if (MIMEType == null || MIMEType.trim().equals("")) {
							MIMEType = PdfSignature.A("");
						}
						if (arr[0] instanceof byte[]) {
							DataSource dataSource = new ByteArrayDataSource(((byte[])arr[0]), MIMEType);
							mimeBodyPart.setDataHandler(new DataHandler(dataSource));
							mimeBodyPart.setFileName(name);
							mimeMultipart.addBodyPart(mimeBodyPart);							
						} else if (arr[0] instanceof InputStream) {
							DataSource dataSource = new ByteArrayDataSource(((InputStream)arr[0]), MIMEType);
							mimeBodyPart.setDataHandler(new DataHandler(dataSource));
							mimeBodyPart.setFileName(name);
							mimeMultipart.addBodyPart(mimeBodyPart);													
						}
					}
				}
			}

			// Set the entire content of the mail message
			mimeMessage.setContent(mimeMultipart);

			// Save the changes in the mail message
			mimeMessage.saveChanges();

			// Create an object for the SMTP Transport by getting an SMTP session
			SMTPTransport smtpTransport = (SMTPTransport)session.getTransport(transportProtocol);
			smtpTransport.connect();
			// Send the message
			smtpTransport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			smtpTransport.close();
		} catch (IOException e) {
			throw new PdfEmailException(PdfMessages.getString(PdfTextFormatter.A("")), e);
		} catch (MessagingException e) {
			throw new PdfEmailException(PdfMessages.getString(PdfSignature.A("")), e);
		}
	}

	/**
	 * Use this method to add user name
	 * @param name The name of the user
	 */
	public void setUserName(String name) {
    	this.userName = name;		
	}
	
	/**    
	 * Returns the user name
	 * @return Returns the user name
	 */
	public String getUserName() {
    	return this.userName;		
	}

	/**
	 * Use this method to add the user password
	 * @param password The password of the user
	 */
	public void setPassword(String password) {
    	this.password = password;		
	}
    
	/**
	 * Use this method to add name of the host to connect to
	 * @param host The mail server's host name or IP address.
	 */
	public void setHost(String host) {
    	this.host = host;
    	properties.put(PdfSignature.A(""), host);
	}
    
	/**
	 * Returns the name of the host to connect to
	 * @return Returns the name of the host to connect to
	 */
	public String getHost() {
    	return this.host;		
	}
	
	/**
	 * Use this method to add the port number of the host to connect to
	 * @param portNumber The mail server's port number
	 */
	public void setPortNumber(int portNumber) {
    	this.portNumber = portNumber;		
    	properties.put(PdfSignature.A(""), String.valueOf(portNumber));
	}

	/**
	 * Returns the port number of the host to connect to
	 * @return The port number of the host to connect to
	 */
	public int getPortNumber() {
    	return this.portNumber;		
	}

	/**
	 * Use this method to specify whether a user name and password are required to
	 * connect to the mail server for sending mail
	 * @param authenticationRequired true if a user name and password are required
	 */
	public void setAuthenticationRequired(boolean authenticationRequired) {
    	this.authenticationRequired = authenticationRequired;
    	properties.put(PdfSignature.A(""), String.valueOf(authenticationRequired));		
	}

	/**
	 * Returns true if a user name and password need to be provided to the host
	 * for sending mail.
	 * @return Returns true if a user name and password are required
	 */
	public boolean isAuthenticationRequired() {
    	return this.authenticationRequired;		
	}
	
	/**
	 * Use this method to retrieve the user password
	 * @return User password
	 */
    public String getPassword() {
    	return this.password;
    }
    
    /**
     * Use this method to add the FROM address
	 * @param fromAddress  The FROM address
     */
    public void setFromAddress(String fromAddress) {
    	this.fromAddress = fromAddress;    	
    }    
    
    /**
     * Use this method to add the FROM name. If the FROM name is not set, the FROM name defaults
     * to empty string.
	 * @param fromName  The FROM name
     */
    public void setFromName(String fromName) {
    	this.fromName = fromName;    	
    }
    
    /**    
	 * Use this method to retrieve the FROM address
	 * @return The address from which the mail is sent
	 */
    public String getFromAddress() {
    	return this.fromAddress;
    }
    
    /**    
	 * Use this method to retrieve the FROM name
	 * @return The FROM name
	 */
    public String getFromName() {
    	return this.fromName;
    }

    /**
     * Use this method to set the recipient address to which a reply to email should be sent.
	 * @param replyTo recipient address to which a reply to email should be sent.
     */
    public void setReplyTo(String replyTo) {
    	this.replyTo = replyTo;    	
    }
    
    /**    
	 * Returns the recipient address to which a reply to email should be sent.
	 * @return Recipient address to which a reply to email should be sent.
	 */
    public String getReplyTo() {
    	return this.replyTo;
    }

    /**
     * Use this method to set the mail send date.
	 * @param sentDate the mail send date
     */
    public void setSentDate(Date sentDate) {
    	this.sentDate = sentDate;    	
    }
	
	/**
	 * Use this method to specify whether or not the JavaMail debug mode is turned
	 * on. Debugging information will be displayed on stdout.
	 * Here is typical output from the SMTP transport:<br>
	 * <code>C: DATA<br>
	 * S: 354 Start mail input; end with &lt;CRLF&gt;.&lt;CRLF&gt;<br>
	 * mail text ...<br>
	 * S: 250 Message received<br>
	 * </code><br>
	 * @param debug turns on debug mode if true; else, debug mode becomes
	 *            off. Defaults to false.
	 */
    public void setDebugEnabled(boolean debug) {
    	this.debugEnabled = debug;
    }
    
    /**
	 * Returns true if the debug mode is on; otherwise returns false.
	 * @return returns true if the debug mode is on; otherwise returns false.
	 */
    public boolean isDebugEnabled() {
    	return this.debugEnabled;
    }

    /**
	 * Use this method to specify whether the body contains HTML or not.
	 * @param isHTML if set to true, the body text is considered to contain HTML tags.
	 */
    public void setBodyHTML(boolean isHTML) {
    	this.bodyHTML = isHTML;
    }
    
    /**
	 * Returns true if the body contains HTML; otherwise returns false.
	 * @return returns true if the body contains HTML; otherwise returns false.
	 */
    public boolean isBodyHTML() {
    	return this.bodyHTML;
    }

    /**
	 * Use this method to set the body encoding type.
	 * @param bodyEncoding message body encoding type
	 */
    public void setBodyEncoding(String bodyEncoding) {
    	this.bodyEncoding = bodyEncoding;
	}
    
   /**
	 * Returns message body encoding type.
	 * @return message body encoding type
	 */
    public String getBodyEncoding() {
    	return this.bodyEncoding;
    }

	/**
	 * Returns message body.
	 * @return message body.
	 */
	public String getBody() {
    	return this.body;
	}


	/**
	 * Returns message subject.
	 * @return message subject.
	 */
	public String getSubject() {
    	return this.subject;
	}


	/**
	 * Returns mail sent date.
	 * @return mail sent date.
	 */
	public Date getSentDate() {
    	return this.sentDate;
	}

    /**
	 * Use this method to set the message subject.
	 * @param subject message subject
	 */
    public void setSubject(String subject) {
    	this.subject = subject;
	}

	/**
	 * Returns whether or not SSL is enabled.
	 * @return Returns true if SSL is enabled, false otherwise.
     */	
	public boolean isSSLEnabled() {
    	return this.sslEnabled;
    }

	/**
	 * Use this method to specify if StartTLS is enabled
	 * @param startTLSEnabled Enables StartTLS if true
     */	
	public void setStartTLSEnabled(boolean startTLSEnabled) {
    	this.startTLSEnabled = startTLSEnabled;
    	properties.put(PdfTextFormatter.A(""), String.valueOf(startTLSEnabled));
    }

	/**
	 * Returns whether StartTLS is enabled.
	 * @return Returns true if StartTLS is enabled, false otherwise
     */	
	public boolean isStartTLSEnabled() {
    	return this.startTLSEnabled;
    }

	/**
	 * Use this method to specify whether or not mail should be transmitted over SSL
	 * @param sslEnabled  If true, mail will be transmitted over SSL.
     */	
	public void setSSLEnabled(boolean sslEnabled) {
    	this.sslEnabled = sslEnabled;
    	if (this.sslEnabled) {
        	properties.put(PdfTextFormatter.A(""), "");
        	properties.put(PdfSignature.A(""), String.valueOf(portNumber));
        	properties.put(PdfTextFormatter.A(""), PdfSignature.A(""));
        	properties.put(PdfTextFormatter.A(""), PdfSignature.A(""));
        	properties.put(PdfTextFormatter.A(""), "");
    	} else {
        	properties.remove(PdfSignature.A(""));
        	properties.remove(PdfTextFormatter.A(""));
        	properties.remove(PdfSignature.A(""));
    	}
    }

	/**
	 * Use this method to specify whether the identity of the server should be checked or not
	 * @param check If true, indicates that the server identity should be checked
     */	
	public void setSSLCheckServerIdentity(boolean check) {
    	this.sslCheckServerIdentity = check;
    	properties.put(PdfTextFormatter.A(""), String.valueOf(check));
    }

	/**
	 * Returns a flag indicating if SSL checks the server identity.
	 * @return Returns true if the server's identity is checked
     */	
	public boolean isSSLCheckServerIdentity() {
    	return this.sslCheckServerIdentity;
    }
	
    private void applyAuthenticationFlag() {
    	properties.put(PdfTextFormatter.A(""), String.valueOf(this.authenticationRequired));		
	}
}
