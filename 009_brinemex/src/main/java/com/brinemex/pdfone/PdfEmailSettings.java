/*
 * Holds the outgoing email configuration for a PDF document by forwarding its mail getters,
 * setters and send call to one PdfEmailProviderInterface instance. A static initializer runs once
 * per class load, reads class names from a classpath resource and records the first usable
 * provider implementation. The no-argument constructor instantiates that class, so construction
 * throws PdfEmailException when no class was found or instantiation fails. The int constructor and
 * applyEmailSettingsType apply preset port, SSL, STARTTLS and authentication values to that
 * provider. Recipients, attachments and message fields are set through this wrapper before
 * sendEmail hands off to the provider.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Instances are created only within this package, since both constructors are package-private; the
 * public methods then rely on the provider field being non-null.
 */
public class PdfEmailSettings
{
    /**
     * Preset codes accepted by applyEmailSettingsType and the int constructor; only 1, 2 and 3 are
     * handled, and any other value throws.
     */
    public static final int EMAIL_SETTINGS_TYPE_GMAIL = 0x1;
    public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 0x2;
    public static final int EMAIL_SETTINGS_TYPE_YAHOO = 0x3;
    /**
     * Recipient kinds passed unchanged to the provider's addRecipient and addRecipients; this
     * class never checks them.
     */
    public static final int RECIPIENT_TYPE_TO = 0x0;
    public static final int RECIPIENT_TYPE_CC = 0x1;
    public static final int RECIPIENT_TYPE_BCC = 0x2;
    /**
     * Filled lazily through loadClass on first use and reused afterward, so each of these lookups
     * resolves its class at most once.
     */
    static Class providerInterfaceClass;
    static Class anchorClass;
    /**
     * Name and class of the provider chosen by the static initializer; the class stays null when
     * the resource is missing or no line qualifies, which makes the no-argument constructor throw.
     */
    private static String providerImplName;
    private static Class providerImplClass;
    /**
     * Backing provider for all delegating methods; the constructors either assign it or throw, and
     * setEmailProvider rejects null, so it is non-null on any instance.
     */
    private PdfEmailProviderInterface provider;
    
    /**
     * This and the accessors below forward straight to the provider, so stored values and any
     * validation come from the provider implementation.
     */
    public String getFromAddress() {
        return this.provider.getFromAddress();
    }
    
    public boolean isSSLEnabled() {
        return this.provider.isSSLEnabled();
    }
    
    public String getHost() {
        return this.provider.getHost();
    }
    
    public String getPassword() {
        return this.provider.getPassword();
    }
    
    public void addRecipient(final int recipientType, final String recipient) {
        this.provider.addRecipient(recipientType, recipient);
    }
    
    public String getSubject() {
        return this.provider.getSubject();
    }
    
    public Date getSentDate() {
        return this.provider.getSentDate();
    }
    
    public void setSentDate(final Date sentDate) {
        this.provider.setSentDate(sentDate);
    }
    
    public void setSSLCheckServerIdentity(final boolean sslCheckServerIdentity) {
        this.provider.setSSLCheckServerIdentity(sslCheckServerIdentity);
    }
    
    public void setAuthenticationRequired(final boolean authenticationRequired) {
        this.provider.setAuthenticationRequired(authenticationRequired);
    }
    
    public void setSubject(final String subject) {
        this.provider.setSubject(subject);
    }
    
    public void setSSLEnabled(final boolean sslEnabled) {
        this.provider.setSSLEnabled(sslEnabled);
    }
    
    public boolean isStartTLSEnabled() {
        return this.provider.isStartTLSEnabled();
    }
    
    public void addAttachment(final InputStream attachment, final String attachmentMimeType, final String attachmentName) {
        this.provider.addAttachment(attachment, attachmentMimeType, attachmentName);
    }
    
    public void addAttachment(final byte[] attachment, final String attachmentMimeType, final String attachmentName) {
        this.provider.addAttachment(attachment, attachmentMimeType, attachmentName);
    }
    
    public void addAttachment(final String attachmentFilePath, final String attachmentName) {
        this.provider.addAttachment(attachmentFilePath, attachmentName);
    }
    
    /**
     * Replaces the provider after construction; a null argument throws PdfEmailException and
     * leaves the current provider in place.
     */
    public void setEmailProvider(final PdfEmailProviderInterface provider) throws PdfEmailException {
        if (provider == null) {
            throw new PdfEmailException(PdfMessages.getString(HuffmanTable.A("")));
        }
        this.provider = provider;
    }
    
    public PdfEmailProviderInterface getEmailProvider() {
        return this.provider;
    }
    
    public void setPortNumber(final int portNumber) {
        this.provider.setPortNumber(portNumber);
    }
    
    public void setHost(final String host) {
        this.provider.setHost(host);
    }
    
    public String getBody() {
        return this.provider.getBody();
    }
    
    public void setBody(final String body) {
        this.provider.setBody(body);
    }
    
    public boolean isAuthenticationRequired() {
        return this.provider.isAuthenticationRequired();
    }
    
    public boolean isBodyHTML() {
        return this.provider.isBodyHTML();
    }
    
    public int getPortNumber() {
        return this.provider.getPortNumber();
    }
    
    public boolean isDebugEnabled() {
        return this.provider.isDebugEnabled();
    }
    
    public void addRecipients(final int recipientType, final String[] recipients) {
        this.provider.addRecipients(recipientType, recipients);
    }
    
    public void setPassword(final String password) {
        this.provider.setPassword(password);
    }
    
    /**
     * Applies a preset onto the current provider without resetting other fields; types 1 and 3
     * never call setStartTLSEnabled, so a STARTTLS value set earlier, for example by type 2, is
     * left as it was.
     */
    public void applyEmailSettingsType(final int emailSettingsType) throws PdfEmailException {
        switch (emailSettingsType) {
            case 1: {
                this.setHost("");
                // Types 1 and 3 make identical calls: implicit SSL on port 465 with authentication
                // required.
                this.setPortNumber(465);
                this.setSSLEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            case 2: {
                this.setHost("");
                // Type 2 uses port 25 with SSL off and STARTTLS on instead.
                this.setPortNumber(25);
                this.setSSLEnabled(false);
                this.setStartTLSEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            case 3: {
                this.setHost("");
                this.setPortNumber(465);
                this.setSSLEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            // Any other code, for example 0 or 4, throws before any setter runs, so the provider
            // is left unchanged.
            default: {
                throw new PdfEmailException(PdfMessages.getString(HuffmanTable.A("")));
            }
        }
    }
    
    public void setStartTLSEnabled(final boolean startTLSEnabled) {
        this.provider.setStartTLSEnabled(startTLSEnabled);
    }
    
    public String getBodyEncoding() {
        return this.provider.getBodyEncoding();
    }
    
    public void setDebugEnable(final boolean debugEnabled) {
        this.provider.setDebugEnabled(debugEnabled);
    }
    
    /**
     * Resolves a class by name, turning the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError that keeps the original as its cause, so the static field lookups need
     * not declare it.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cause) {
            final NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(cause);
            throw noClassDefFoundError;
        }
    }
    
    public void setBody(final String body, final String charset, final boolean isHTML) {
        this.provider.setBody(body, charset, isHTML);
    }
    
    public void setUserName(final String userName) {
        this.provider.setUserName(userName);
    }
    
    public String getReplyTo() {
        return this.provider.getReplyTo();
    }
    
    public void setReplyTo(final String replyTo) {
        this.provider.setReplyTo(replyTo);
    }
    
    public void setBodyHTML(final boolean isBodyHTML) {
        this.provider.setBodyHTML(isBodyHTML);
    }
    
    public String getUserName() {
        return this.provider.getUserName();
    }
    
    public void setFromName(final String fromName) {
        this.provider.setFromName(fromName);
    }
    
    public String getFromName() {
        return this.provider.getFromName();
    }
    
    public void setFromAddress(final String fromAddress) {
        this.provider.setFromAddress(fromAddress);
    }
    
    public void setBodyEncoding(final String bodyMimeType) {
        this.provider.setBodyEncoding(bodyMimeType);
    }
    
    /**
     * Calls the no-argument constructor first so the provider exists before the preset setters
     * call into it; the presets match applyEmailSettingsType case for case.
     */
    PdfEmailSettings(final int emailSettingsType) throws PdfEmailException {
        this();
        switch (emailSettingsType) {
            case 1: {
                this.setHost("");
                this.setPortNumber(465);
                this.setSSLEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            case 2: {
                this.setHost("");
                this.setPortNumber(25);
                this.setSSLEnabled(false);
                this.setStartTLSEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            case 3: {
                this.setHost("");
                this.setPortNumber(465);
                this.setSSLEnabled(true);
                this.setAuthenticationRequired(true);
                break;
            }
            default: {
                throw new PdfEmailException(PdfMessages.getString(FdfParser.A("")));
            }
        }
    }
    
    /**
     * Creates the provider from the class found at class load, which needs an accessible
     * no-argument constructor; it returns right after success, so the throws below are reached
     * only on failure.
     */
    PdfEmailSettings() throws PdfEmailException {
        if (PdfEmailSettings.providerImplClass != null) {
            try {
                this.provider = (PdfEmailProviderInterface)PdfEmailSettings.providerImplClass.newInstance();
                return;
            }
            catch (Throwable t) {
                if (PdfEmailSettings.providerImplName != null && PdfEmailSettings.providerImplName.indexOf(FdfParser.A("")) != -1) {
                    throw new PdfEmailException(PdfMessages.getString(HuffmanTable.A("")), t);
                }
                throw new PdfEmailException(PdfMessages.getString(FdfParser.A("")));
            }
        }
        // Reached when no provider class was recorded, so construction cannot succeed; a similar
        // name check only picks which message is thrown.
        if (PdfEmailSettings.providerImplName != null && PdfEmailSettings.providerImplName.indexOf(HuffmanTable.A("")) != -1) {
            throw new PdfEmailException(PdfMessages.getString(FdfParser.A("")));
        }
        throw new PdfEmailException(PdfMessages.getString(HuffmanTable.A("")));
    }
    
    /**
     * Package-private, so sending is started from within this package; the provider sends using
     * whatever was set on it through this wrapper.
     */
    void sendEmail() throws PdfEmailException {
        this.provider.sendEmail();
    }
    
    public boolean isSSLCheckServerIdentity() {
        return this.provider.isSSLCheckServerIdentity();
    }
    
    // Finds the first non-interface provider implementation listed in a classpath resource.
    static {
        BufferedReader bufferedReader = null;
        try {
            // Looks the resource up through the anchor class's class loader; a null stream skips
            // the scan and leaves the provider fields null.
            final InputStream resourceAsStream = ((PdfEmailSettings.anchorClass == null) ? (PdfEmailSettings.anchorClass = loadClass("")) : PdfEmailSettings.anchorClass).getClassLoader().getResourceAsStream(FdfParser.A(""));
            if (resourceAsStream != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(resourceAsStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    try {
                        // Each line is taken as a fully qualified class name and loaded with
                        // initialization; lines that fail to load are skipped by the empty catch
                        // below, so one bad entry does not stop the scan.
                        Class<?> clazz = Class.forName(line);
                        // Interfaces and classes not assignable to the provider interface are
                        // passed over; the first match is kept and the loop stops.
                        if (!clazz.isInterface() && (((PdfEmailSettings.providerInterfaceClass == null) ? (PdfEmailSettings.providerInterfaceClass = loadClass("")) : PdfEmailSettings.providerInterfaceClass).isAssignableFrom(clazz))) {
                            PdfEmailSettings.providerImplName = line;
                            // asSubclass types the stored class against the provider interface;
                            // the assignability check just above means it does not fail for this
                            // class.
                            PdfEmailSettings.providerImplClass = Class.forName(line).asSubclass((PdfEmailSettings.providerInterfaceClass == null) ? (PdfEmailSettings.providerInterfaceClass = loadClass("")) : PdfEmailSettings.providerInterfaceClass);
                            break;
                        }
                    }
                    catch (Throwable t) {}
                }
            }
        }
        catch (IOException ex) {
            // the reader is closed below
        }
        finally {
            // The reader is null when the resource was missing, so only an opened reader is
            // closed; a failed close is ignored so it cannot escape the initializer as an error.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex3) {}
            }
        }
    }
}
