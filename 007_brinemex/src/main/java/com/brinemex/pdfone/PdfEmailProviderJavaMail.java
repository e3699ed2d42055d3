/*
 * Sends one email through the JavaMail API, built from settings held on this object. Message
 * fields such as subject, body, recipients and attachments are kept in plain fields. Session
 * settings are written into a shared Properties object as each related setter runs. sendEmail
 * reads both: it opens a Session from those properties, builds a multipart MimeMessage, and hands
 * it to an SMTPTransport. Every setter must run before sendEmail. setPortNumber must run before
 * setSSLEnabled(true), because the SSL branch copies the port held at that moment.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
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
import java.util.Map;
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
 * Holds all state for one outgoing message. Nothing is cleared after sendEmail, so recipients and
 * attachments added before one send are sent again with the next.
 */
public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {
    private String userName;
    private String password;
    private String fromName;
    private String fromAddress;
    private String host;
    private int portNumber;
    private boolean authenticationRequired;
    private boolean sslEnabled;
    private String replyTo;
    private boolean debugEnabled;
    private Date sentDate;
    private String subject;
    private String body;
    /**
     * Raw address strings, kept in the order they were added; duplicates are kept. They are not
     * parsed until sendEmail.
     */
    private ArrayList toRecipients;
    private ArrayList ccRecipients;
    private ArrayList bccRecipients;

    /**
     * Passed to session.getTransport in sendEmail, and the result is cast to SMTPTransport, so it
     * must name a protocol served by that class.
     */
    private String transportProtocol;
    private String bodyEncoding;
    private boolean bodyHTML;

    /**
     * Keys are either a file path String or an Object[] of {data, MIME type}, and each value is
     * the display file name. Insertion order gives attachment order. A repeated path replaces the
     * earlier name. Array keys compare by identity, so every stream or byte call adds a new entry.
     */
    private LinkedHashMap attachments;
    /**
     * Session settings, built up by the setters and read only when sendEmail creates the Session.
     */
    private Properties properties;
    private boolean sslCheckServerIdentity;
    private boolean startTLSEnabled;

    /**
     * The startTLSEnabled field starts true, but only setStartTLSEnabled writes its property, so
     * no StartTLS entry exists until that setter is called.
     */
    public PdfEmailProviderJavaMail() {
        userName = "";
        password = "";
        fromName = "";
        fromAddress = "";
        replyTo = "";
        subject = "";
        body = "";
        transportProtocol = "";
        bodyEncoding = "";
        bodyHTML = true;
        startTLSEnabled = true;

        // Security.addProvider returns -1 without change when a provider of the same name is
        // already installed, so building many instances does not stack providers.
        Security.addProvider(new Provider());

        toRecipients = new ArrayList();
        ccRecipients = new ArrayList();
        bccRecipients = new ArrayList();

        attachments = new LinkedHashMap();
        properties = new Properties();
        // Writes the default false, so the authentication property exists even if
        // setAuthenticationRequired is never called.
        applyAuthenticationRequired();
    }

    /**
     * Uses the same key that setAuthenticationRequired writes, so both keep one entry in step with
     * the field.
     */
    private void applyAuthenticationRequired() {
        properties.put(PdfSignature.E(""),
                String.valueOf(authenticationRequired));
    }

    public void setStartTLSEnabled(boolean startTLSEnabled) {
        this.startTLSEnabled = startTLSEnabled;
        properties.put(FdfParser.G(""),
            String.valueOf(startTLSEnabled));
    }

    public boolean isStartTLSEnabled() {
        return startTLSEnabled;
    }

    public void setUserName(String userName) { this.userName = userName; }

    public String getUserName() { return userName; }

    public void setPassword(String password) { this.password = password; }

    public String getPassword() { return password; }

    public void setFromName(String fromName) { this.fromName = fromName; }

    public String getFromName() { return fromName; }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromAddress() { return fromAddress; }

    /**
     * host stays null until this runs, so getHost returns null on a fresh object.
     */
    public void setHost(String host) {
        this.host = host;
        properties.put(FdfParser.G(""), host);
    }

    public String getHost() { return host; }

    /**
     * The port is stored as its decimal string, so 465 becomes "465".
     */
    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
        properties.put(FdfParser.G(""), String.valueOf(portNumber));
    }

    public int getPortNumber() { return portNumber; }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
        properties.put(PdfSignature.E(""),
                String.valueOf(authenticationRequired));
    }

    public boolean isAuthenticationRequired() { return authenticationRequired;}

    /**
     * Enabling writes five entries, one of them the current portNumber. Example:
     * setPortNumber(465) then setSSLEnabled(true) stores "465", while the reverse order stores "0"
     * from the int default. Disabling removes three entries; Properties.remove on an absent key
     * does nothing, so disabling a fresh object is harmless.
     */
    public void setSSLEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
        if (this.sslEnabled) {
            properties.put(PdfSignature.E(""), "");
            properties.put(FdfParser.G(""), String.valueOf(portNumber));
            properties.put(PdfSignature.E(
                ""), FdfParser.G(""));
            properties.put(PdfSignature.E(
                ""), FdfParser.G(""));
            properties.put(PdfSignature.E(""), "");
        }
        else {
            properties.remove(FdfParser.G(""));
            properties.remove(PdfSignature.E(""));
            properties.remove(FdfParser.G(""));
        }
    }

    public boolean isSSLEnabled() { return sslEnabled; }

    public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
        this.sslCheckServerIdentity = sslCheckServerIdentity;
        properties.put(PdfSignature.E(""),
                String.valueOf(sslCheckServerIdentity));
    }

    public boolean isSSLCheckServerIdentity() { return sslCheckServerIdentity; }

    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }

    public String getReplyTo() { return replyTo; }

    /**
     * Only applied when sendEmail creates its Session, so changing it after a send affects only
     * later sends.
     */
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() { return debugEnabled; }

    public void setSentDate(Date sentDate) { this.sentDate = sentDate; }

    public Date getSentDate() { return sentDate; }

    public void setSubject(String subject) { this.subject = subject; }

    public String getSubject() { return subject; }

    public void setBody(String body) { this.body = body; }

    /**
     * Sets all three body fields in one call; sendEmail reads them together when it builds the
     * first body part.
     */
    public void setBody(String body, String bodyEncoding, boolean isBodyHTML) {
        this.body = body;
        this.bodyEncoding = bodyEncoding;
        this.bodyHTML = isBodyHTML;
    }

    public void setBodyEncoding(String bodyEncoding) {
        this.bodyEncoding = bodyEncoding;
    }

    public String getBodyEncoding() { return bodyEncoding; }

    public String getBody() { return body; }

    public void setBodyHTML(boolean isBodyHTML) {
        this.bodyHTML = isBodyHTML;
    }

    public boolean isBodyHTML() { return bodyHTML; }

    /**
     * Null or blank addresses are dropped silently. Any type other than the three constants falls
     * to To, so for example type 7 adds a To recipient. The address is stored untrimmed.
     */
    public void addRecipient(int recipientType, String emailAddress) {
        if (emailAddress == null || emailAddress.trim().equals(""))
            return;
        
        switch (recipientType) {
            case PdfEmailSettings.RECIPIENT_TYPE_TO:
                toRecipients.add(emailAddress);
                break;
            case PdfEmailSettings.RECIPIENT_TYPE_CC:
                ccRecipients.add(emailAddress);
                break;
            case PdfEmailSettings.RECIPIENT_TYPE_BCC:
                bccRecipients.add(emailAddress);
                break;
            default:
                toRecipients.add(emailAddress);
        }
    }

    /**
     * Each element goes through addRecipient, so null or blank entries inside the array are
     * skipped one by one.
     */
    public void addRecipients(int recipientType, String[] emailAddresses) {
        if (emailAddresses == null || emailAddresses.length == 0)
            return;

        for (int i = 0; i < emailAddresses.length; i++) {
            addRecipient(recipientType, emailAddresses[i]);
        }
    }

    /**
     * Only the path is stored; the file is opened by FileDataSource during sendEmail, so it must
     * still exist then. A blank name falls back to the file's base name at send time.
     */
    public void addAttachment(String attachmentFilePath, String fileName) {
        attachments.put(attachmentFilePath, fileName);
    }

    /**
     * The stream is not read here. ByteArrayDataSource reads it during sendEmail, so it must stay
     * open and unread until then.
     */
    public void addAttachment(InputStream attachment, String attachmentMimeType,
            String fileName) {
        attachments.put(new Object[] { attachment, attachmentMimeType }, 
            fileName);
    }

    public void addAttachment(byte[] attachment, String attachmentMimeType,
            String fileName) {
        attachments.put(new Object[] { attachment, attachmentMimeType },
            fileName);
    }

    /**
     * Builds a fresh Session on each call. It adds From, To, CC, BCC, Reply-To, date and subject,
     * then a multipart body with the text first and the attachments after it in map order, and
     * sends to every recipient.
     */
    public void sendEmail() throws PdfEmailException {
        Session session = null;
        String contentType = "";
        Authenticator authentication = null;

        try {
            // The credentials are read from the fields only when the session asks for them, so the
            // values current at connect time are used.
            authentication = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(
                    PdfEmailProviderJavaMail.this.userName,
                    PdfEmailProviderJavaMail.this.password);
                }
            };
            session = Session.getInstance(properties, authentication);
            session.setDebug(debugEnabled);
            MimeMessage message = new MimeMessage(session);

            InternetAddress fromInternetAddress = null;
            // The two-argument constructor throws UnsupportedEncodingException when the display
            // name cannot be encoded; the fallback then keeps only the bare address.
            try {
                fromInternetAddress = new InternetAddress(
                 fromAddress, fromName);
            } catch (UnsupportedEncodingException uee) {
                fromInternetAddress = new InternetAddress(fromAddress);
            }
            message.setFrom(fromInternetAddress);

            InternetAddress[] toAddresses = null;
            if (!toRecipients.isEmpty()) {
                toAddresses =
                        new InternetAddress[toRecipients.size()];
                // This two-argument constructor stores each To string as given, while CC and BCC
                // below use the parsing constructor. That one throws AddressException, a
                // MessagingException, for malformed text and ends the send.
                for (int i = 0; i < toRecipients.size(); i++)
                    toAddresses[i] = new InternetAddress(
                        (String) toRecipients.get(i), null);

                message.addRecipients(Message.RecipientType.TO,
                                      toAddresses);
            }
            InternetAddress[] ccAddresses = null;
            if (!ccRecipients.isEmpty()) {
                ccAddresses = new InternetAddress[ccRecipients.size()];
                for (int i = 0; i < ccRecipients.size(); i++)
                    ccAddresses[i] = new InternetAddress((String) ccRecipients
                            .get(i));
                message.addRecipients(Message.RecipientType.CC, ccAddresses);
            }
            InternetAddress[] bccAddresses = null;
            if (!bccRecipients.isEmpty()) {
                bccAddresses = new InternetAddress[bccRecipients.size()];
                for (int i = 0; i < bccRecipients.size(); i++)
                    bccAddresses[i] = new
                            InternetAddress((String) bccRecipients
                                    .get(i));
                message
                        .addRecipients(Message.RecipientType.BCC, bccAddresses);
            }

            // A blank replyTo makes replies go to the From address built above.
            if (!replyTo.trim().equals("")) {
                message.setReplyTo(new InternetAddress[] {
                    new InternetAddress(replyTo)
                });
            }
            else 
                message.setReplyTo(new InternetAddress[] {
                    fromInternetAddress
                });
            
            // With no date set, the Date header is left to JavaMail.
            if (sentDate != null)
                message.setSentDate(sentDate);

            message.setSubject(subject);

            MimeBodyPart messageBodyPart = new MimeBodyPart();

            // The chosen value is passed as the text subtype of the body part, so bodyHTML alone
            // decides between the two.
            if (bodyHTML)
                contentType = PdfSignature.E("");
            else
                contentType = FdfParser.G("");
            
            messageBodyPart.setText(body, bodyEncoding, contentType);
            // The text part goes first, so receivers show it as the message body ahead of any
            // attachments.
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            if (!attachments.isEmpty()) {
                Iterator iterator = attachments.entrySet().iterator();
                Map.Entry attachment = null;
                Object key = null;
                Object value = null;

                while (iterator.hasNext()) {
                    attachment = (Map.Entry) iterator.next();
                    key = attachment.getKey();
                    value = attachment.getValue();
                    messageBodyPart = new MimeBodyPart();

                    String fileName = (String) value;

                    // A String key comes from the path overload of addAttachment.
                    if (key instanceof String) {
                        DataSource source = new FileDataSource((String) key);
                        messageBodyPart.setDataHandler(new DataHandler(source));
                        if (fileName == null || fileName.trim().equals(""))
                            messageBodyPart.setFileName(
                                (new File((String) key)).getName());
                        else
                            messageBodyPart.setFileName(fileName);

                        multipart.addBodyPart(messageBodyPart);
                    } else if (key instanceof Object[]) {
                        Object[] attachmentValues = (Object[]) key;
                        String attachmentMimeType = null;
                        DataSource source = null;

                        // Slot 1 holds the MIME type and slot 0 the data. A null or blank type is
                        // replaced by a fixed default before the data source is built.
                        attachmentMimeType = (String) attachmentValues[1];
                        if (attachmentMimeType == null || 
                            attachmentMimeType.trim().equals(""))
                            attachmentMimeType = PdfSignature.E("");
                        if (attachmentValues[0] instanceof byte[]) {
                           source = new ByteArrayDataSource(
                                (byte[]) attachmentValues[0],
                                attachmentMimeType);
                           messageBodyPart.setDataHandler(new DataHandler(
                                source));
                           // Byte and stream attachments use the caller's name as given, with no
                           // fallback like the path case.
                           messageBodyPart.setFileName(fileName);
                           multipart.addBodyPart(messageBodyPart);
                        }
                        else if (attachmentValues[0] instanceof InputStream) {
                           // ByteArrayDataSource reads the whole stream into memory here; a read
                           // failure surfaces as the IOException caught below.
                           source = new ByteArrayDataSource(
                                (InputStream) attachmentValues[0],
                                attachmentMimeType);
                           messageBodyPart.setDataHandler(new DataHandler(
                                source));
                           messageBodyPart.setFileName(fileName);
                           multipart.addBodyPart(messageBodyPart);

                        }
                    }
                }
            }

            message.setContent(multipart);
            // saveChanges updates the derived headers, such as Content-Type and Message-ID, from
            // the content just set; it must come before sending.
            message.saveChanges();

            SMTPTransport transport = (SMTPTransport) session.getTransport(
                    transportProtocol);

            // With no arguments, connect takes the host, port and credentials from the session
            // properties and the Authenticator.
            transport.connect();
            // getAllRecipients merges To, CC and BCC, so every listed address receives the
            // message.
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
        }
        catch (IOException ioe) {
            throw new PdfEmailException(PdfMessages.getString(
                FdfParser.G("")), ioe);
        }
        catch (MessagingException me) {
            throw new PdfEmailException(PdfMessages.getString(
                PdfSignature.E("")), me);
        }
    }
}
