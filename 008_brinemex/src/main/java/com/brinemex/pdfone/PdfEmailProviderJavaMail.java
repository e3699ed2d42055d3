package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;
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
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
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
 * 
 * The Class PdfEmailProviderJavaMail.
 * 
 */
public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {
	/**
	 * Attachments, keyed by file path or by a { data, MIME type } array,
	 * mapped to the attachment names.
	 */
	private LinkedHashMap attachments;

	/**
	 * Enable or disable debug mode of JavaMail.
	 */
	private boolean debugEnabled;

	/**
	 * Body encoding.
	 */
	private String bodyEncoding;

	/**
	 * Set HTML body.
	 */
	private boolean bodyHtml;

	/**
	 * List of bcc recipients.
	 */
	private ArrayList bccRecipients;

	/**
	 * List of cc recipients.
	 */
	private ArrayList ccRecipients;

	/**
	 * Authenticate with server.
	 */
	private boolean authenticationRequired;

	/**
	 * Enable or disable SSL connection.
	 */
	private boolean sslEnabled;

	/**
	 * 	 Enable or disable Start TLS.
	 */
	private boolean startTLSEnabled;

	/**
	 * Check Server Identity.
	 */
	private boolean sslCheckServerIdentity;

	/**
	 * From Address.
	 */
	private String fromAddress;

	/**
	 * Display name of the sender.
	 */
	private String fromName;

	private Properties sessionProperties;

	/**
	 * Host of SMTP server.
	 */
	private String host;

	/**
	 * Port Number of SMTP server.
	 */
	private int portNumber;

	/**
	 * Date Email was sent.
	 */
	private Date sentDate;

	/**
	 * Login name for SMTP server.
	 */
	private String userName = "";

	/**
	 * Login password for SMTP server.
	 */
	private String password = "";

	/**
	 * Reply-to address.
	 */
	private String replyTo;

	/**
	 * body message.
	 */
	private String body;

	/**
	 * Subject line of the email.
	 */
	private String subject;

	private String transportProtocol;

	/**
	 * List of TO recipients.
	 */
	private ArrayList toRecipients;

	/**
	 * Instantiates a new javamail email provider.
	 */
	public PdfEmailProviderJavaMail() {
		fromName = "";
		fromAddress = "";
		replyTo = "";
		subject = "";
		body = "";
		transportProtocol = "";
		bodyEncoding = "";
		bodyHtml = true;
		startTLSEnabled = true;
		// Add required security provider.
		Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
		// Create array lists for the recipients.
		toRecipients = new ArrayList();
		ccRecipients = new ArrayList();
		bccRecipients = new ArrayList();
		// Create list for the attachments.
		attachments = new LinkedHashMap();
		// Create new property object.
		sessionProperties = new Properties();
		// Put authentication property into the session property object.
		putAuthenticationProperty();
	}

	/**
	 * Puts the authentication property into the session property object.
	 */
	private void putAuthenticationProperty() {
		sessionProperties.put(PdfException.d(""),
				String.valueOf(authenticationRequired));
	}

	public void addAttachment(byte[] attachmentBytes, String attachmentMimeType,
			String attachmentName) {
		attachments.put(new Object[] { attachmentBytes, attachmentMimeType }, attachmentName);
	}

	public void addAttachment(String attachmentFilePath, String attachmentName) {
		attachments.put(attachmentFilePath, attachmentName);
	}

	public void addAttachment(InputStream attachmentStream, String attachmentMimeType,
			String attachmentName) {
		attachments.put(new Object[] { attachmentStream, attachmentMimeType }, attachmentName);
	}

	/**
	 * Adds a recipient; type 1 is CC, type 2 is BCC, any other type is TO.
	 * Null or blank addresses are ignored.
	 */
	public void addRecipient(int recipientIndex, String recipientAddress) {
		if (recipientAddress != null && !recipientAddress.trim().equals("")) {
			switch (recipientIndex) {
			case 1:
				ccRecipients.add(recipientAddress);
				break;
			case 2:
				bccRecipients.add(recipientAddress);
				break;
			default:
				toRecipients.add(recipientAddress);
				break;
			}
		}
	}

	public void addRecipients(int recipientsIndex, String[] recipientsAddresses) {
		if (recipientsAddresses != null && recipientsAddresses.length != 0) {
			for (int i = 0; i < recipientsAddresses.length; i++) {
				addRecipient(recipientsIndex, recipientsAddresses[i]);
			}
		}
	}

	public String getBody() {
		return body;
	}

	public String getBodyEncoding() {
		return bodyEncoding;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	/**
	 * Gets the from name.
	 * 
	 * @return the from name
	 */
	public String getFromName() {
		return fromName;
	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public String getSubject() {
		return subject;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	/**
	 * Checks if is debug enabled.
	 * 
	 * @return true, if is debug enabled
	 */
	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Checks if is html email.
	 * 
	 * @return true, if is html email
	 */
	public boolean isBodyHTML() {
		return bodyHtml;
	}

	/**
	 * Checks if is sSL check server identity.
	 * 
	 * @return true, if is sSL check server identity
	 */
	public boolean isSSLCheckServerIdentity() {
		return sslCheckServerIdentity;
	}

	/**
	 * Checks if is sSL enabled.
	 * 
	 * @return true, if is sSL enabled
	 */
	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	/**
	 * Checks if is start tls enabled.
	 * 
	 * @return true, if is start tls enabled
	 */
	public boolean isStartTLSEnabled() {
		return startTLSEnabled;
	}

	public void sendEmail() throws PdfEmailException {
		try {
			InternetAddress replyToAddress;
			// Create mail session object with specified properties and
			// authenticator object.
			Session session = Session.getInstance(sessionProperties, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			});
			// Set debug option.
			session.setDebug(debugEnabled);

			// Create new MIME message.
			MimeMessage msg = new MimeMessage(session);

			try {
				// Set From address and name.
				replyToAddress = new InternetAddress(fromAddress, fromName);
			} catch (UnsupportedEncodingException ex) {
				// If the name cannot be encoded then use the address alone.
				replyToAddress = new InternetAddress(fromAddress);
			}
			msg.setFrom(replyToAddress);

			// Array of InternetAddress objects to hold the To
			// recipients' email addresses.
			InternetAddress[] email = null;
			if (!toRecipients.isEmpty()) {
				// Convert list of TO email
				// addresses to array of
				// InternetAddress.
				email = new InternetAddress[toRecipients.size()];
				for (int i = 0; i < toRecipients.size(); i++) {
					email[i] = new InternetAddress((String) toRecipients.get(i), null);
				}
				// Add all the TO recipients to
				// the message.
				msg.addRecipients(Message.RecipientType.TO, email);
			}

			// Array of InternetAddress objects to hold the CC
			// recipients' email addresses.
			// Set the CC addresses.
			if (!ccRecipients.isEmpty()) {
				// Convert list of CC email
				// addresses to array of
				// InternetAddress.
				email = new InternetAddress[ccRecipients.size()];
				for (int i = 0; i < ccRecipients.size(); i++) {
					email[i] = new InternetAddress((String) ccRecipients.get(i));
				}
				// Add all the CC recipients to
				// the message.
				msg.addRecipients(Message.RecipientType.CC, email);
			}

			// Array of InternetAddress objects to hold the BCC
			// recipients' email addresses.
			// Set the BCC addresses.
			if (!bccRecipients.isEmpty()) {
				// Convert list of BCC email
				// addresses to array of
				// InternetAddress.
				email = new InternetAddress[bccRecipients.size()];
				for (int i = 0; i < bccRecipients.size(); i++) {
					email[i] = new InternetAddress((String) bccRecipients.get(i));
				}
				// Add all the BCC recipients to
				// the message.
				msg.addRecipients(Message.RecipientType.BCC, email);
			}

			// Set the reply to address.
			if (!replyTo.trim().equals("")) {
				msg.setReplyTo(new InternetAddress[] { new InternetAddress(replyTo) });
			} else {
				msg.setReplyTo(new InternetAddress[] { replyToAddress });
			}

			// Set the date email was sent.
			if (sentDate != null) {
				msg.setSentDate(sentDate);
			}

			// Set the subject.
			msg.setSubject(subject);

			// Create body part.
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// Set the message/body.
			String subType = bodyHtml ? PdfException.d("")
					: PdfPen.d("");
			messageBodyPart.setText(body, bodyEncoding, subType);
			// Create Multipart object and add the body part to it.
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);

			// Add all the attachments to the multipart.
			if (!attachments.isEmpty()) {
				Object key = null;
				Object attachmentName = null;
				Iterator iterator = attachments.keySet().iterator();
				// Iterate through all the attachments.
				while (iterator.hasNext()) {
					key = iterator.next();
					attachmentName = attachments.get(key);
					messageBodyPart = new MimeBodyPart();
					// If file path then add as attachment.
					if (key instanceof String) {
						// Get data source object from the specified file.
						DataSource source = new FileDataSource((String) key);
						// Put data source object into the Data Handler.
						messageBodyPart.setDataHandler(new DataHandler(source));
						// Set the attachment name.
						if (attachmentName == null
								|| ((String) attachmentName).trim().equals(
										"")) {
							messageBodyPart.setFileName(new File((String) key).getName());
						} else {
							messageBodyPart.setFileName((String) attachmentName);
						}
						multipart.addBodyPart(messageBodyPart);
					}
					// If byte array or input stream then add as attachment.
					if (key instanceof Object[]) {
						Object[] keyArray = (Object[]) key;
						String mimeType = (String) keyArray[1];
						if (mimeType == null || mimeType.trim().equals("")) {
							mimeType = PdfException.d("");
						}

						if (keyArray[0] instanceof byte[]) {
							DataSource source = new ByteArrayDataSource((byte[]) keyArray[0],
									mimeType);
							messageBodyPart.setDataHandler(new DataHandler(source));
							messageBodyPart.setFileName((String) attachmentName);
							multipart.addBodyPart(messageBodyPart);
						} else if (keyArray[0] instanceof InputStream) {
							DataSource source = new ByteArrayDataSource(
									(InputStream) keyArray[0], mimeType);
							messageBodyPart.setDataHandler(new DataHandler(source));
							messageBodyPart.setFileName((String) attachmentName);
							multipart.addBodyPart(messageBodyPart);
						}
					}
				}
			}

			// Put the multipart object into the message.
			msg.setContent(multipart);

			msg.saveChanges();

			// Send the message.
			SMTPTransport t = (SMTPTransport) session.getTransport(transportProtocol);
			t.connect();
			t.sendMessage(msg, msg.getAllRecipients());
			t.close();
		} catch (IOException e) {
			throw new PdfEmailException(PdfMessages
					.getString(PdfPen.d("")), e);
		} catch (MessagingException e) {
			throw new PdfEmailException(PdfMessages
					.getString(PdfException.d("")), e);
		}
	}

	/**
	 * Sets the authentication required.
	 * 
	 * @param authenticationRequired
	 * 
	 */
	public void setAuthenticationRequired(boolean authenticationRequired) {
		this.authenticationRequired = authenticationRequired;
		sessionProperties.put(PdfPen.d(""),
				String.valueOf(authenticationRequired));
	}

	/**
	 * Sets the body.
	 * 
	 * @param body
	 * 
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Sets the body.
	 * 
	 * @param body
	 *            the body
	 * @param bodyEncoding
	 *            the body encoding
	 * @param bodyHTML
	 *            sets as html, if true
	 */
	public void setBody(String body, String bodyEncoding, boolean bodyHTML) {
		this.body = body;
		this.bodyEncoding = bodyEncoding;
		this.bodyHtml = bodyHTML;
	}

	/**
	 * Sets the body encoding.
	 * 
	 * @param bodyEncoding
	 * 
	 */
	public void setBodyEncoding(String bodyEncoding) {
		this.bodyEncoding = bodyEncoding;
	}

	/**
	 * Sets the body html.
	 * 
	 * @param bodyHTML
	 *            the new body html
	 */
	public void setBodyHTML(boolean bodyHTML) {
		this.bodyHtml = bodyHTML;
	}

	/**
	 * Sets the debug enabled.
	 * 
	 * @param debugEnabled
	 * 
	 */
	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	/**
	 * Sets the from address.
	 * 
	 * @param fromAddress
	 * 
	 */
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * Sets the from name.
	 * 
	 * @param fromName
	 * 
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * Sets the host.
	 * 
	 * @param host
	 * 
	 */
	public void setHost(String host) {
		this.host = host;
		sessionProperties.put(PdfPen.d(""), host);
	}

	/**
	 * Sets the password.
	 * 
	 * @param password
	 * 
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the port number.
	 * 
	 * @param portNumber
	 * 
	 */
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		sessionProperties.put(PdfException.d(""), String.valueOf(portNumber));
	}

	/**
	 * Sets the reply to.
	 * 
	 * @param replyTo
	 * 
	 */
	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	/**
	 * Sets the sent date.
	 * 
	 * @param sentDate
	 * 
	 */
	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	/**
	 * Sets the sSL check server identity.
	 * 
	 * @param check
	 *            the new sSL check server identity
	 */
	public void setSSLCheckServerIdentity(boolean check) {
		this.sslCheckServerIdentity = check;
		sessionProperties.put(PdfPen.d(""),
				String.valueOf(check));
	}

	/**
	 * Sets the sSL enabled.
	 * 
	 * @param sslEnabled
	 *            the new sSL enabled
	 */
	public void setSSLEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
		if (this.sslEnabled) {
			sessionProperties.put(PdfException.d(""),
					"");
			sessionProperties.put(PdfPen.d(""), String
					.valueOf(portNumber));
			sessionProperties.put(PdfException.d(""),
					PdfPen.d(""));
			sessionProperties.put(PdfException.d(""),
					PdfPen.d(""));
			sessionProperties.put(PdfException.d(""),
					"");
		} else {
			sessionProperties.remove(PdfPen.d(""));
			sessionProperties.remove(PdfException.d(""));
			sessionProperties.remove(PdfPen.d(""));
		}
	}

	/**
	 * Sets the start tls enabled.
	 * 
	 * @param startTLSEnabled
	 *            the new start tls enabled
	 */
	public void setStartTLSEnabled(boolean startTLSEnabled) {
		this.startTLSEnabled = startTLSEnabled;
		sessionProperties.put(PdfPen.d(""), String
				.valueOf(startTLSEnabled));
	}

	/**
	 * Sets the user name.
	 * 
	 * @param userName
	 * 
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
