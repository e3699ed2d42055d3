/*
 * Collects SMTP settings, recipients, body text and attachments in memory, then builds and sends
 * one MIME message through JavaMail when sendEmail is called. The connection setters (host, port,
 * SSL, STARTTLS, authentication, server-identity check) write into a shared Properties object as
 * well as into their fields. sendEmail builds a new Session from that object, so these settings
 * must be applied before sending. Recipients are kept in three lists by type. Attachments are kept
 * in one insertion-ordered map, and the form of each key decides how its part is built.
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
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {
  private String host;
  private String userName = "";
  private String password = "";
  private String fromAddress = "";
  private String fromName = "";
  private String replyTo = "";
  /**
   * Raw address strings, one list per recipient type. addRecipient fills them, duplicates
   * included, and sendEmail turns each entry into an InternetAddress.
   */
  private ArrayList toRecipients;
  private ArrayList ccRecipients;
  private ArrayList bccRecipients;
  private String subject = "";
  private String body = "";
  private String bodyEncoding = "";
  /**
   * Each key is either a file path String or an Object[] {byte[] or InputStream, MIME type}, and
   * each value is the part's file name. Parts appear in the order they were added. Adding the same
   * path twice replaces the earlier name, but array keys are new objects each time, so they never
   * collide.
   */
  private LinkedHashMap attachments;
  private String transportProtocol = "";
  private boolean sslEnabled;
  private int portNumber;
  /**
   * Starts true, but reaches the properties only when setStartTLSEnabled is called.
   */
  private boolean startTLSEnabled = true;
  private boolean authenticationRequired;
  /**
   * Setters add or remove keys here, and sendEmail builds each Session from whatever the object
   * holds at that moment.
   */
  private Properties properties;
  private boolean debugEnabled;
  private boolean sslCheckServerIdentity;
  private boolean bodyHTML = true;
  /**
   * Null means sendEmail does not call setSentDate.
   */
  private Date sentDate;
  public PdfEmailProviderJavaMail() {
    // Security.addProvider returns -1 without adding anything when the provider is already
    // installed, so building many instances does not stack providers.
    Security.addProvider(new Provider());
    toRecipients = new ArrayList();
    ccRecipients = new ArrayList();
    bccRecipients = new ArrayList();
    attachments = new LinkedHashMap();
    properties = new Properties();
    // Writes the initial false flag, so the key is present even if setAuthenticationRequired is
    // never called.
    applyAuthenticationRequired();
  }
  public void setHost(String host) {
    this.host = host;
    // The property copy is what the session uses; the field only serves getHost.
    properties.put( PdfPageElement.decodeString(""), host );
  }
  public void setPortNumber(int portNumber) {
    this.portNumber = portNumber;
    // Stored as a String so that Properties.getProperty can return it. setSSLEnabled copies
    // portNumber into another key, so set the port before enabling SSL.
    properties.put( PdfPageElement.decodeString(""), String.valueOf( portNumber ) );
  }
  public void setUserName(String userName) {
    this.userName = userName;
  }
  public void setPassword(String password) {
    this.password = password;
  }
  public void setFromAddress(String fromAddress) {
    this.fromAddress = fromAddress;
  }
  public void setFromName(String fromName) {
    this.fromName = fromName;
  }
  public void setReplyTo(String replyTo) {
    this.replyTo = replyTo;
  }
  public String getHost() {
    return host;
  }
  public int getPortNumber() {
    return portNumber;
  }
  public String getUserName() {
    return userName;
  }
  public String getPassword() {
    return password;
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
  public void addRecipients(int type, String[] recipients) {
    // A null or empty array is ignored, and each element is filtered on its own by addRecipient.
    if (recipients == null || recipients.length == 0) return;
    for (int i = 0; i < recipients.length; i++)
      addRecipient(type, recipients[i]);
  }
  public void addRecipient(int type, String recipientEmailAddress) {
    if (recipientEmailAddress == null || recipientEmailAddress.trim().equals(""))
      return;
    switch (type) {
      case PdfEmailSettings.RECIPIENT_TYPE_TO :
        toRecipients.add(recipientEmailAddress);
        break;
      case PdfEmailSettings.RECIPIENT_TYPE_CC :
        ccRecipients.add(recipientEmailAddress);
        break;
      case PdfEmailSettings.RECIPIENT_TYPE_BCC :
        bccRecipients.add(recipientEmailAddress);
        break;
      // Any unknown type code, for example 7, is treated as TO.
      default :
        toRecipients.add(recipientEmailAddress);
        break;
    }
  }
  public void setSubject(String subject) {
    this.subject = subject;
  }
  public String getSubject() {
    return subject;
  }
  public void setBody(String body) {
    this.body = body;
  }
  /**
   * bodyEncoding is passed to MimeBodyPart.setText as the charset, so it should be a charset name.
   */
  public void setBody(String body, String bodyEncoding, boolean isHTML) {
    this.body = body;
    this.bodyEncoding = bodyEncoding;
    this.bodyHTML = isHTML;
  }
  public String getBody() {
    return body;
  }
  public void setBodyHTML(boolean isBodyHTML) {
    bodyHTML = isBodyHTML;
  }
  public boolean isBodyHTML() {
    return bodyHTML;
  }
  public void setBodyEncoding(String bodyEncoding) {
    this.bodyEncoding = bodyEncoding;
  }
  public String getBodyEncoding() {
    return bodyEncoding;
  }
  public void addAttachment(String filePath, String name) {
    attachments.put(filePath, name);
  }
  /**
   * The {bytes, mimeType} array key marks in-memory data, and sendEmail tells it apart from a file
   * path with instanceof.
   */
  public void addAttachment(byte[] attachment, String mimeType, String name) {
    attachments.put(new Object[] { attachment, mimeType }, name);
  }
  public void addAttachment(InputStream attachment, String mimeType,
    String name) {
    // The stream is not read here. ByteArrayDataSource reads it fully inside sendEmail, so it must
    // stay open until then and cannot serve a second send.
    attachments.put(new Object[] { attachment, mimeType }, name);
  }
  public void setSSLEnabled(boolean enable) {
    sslEnabled = enable;
    // Enabling writes several socket entries and copies the current portNumber into one of them.
    // Disabling removes entries instead of writing false values.
    if (sslEnabled) {
      properties.put( PdfPagePresentation.decodeString(""), "" );
      properties.put(PdfPageElement.decodeString(""),
          String.valueOf(portNumber));
      properties.put( PdfPagePresentation.decodeString(""),
          PdfPageElement.decodeString(""));
      properties.put( PdfPagePresentation.decodeString(""),
          PdfPageElement.decodeString(""));
      properties.put( PdfPagePresentation.decodeString(""), "" );
    } else {
      properties.remove( PdfPageElement.decodeString(""));
      properties.remove( PdfPagePresentation.decodeString(""));
      properties.remove( PdfPageElement.decodeString(""));
    }
  }
  public boolean isSSLEnabled() {
    return sslEnabled;
  }
  public void setStartTLSEnabled(boolean enable) {
    startTLSEnabled = enable;
    // The flag is written as the string "true" or "false", which is the form read from Properties.
    properties.put( PdfPagePresentation.decodeString(""),
      String.valueOf( startTLSEnabled ) );
  }
  public boolean isStartTLSEnabled() {
    return startTLSEnabled;
  }
  /**
   * Called only from the constructor, to seed the properties before any setter runs.
   */
  private void applyAuthenticationRequired() {
    properties.put( PdfPageElement.decodeString(""),
      String.valueOf( authenticationRequired ) );
  }
  public void setAuthenticationRequired(boolean authenticate) {
    authenticationRequired = authenticate;
    properties.put( PdfPagePresentation.decodeString(""),
      String.valueOf( authenticationRequired ) );
  }
  public boolean isAuthenticationRequired() {
    return authenticationRequired;
  }
  public void setDebugEnabled(boolean enable) {
    // Takes effect only in sendEmail, through session.setDebug.
    debugEnabled = enable;
  }
  public boolean isDebugEnabled() {
    return debugEnabled;
  }
  public boolean isSSLCheckServerIdentity() {
    return sslCheckServerIdentity;
  }
  public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
    this.sslCheckServerIdentity = sslCheckServerIdentity;
    properties.put( PdfPagePresentation.decodeString(""),
      String.valueOf( sslCheckServerIdentity ) );
  }
  public void setSentDate(Date sentDate) {
    this.sentDate = sentDate;
  }
  public Date getSentDate() {
    return sentDate;
  }
  public void sendEmail() throws PdfEmailException {
    try {
      // A new Session is created on every call. The authenticator reads userName and password only
      // when the server asks, so credentials set after construction still apply.
      Session session = Session.getInstance(properties,
        new Authenticator() {
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(userName, password);
        }
      });
      session.setDebug(debugEnabled);
      MimeMessage message = new MimeMessage(session);
      InternetAddress fromAddress = null;
      // If fromName cannot be encoded, the sender falls back to the bare address with no display
      // name.
      try {
        fromAddress = new InternetAddress(this.fromAddress, fromName);
      } catch (UnsupportedEncodingException e) {
        fromAddress = new InternetAddress(this.fromAddress);
      }
      message.setFrom(fromAddress);
      InternetAddress[] addresses = null;
      // Each non-empty list becomes one addRecipients call. TO entries use the two-argument
      // constructor, which does not parse the string. CC and BCC entries use the one-argument
      // constructor, which parses it and throws AddressException on bad input; that exception
      // surfaces as PdfEmailException.
      if (!toRecipients.isEmpty()) {
        addresses = new InternetAddress[toRecipients.size()];
        for (int i = 0; i < addresses.length; i++)
          addresses[i] = new InternetAddress(
            (String) toRecipients.get(i), null);
        message.addRecipients(Message.RecipientType.TO, addresses);
      }
      if (!ccRecipients.isEmpty()) {
        addresses = new InternetAddress[ccRecipients.size()];
        for (int i = 0; i < addresses.length; i++)
          addresses[i] = new InternetAddress((String) ccRecipients.get(i));
        message.addRecipients(Message.RecipientType.CC, addresses);
      }
      if (!bccRecipients.isEmpty()) {
        addresses = new InternetAddress[bccRecipients.size()];
        for (int i = 0; i < addresses.length; i++)
          addresses[i] = new InternetAddress((String) bccRecipients.get(i));
        message.addRecipients(Message.RecipientType.BCC, addresses);
      }
      // A blank replyTo makes replies go to the From address.
      if(!replyTo.trim().equals(""))
    	  message.setReplyTo(new InternetAddress[]{new InternetAddress(replyTo)});
      else message.setReplyTo(new InternetAddress[]{fromAddress});
      if (sentDate != null) message.setSentDate(sentDate);
      message.setSubject(subject);
      MimeBodyPart messageBody = new MimeBodyPart();

      // bodyHTML selects the text subtype given to setText, together with the charset.
      String bodyType = bodyHTML ? PdfPageElement.decodeString("") :
        PdfPagePresentation.decodeString("") ;
      messageBody.setText(body, bodyEncoding, bodyType );
      // The body is always the first part, even when there are no attachments.
      Multipart multipart = new MimeMultipart();
      multipart.addBodyPart(messageBody);
      if (!attachments.isEmpty()) {
        Object key = null, value = null;
        for (Iterator iter = attachments.keySet().iterator();
          iter.hasNext();) {
          key = iter.next();
          value = attachments.get(key);
          messageBody = new MimeBodyPart();
          String name = (String) value;
          // FileDataSource opens the file only when the message content is written, so a missing
          // file fails during sending, not here.
          if (key instanceof String) {
            DataSource source = new FileDataSource((String) key);
            messageBody.setDataHandler(new DataHandler(source));
            // A blank name falls back to the last path segment, so "/tmp/report.pdf" becomes
            // "report.pdf".
            if (name == null || name.trim().equals("")) {
              File f = new File((String) key);
              name = f.getName();
              messageBody.setFileName(name);
            } else messageBody.setFileName(name);
            multipart.addBodyPart(messageBody);
          } else if (key instanceof Object[]) {
            Object[] keyVals = (Object[]) key;
            DataSource source = null;
            String mimeType = (String) keyVals[1];
            // A null or blank MIME type is replaced by a default type.
            if(mimeType == null || mimeType.trim().equals("")) mimeType = PdfPageElement.decodeString("");
            // An array whose first element is neither byte[] nor InputStream adds no part and is
            // skipped silently.
            if (keyVals[0] instanceof byte[]) {
              source = new ByteArrayDataSource((byte[]) keyVals[0], mimeType);
              messageBody.setDataHandler(new DataHandler(source));
              messageBody.setFileName(name);
              multipart.addBodyPart(messageBody);
            } else if (keyVals[0] instanceof InputStream) {
              source = new ByteArrayDataSource(
                                    (InputStream) keyVals[0], mimeType);
              messageBody.setDataHandler(new DataHandler(source));
              messageBody.setFileName(name);
              multipart.addBodyPart(messageBody);
            }
          }
        }
      }
      message.setContent(multipart);
      // saveChanges refreshes headers such as Message-ID and the content types before the message
      // is transmitted.
      message.saveChanges();
      SMTPTransport transport = (SMTPTransport) session.
            getTransport(transportProtocol);
      transport.connect();
      // Delivery goes to TO, CC and BCC. MimeMessage leaves the Bcc header out when it writes the
      // message.
      transport.sendMessage(message, message.getAllRecipients());
      transport.close();
    } catch (IOException e) {
      throw new PdfEmailException( PdfMessages.getString(
        PdfPagePresentation.decodeString("")), e);
    } catch (MessagingException e) {
      throw new PdfEmailException( PdfMessages.getString(
        PdfPageElement.decodeString("")), e);
    }
  }
}
