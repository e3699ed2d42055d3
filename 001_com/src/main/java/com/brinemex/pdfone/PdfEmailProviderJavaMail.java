/*
 * Collects sender, recipients, subject, body, attachments and connection settings through setters,
 * then sendEmail builds one JavaMail MIME message from them and sends it. The connection setters
 * write straight into a shared Properties object as they are called, so the session created in
 * sendEmail sees whatever was set last; the other setters only store fields. The message is
 * multipart: the body text comes first, then one part per attachment in the order added. Any IO or
 * messaging failure while building or sending is rethrown as a PdfEmailException that wraps the
 * cause.
 */
package com.brinemex.pdfone;

import com.sun.mail.smtp.SMTPTransport;
import com.sun.net.ssl.internal.ssl.Provider;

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
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * 
 * This class uses the JavaMail API and provides a
 * convenient way to send plain text or HTML emails with multiple recipients and
 * multiple attachments.
 */
public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {

	private String fromName;
	private String fromAddress;
	private String replyTo;
	/**
	 * The three recipient lists hold raw String addresses, filled only by addRecipient and turned
	 * into InternetAddress objects when sendEmail runs.
	 */
	private ArrayList toRecipients;
	private ArrayList ccRecipients;
	private ArrayList bccRecipients;
	private String subject;
	private String body;
	private String bodyEncoding;
	private boolean bodyHTML;
	/**
	 * Insertion order fixes the attachment order. Object[] keys compare by identity, so every
	 * byte-array or stream call adds a new entry. Adding the same file path twice keeps one entry
	 * with the later name.
	 */
	private LinkedHashMap attachments; // keys -> file paths (String) or
	// {byte[], attachment mime-type} or
	// {InputStream, attachment mime-type}
	// values -> attachment names (String)
	private int portNumber;
	private String userName = "";
	private String password;
	private String transportProtocol;
	private String host;
	private boolean debugEnabled;
	private boolean sslEnabled;
	private boolean sslCheckServerIdentity;
	/**
	 * The default of true is written to the properties only when setStartTLSEnabled is called.
	 */
	private boolean startTLSEnabled = true;
	private boolean authenticationRequired;
	/**
	 * This object is handed to Session.getInstance in sendEmail. Later setter calls change it in
	 * place.
	 */
	private Properties properties;
	private Date sentDate;

	public PdfEmailProviderJavaMail() {
		password = "";
		fromName = "";
		fromAddress = "";
		replyTo = "";
		subject = "";
		body = "";
		transportProtocol = "";
		bodyEncoding = "";
		bodyHTML = true;
		// Registers the SSL security provider. Security.addProvider returns -1 and changes nothing
		// if a provider of that name is already installed, so constructing several instances does
		// not stack providers.
		Security.addProvider(new Provider());
		toRecipients = new ArrayList();
		ccRecipients = new ArrayList();
		bccRecipients = new ArrayList();
		attachments = new LinkedHashMap();
		properties = new Properties();
		// authenticationRequired is still false here, so the session gets the text "false" unless
		// setAuthenticationRequired is called later.
		putAuthenticationFlag();
	}

	public void setHost(String host) {
		this.host = host;
		properties.put(PdfTable.D(""),
				host);
	}

	public String getHost() {
		return host;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		// The port is stored as decimal text, so 465 becomes "465".
		properties.put(PdfCell.D(""),
				String.valueOf(portNumber));
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setSSLEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
		// The second property in this branch copies the current portNumber. Call setPortNumber
		// before setSSLEnabled(true), or it copies whatever portNumber held, 0 by default. Turning
		// SSL off removes three keys; the others set in this branch stay in place.
		if (this.sslEnabled) {
			properties.put(PdfCell.D(""),
					"");
			properties.put(PdfTable.D(""),
					String.valueOf(portNumber));
			properties
					.put(PdfCell.D(""),
							PdfTable.D(""));
			properties
					.put(PdfCell.D(""),
							PdfTable.D(""));
			properties.put(PdfCell.D(""),
					"");
		} else {
			properties.remove(PdfTable.D(""));
			properties.remove(PdfCell.D(""));
			properties.remove(PdfTable.D(""));
		}
	}

	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	public void setAuthenticationRequired(boolean authenticationRequired) {
		this.authenticationRequired = authenticationRequired;
		properties.put(PdfCell.D(""),
				String.valueOf(authenticationRequired));
	}

	private void putAuthenticationFlag() {
		properties.put(PdfCell.D(""),
				String.valueOf(authenticationRequired));
	}

	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		// The flag is kept only as a field and is applied with session.setDebug in sendEmail.
		this.debugEnabled = debugEnabled;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
		this.sslCheckServerIdentity = sslCheckServerIdentity;
		// The flag is stored as text, "true" or "false".
		properties.put(PdfCell.D(""),
				String.valueOf(sslCheckServerIdentity));
	}

	public boolean isSSLCheckServerIdentity() {
		return sslCheckServerIdentity;
	}

	public void setStartTLSEnabled(boolean startTLSEnabled) {
		this.startTLSEnabled = startTLSEnabled;
		properties.put(PdfTable.D(""),
				String.valueOf(startTLSEnabled));
	}

	public boolean isStartTLSEnabled() {
		return startTLSEnabled;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setBody(String body, String bodyEncoding, boolean bodyHTML) {
		// This sets all three body fields together. The one-argument setBody changes only the text
		// and keeps the earlier encoding and HTML choice.
		this.body = body;
		this.bodyEncoding = bodyEncoding;
		this.bodyHTML = bodyHTML;
	}

	public String getBody() {
		return body;
	}

	public String getBodyEncoding() {
		return bodyEncoding;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBodyHTML(boolean bodyHTML) {
		this.bodyHTML = bodyHTML;
	}

	public boolean isBodyHTML() {
		return bodyHTML;
	}

	public void setBodyEncoding(String bodyEncoding) {
		this.bodyEncoding = bodyEncoding;
	}

	public void addAttachment(String fileName, String name) {
		attachments.put(fileName, name);
	}

	public void addAttachment(byte[] attachmentBytes, String attachmentType,
			String name) {
		attachments.put(new Object[] { attachmentBytes, attachmentType }, name);
	}

	public void addAttachment(InputStream inputStream, String attachmentType,
			String name) {
		attachments.put(new Object[] { inputStream, attachmentType }, name);
	}

	public void addRecipients(int type, String[] recipientAddresses) {
		// A null or empty array adds nothing. Each element still passes through addRecipient, so
		// blank entries are skipped.
		if (recipientAddresses == null || recipientAddresses.length == 0)
			return;
		for (int index = 0; index < recipientAddresses.length; index++) {
			addRecipient(type, recipientAddresses[index]);
		}
	}

	public void addRecipient(int type, String recipientAddress) {
		if (recipientAddress == null || recipientAddress.trim().equals(""))
			return;
		// 1 selects CC and 2 selects BCC. Any other value, such as 0, 3 or -1, adds the address to
		// the To list.
		switch (type) {
		case 1: // CC
			ccRecipients.add(recipientAddress);
			break;
		case 2: // BCC
			bccRecipients.add(recipientAddress);
			break;
		default:
			toRecipients.add(recipientAddress);
			break;
		}
	}

	public void sendEmail() throws PdfEmailException {
		try {
			// Set authentication criteria
			Authenticator authenticator = new Authenticator() {

				// JavaMail calls this when the server asks for credentials, during connect, so it
				// reads userName and password as they stand at that moment.
				protected javax.mail.PasswordAuthentication getPasswordAuthentication() {
					return new javax.mail.PasswordAuthentication(userName,
                                        password);
				}

			};

			// Create session with authentication
			Session session = Session.getInstance(properties,
					authenticator);

			// Set debug flag
			session.setDebug(debugEnabled);

			// Compose message
			Message message = new MimeMessage(session);

			// Set sender information
			InternetAddress inetAddress;
			try {
				inetAddress = new InternetAddress(fromAddress, fromName);
			}
			catch (UnsupportedEncodingException ue){
				// If the display name cannot be encoded, the sender falls back to the bare address
				// with no name.
				inetAddress = new InternetAddress(fromAddress);
			}
			message.setFrom(inetAddress);

			// Set recipients information. Considering 3 recipient categories -
			// To, CC, BCC

			// To recipients
			InternetAddress[] recipientsTo = null;
			if (toRecipients.isEmpty() == false) {
				recipientsTo = new InternetAddress[toRecipients.size()];
				for (int i = 0; i < toRecipients.size(); i++)
					recipientsTo[i] = new InternetAddress(
							(String) toRecipients.get(i), null);
				message.addRecipients(Message.RecipientType.TO, recipientsTo);
			}

			// CC recipients
			if (ccRecipients.isEmpty() == false) {
				InternetAddress[] recipientsCc = new InternetAddress[ccRecipients
						.size()];
				for (int i = 0; i < ccRecipients.size(); i++)
					recipientsCc[i] = new InternetAddress(
							(String) ccRecipients.get(i));
				message.addRecipients(Message.RecipientType.CC, recipientsCc);
			}

			// BCC recipients
			if (bccRecipients.isEmpty() == false) {
				InternetAddress[] recipientsBcc = new InternetAddress[bccRecipients
						.size()];
				for (int i = 0; i < bccRecipients.size(); i++)
					recipientsBcc[i] = new InternetAddress(
							(String) bccRecipients.get(i));
				message.addRecipients(Message.RecipientType.BCC, recipientsBcc);
			}

			// A blank replyTo makes replies go to the sender address built above.
			if (!replyTo.trim().equals(""))
				message.setReplyTo(new InternetAddress[] { new InternetAddress(
						replyTo) });
			else
				message.setReplyTo(new InternetAddress[] { inetAddress });

			// Set sent date
			if (sentDate != null)
				message.setSentDate(sentDate);

			// Set subject
			message.setSubject(subject);

			// Set body part with encoding, email type, and with text
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// bodyHTML picks one of two subtypes. setText uses it with bodyEncoding as the
			// charset.
			String subtype = bodyHTML ? PdfTable.D("") : PdfCell
					.D("");
			messageBodyPart.setText(body, bodyEncoding, subtype);

			// Construct the message
			Multipart multipart = new MimeMultipart();
			// The body is added first, so it is always the first part of the multipart, before any
			// attachment.
			multipart.addBodyPart(messageBodyPart);

			// Add attachments to the message
			if (!attachments.isEmpty()) {
				Object key = null; // file path (String) or (byte[], attachment
				// mime-type) or (InputStream, attachment mime-type)
				Object value = null; // attachment name
				DataSource source;
				Iterator iterator = attachments.keySet().iterator();
				while (iterator.hasNext()) {
					key = iterator.next();
					value = attachments.get(key);
					messageBodyPart = new MimeBodyPart();

					// Set the attachment name
					String name = (String) value;
					if (key instanceof String) {
						source = new FileDataSource((String) key);
						messageBodyPart
								.setDataHandler(new DataHandler(source));
						// With a blank name, the file's last path element is used, so
						// "/tmp/report.pdf" is attached as "report.pdf". Byte and stream
						// attachments take the given name as is.
						if (name == null || name.trim().equals("")) {
							File file = new File((String) key);
							messageBodyPart.setFileName(file.getName());
						}
						else
							messageBodyPart.setFileName(name);

						multipart.addBodyPart(messageBodyPart);
					} else if (key instanceof Object[]) {
						Object[] objs = (Object[]) key;
						// A blank or null MIME type is replaced by a fixed default obtained just
						// below.
						String mimeType = (String) objs[1]; // attachment mime
						// type
						if (mimeType == null || mimeType.trim().equals(""))
							mimeType = PdfTable.D("");

						// If the first array element is neither a byte array nor an InputStream,
						// that entry adds no part.
						if (objs[0] instanceof byte[]) {
							source = new ByteArrayDataSource((byte[]) objs[0],
									mimeType);
							messageBodyPart.setDataHandler(new DataHandler(
									source));
							messageBodyPart.setFileName(name);

							multipart.addBodyPart(messageBodyPart);
						} else if (objs[0] instanceof InputStream) {
							// This ByteArrayDataSource constructor reads the stream to its end
							// when it is built. The stream must therefore still be readable when
							// sendEmail runs, not only when it was added.
							source = new ByteArrayDataSource(
									(InputStream) objs[0], mimeType);
							messageBodyPart.setDataHandler(new DataHandler(
									source));
							messageBodyPart.setFileName(name);

							multipart.addBodyPart(messageBodyPart);
						}
					}
				}
			}

			// Put parts in message
			message.setContent(multipart);

			// saveChanges fills in derived headers, such as the MIME headers, from the content set
			// above before the message is sent.
			message.saveChanges();

			// Send email
			SMTPTransport transport = (SMTPTransport) session
					.getTransport(transportProtocol);
			// connect() with no arguments takes host, port and flags from the session properties
			// and credentials from the authenticator. The cast above needs transportProtocol to
			// resolve to an SMTP transport.
			transport.connect();
			// getAllRecipients returns the To, CC and BCC addresses together, so every category is
			// delivered.
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
		} catch (IOException ex) {
			// IO failures include encoding errors from the To addresses and failures reading
			// attachment data. Their message text comes from PdfMessages, separately from
			// messaging failures.
			throw new PdfEmailException(
					PdfMessages
							.getString(PdfCell.D("")),
					ex);
		} catch (MessagingException ex) {
			throw new PdfEmailException(
					PdfMessages
							.getString(PdfTable.D("")),
					ex);
		}
	}
}
