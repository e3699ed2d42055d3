/*
 * Gathers the settings for one email (sender, recipients, subject, body, attachments) and the SMTP
 * connection settings, then builds and sends the message through JavaMail in sendEmail. Connection
 * setters write both a field and an entry in mailProperties, and sendEmail hands that Properties
 * object to the Session. Message setters only store fields, which sendEmail reads when it builds
 * the MimeMessage. The body becomes the first part of a multipart, and attachments follow in the
 * order they were added. I/O and messaging failures come back as PdfEmailException, with text
 * looked up through PdfMessages.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;
import com.sun.mail.smtp.SMTPTransport;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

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

public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {

	private String userName = "";
	private String bodyEncoding = ""; 
	private ArrayList bccRecipients;
	private boolean authenticationRequired;
	private int portNumber;
	private String password = "";
	private String subject = "";
	private String fromName = "";
	private String fromAddress = "";
	private String replyTo = "";
	private String body = ""; 
	private boolean bodyHtml = true; 
	/**
	 * Each key is either a file path String or an Object[] of {payload, mimeType}, and each value
	 * is the attachment name. Adding the same path twice replaces its name but keeps its first
	 * position. A new array is created on every call, so each byte or stream attachment is its own
	 * entry.
	 */
	private LinkedHashMap attachments; 
	/**
	 * Passed as-is to Session.getInstance, so every put or remove made by a setter before
	 * sendEmail affects the connection.
	 */
	private Properties mailProperties; 
	private String host; 
	private boolean sslEnabled;
	private boolean startTlsEnabled = true; 
	private String protocol = "";
	private Date sentDate;
	private ArrayList toRecipients;
	private ArrayList ccRecipients;
	private boolean debugEnabled;
	private boolean sslCheckServerIdentity;

	public PdfEmailProviderJavaMail() {

		// register the JSSE provider for SSL
		Security.addProvider(new Provider());

		toRecipients = new ArrayList();
		ccRecipients = new ArrayList();
		bccRecipients = new ArrayList(); 

		// attachments placed in a LinkedHashMap to preserve the order in
		// which they get added.
		attachments = new LinkedHashMap();

		mailProperties = new Properties();
		// Stores the initial false value, so the entry exists even if setAuthenticationRequired is
		// never called.
		putAuthenticationRequired();
	}

	private void putAuthenticationRequired() {
		mailProperties.put(PdfFileAttachment.i(""),
				String.valueOf(authenticationRequired));
	}

	public void addAttachment(String attachmentFilePath, String attachmentName) {
		attachments.put(attachmentFilePath, attachmentName);
	}

	public void addAttachment(byte[] attachment, String attachmentMimeType,
			String attachmentName) {
		attachments.put(new Object[] { attachment, attachmentMimeType },
				attachmentName);
	}

	public void addAttachment(InputStream attachment,
			String attachmentMimeType, String attachmentName) {
		attachments.put(new Object[] { attachment, attachmentMimeType },
				attachmentName);
	}

	public void addRecipient(int recipientType, String emailAddress) {
		// Null, empty and whitespace-only addresses are ignored. Duplicates are kept, because the
		// lists are plain ArrayLists.
		if ((emailAddress == null) || (emailAddress.trim().equals("")))
			return;

		// 1 = CC, 2 = BCC, any other type = TO
		switch (recipientType) {
		case 1:
			ccRecipients.add(emailAddress);
			break;

		case 2:
			bccRecipients.add(emailAddress);
			break;

		default:
			toRecipients.add(emailAddress);
		}
	}

	public void addRecipients(int recipientType, String[] emailAddresses) {
		// Null elements inside the array are dropped by addRecipient's own check.
		if ((emailAddresses == null) || (emailAddresses.length == 0))
			return;
		int i = 0;
		while (i < emailAddresses.length) {
			addRecipient(recipientType, emailAddresses[i++]);
		}
	}

	public String getBody() {
		return body;
	}

	public boolean isBodyHTML() {
		return bodyHtml;
	}

	public String getHost() {
		return host;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public String getPassword() {
		return password;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public String getFromName() {
		return fromName;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public String getUserName() {
		return userName;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isAuthenticationRequired() {
		return authenticationRequired;
	}

	public String getBodyEncoding() {
		return bodyEncoding;
	}

	public void setBodyEncoding(String encoding) {
		bodyEncoding = encoding;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAuthenticationRequired(boolean authenticationRequired) {
		this.authenticationRequired = authenticationRequired;
		// Updates the same property that the constructor seeded, so the Session sees the latest
		// flag.
		mailProperties
				.put(T1PFBReader.i(""), String
						.valueOf(authenticationRequired));
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPortNumber(int port) {
		portNumber = port;
		mailProperties.put(T1PFBReader.i(""), String.valueOf(port));
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSentDate(Date date) {
		sentDate = date;
	}

	public void setReplyTo(String emailAddress) {
		replyTo = emailAddress;
	}

	public void setFromAddress(String emailAddress) {
		fromAddress = emailAddress;
	}

	public void setFromName(String name) {
		fromName = name;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBodyHTML(boolean isHTML) {
		bodyHtml = isHTML;
	}

	public void setBody(String body, String emailBodyEncoding,
			boolean isBodyHTML) {
		this.body = body;
		bodyEncoding = emailBodyEncoding;
		bodyHtml = isBodyHTML;
	}

	public void setHost(String host) {
		this.host = host;
		mailProperties.put(PdfFileAttachment.i(""), host);
	}

	public void setStartTLSEnabled(boolean enableSTARTTLS) {
		startTlsEnabled = enableSTARTTLS;
		mailProperties.put(T1PFBReader.i(""), String
				.valueOf(enableSTARTTLS));
	}

	public void setSSLEnabled(boolean enableSSL) {
		sslEnabled = enableSSL;
		if (sslEnabled) {
			// Enabling copies the current portNumber into a property, so setPortNumber must be
			// called first. A later port change is not copied here again.
			mailProperties.put(T1PFBReader.i(""), "");
			mailProperties.put(PdfFileAttachment.i(""),
					String.valueOf(portNumber));
			mailProperties.put(T1PFBReader.i(""),
					PdfFileAttachment.i(""));
			mailProperties.put(T1PFBReader.i(""), PdfFileAttachment.i(""));
			mailProperties.put(T1PFBReader.i(""), "");
		} else {
			// Disabling removes three keys, leaving the other connection settings in place.
			mailProperties.remove(PdfFileAttachment.i(""));
			mailProperties.remove(T1PFBReader.i(""));
			mailProperties
					.remove(PdfFileAttachment.i(""));
		}
	}

	public void setSSLCheckServerIdentity(boolean checkServerIdentity) {
		sslCheckServerIdentity = checkServerIdentity;
		mailProperties.put(PdfFileAttachment.i(""),
				String.valueOf(checkServerIdentity));
	}

	public void setDebugEnabled(boolean enableDebug) {
		debugEnabled = enableDebug;
	}

	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	public boolean isStartTLSEnabled() {
		return startTlsEnabled;
	}

	public boolean isSSLCheckServerIdentity() {
		return sslCheckServerIdentity;
	}

	public void sendEmail() throws PdfEmailException {
		try {
			// The Authenticator reads userName and password when the Session asks for them, so
			// their values at send time are the ones used.
			Session session = Session.getInstance(mailProperties,
					new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(userName,
									password);
						}
					});
			session.setDebug(debugEnabled);
			Message message = new MimeMessage(session);
			InternetAddress fromEmailAddress = null;
			// The two-argument constructor can throw UnsupportedEncodingException for the display
			// name. In that case the sender is used with no name.
			try {
				fromEmailAddress = new InternetAddress(fromAddress, fromName);
			} catch (java.io.UnsupportedEncodingException e) {
				fromEmailAddress = new InternetAddress(fromAddress);
			}
			message.setFrom(fromEmailAddress);

			InternetAddress[] emailToAddresses;
			InternetAddress[] emailCcAddresses;
			InternetAddress[] emailBccAddresses;
			if (!toRecipients.isEmpty()) {
				emailToAddresses = new InternetAddress[toRecipients.size()];
				int i = 0;
				while (i < toRecipients.size()) {
					// A null personal name keeps the TO address exactly as given. The CC and BCC
					// loops below use the one-argument constructor, which parses the string and
					// throws AddressException, a MessagingException, on a malformed address.
					emailToAddresses[i] = new InternetAddress(
							(String) toRecipients.get(i), null);
					i++;
				}
				message.addRecipients(Message.RecipientType.TO,
						emailToAddresses);
			}

			if (!ccRecipients.isEmpty()) {
				emailCcAddresses = new InternetAddress[ccRecipients.size()];

				int i = 0;
				while (i < ccRecipients.size()) {
					emailCcAddresses[i] = new InternetAddress(
							(String) ccRecipients.get(i));
					i++;
				}
				message.addRecipients(Message.RecipientType.CC,
						emailCcAddresses);
			}

			if (!bccRecipients.isEmpty()) {
				emailBccAddresses = new InternetAddress[bccRecipients.size()];
				int i = 0;
				while (i < bccRecipients.size()) {
					emailBccAddresses[i] = new InternetAddress(
							(String) bccRecipients.get(i));
					i++;
				}
				message.addRecipients(Message.RecipientType.BCC,
						emailBccAddresses);
			}

			// A blank replyTo falls back to the sender, including its display name.
			if (!replyTo.trim().equals(""))
				message.setReplyTo(new InternetAddress[] { new InternetAddress(
						replyTo) });
			else
				message
						.setReplyTo(new InternetAddress[] { fromEmailAddress });

			if (sentDate != null)
				message.setSentDate(sentDate);

			message.setSubject(subject);

			MimeBodyPart mimeBodyPart = new MimeBodyPart();
			// The third argument of setText is the MIME text subtype, so bodyHtml selects between
			// the two subtypes.
			String bodyFormat = T1PFBReader.i("");
			if (bodyHtml)
				bodyFormat = PdfFileAttachment.i("");

			// The body is always added as the first part, even when there are no attachments.
			mimeBodyPart.setText(body, bodyEncoding, bodyFormat);
			Multipart mimeMultipart = new MimeMultipart();
			mimeMultipart.addBodyPart(mimeBodyPart);

			if (!attachments.isEmpty()) {
				Object attachmentObject = null;
				Object attachmentFileName = null;

				Set mapEntries = attachments.entrySet();
				Iterator iterator = mapEntries.iterator();

				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					attachmentObject = entry.getKey();
					attachmentFileName = entry.getValue();
					mimeBodyPart = new MimeBodyPart();

					String attachmentName = (String) attachmentFileName;
					// For a path, the file is read when the message is sent, through
					// FileDataSource.
					if (attachmentObject instanceof String) {
						DataSource dataSource = new FileDataSource(
								(String) attachmentObject);
						mimeBodyPart.setDataHandler(new DataHandler(dataSource));
						// A blank name falls back to the file's own name, for example
						// "/tmp/report.pdf" gives "report.pdf".
						if ((attachmentName == null)
								|| (attachmentName.trim().equals(""))) {
							attachmentName = new File(
									(String) attachmentObject).getName();
							mimeBodyPart.setFileName(attachmentName);
						} else {
							mimeBodyPart.setFileName(attachmentName);
						}
						mimeMultipart.addBodyPart(mimeBodyPart);
					} else if (attachmentObject instanceof Object[]) {
						String mimeType = (String) ((Object[]) attachmentObject)[1];
						// A null or blank MIME type is replaced by a default, so
						// ByteArrayDataSource always gets a type.
						if ((mimeType == null)
								|| (mimeType.trim().equals(""))) {
							mimeType = PdfFileAttachment.i("");
						}
						if (((Object[]) attachmentObject)[0] instanceof byte[]) {
							DataSource dataSource = new ByteArrayDataSource(
									(byte[]) ((Object[]) attachmentObject)[0],
									mimeType);
							mimeBodyPart.setDataHandler(new DataHandler(
									dataSource));
							// Unlike file paths, byte and stream attachments get no fallback name,
							// so the name is set exactly as given.
							mimeBodyPart.setFileName(attachmentName);
							mimeMultipart.addBodyPart(mimeBodyPart);
						} else if (((Object[]) attachmentObject)[0] instanceof InputStream) {
							// This ByteArrayDataSource constructor reads the whole stream when it
							// is created, and a read failure raises the IOException handled below.
							DataSource dataSource = new ByteArrayDataSource(
									(InputStream) ((Object[]) attachmentObject)[0],
									mimeType);
							mimeBodyPart.setDataHandler(new DataHandler(
									dataSource));
							mimeBodyPart.setFileName(attachmentName);
							// A payload that is neither byte[] nor InputStream matches no branch,
							// so it adds no part.
							mimeMultipart.addBodyPart(mimeBodyPart);
						}
					}
				}
			}

			message.setContent(mimeMultipart);
			// Updates the headers to match the content before the message is sent.
			message.saveChanges();

			SMTPTransport transport = (SMTPTransport) session
					.getTransport(protocol);
			transport.connect();
			// getAllRecipients joins the TO, CC and BCC lists, so BCC addresses receive the
			// message without being shown.
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
		} catch (IOException e) {
			// Each failure type maps to its own message key, and the cause is kept for the caller.
			throw new PdfEmailException(PdfMessages
					.getString(T1PFBReader.i("")), e);
		} catch (MessagingException e) {
			throw new PdfEmailException(PdfMessages
					.getString(PdfFileAttachment.i("")), e);
		}
	}

}
