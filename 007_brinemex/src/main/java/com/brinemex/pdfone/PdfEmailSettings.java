/*
 * Front end for email settings that hands every call to a provider object. The static initializer
 * picks the implementation class once, at class load, from a classpath resource listing class
 * names. Each constructor instantiates that class. The preset constructor and
 * applyEmailSettingsType then set host, port, SSL and authentication for one of three fixed types.
 * All setters, getters and sendEmail forward to the current provider.
 */
package com.brinemex.pdfone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class PdfEmailSettings {

    /**
     * Preset codes accepted by the int constructor and applyEmailSettingsType; any other value
     * throws.
     */
    public static final int EMAIL_SETTINGS_TYPE_GMAIL = 1;
    public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;
    public static final int EMAIL_SETTINGS_TYPE_YAHOO = 3;

    /**
     * Codes passed through to the provider's addRecipient; the JavaMail provider sends unknown
     * codes to To.
     */
    public static final int RECIPIENT_TYPE_TO = 0;
    public static final int RECIPIENT_TYPE_CC = 1;
    public static final int RECIPIENT_TYPE_BCC = 2;

    /**
     * Both are set only by the static initializer, and only when a listed class implements the
     * provider interface; otherwise they stay null and the constructor throws.
     */
    private static String implementationClassName;
    private static Class providerClass;
    private static final String unusedEmptyString = "";
    private static final String unusedEmptyHost = "";
    private static final String unusedEmptyValue = "";
    /**
     * Ports used by the presets: 465 for the two SSL types and 25 for the StartTLS type.
     */
    private static final int sslPortNumber = 465;
    private static final int smtpPortNumber = 25;
    private static final int implicitSslPortNumber = 465;
    /**
     * Every delegating method dereferences this; the constructor always sets it or throws.
     */
    private PdfEmailProviderInterface emailProvider;

    /**
     * Cached Class objects filled on first use through classForName.
     */
    static Class settingsClass;
    static Class providerInterfaceClass;

    // Picks the first class listed in the provider resource that
    // implements the provider interface.
    static {
        // The resource is found through settingsClass's class loader. A missing resource leaves
        // providerClass null, and an IOException while reading is swallowed.
        BufferedReader reader = null;

        try {
            InputStream inputStream = null;
            String emailSettingsProviderClassFile =
                PdfTable.G("");

            if (settingsClass == null)
                settingsClass = PdfEmailSettings.
                    classForName("");

            inputStream = settingsClass.getClassLoader().getResourceAsStream(
                emailSettingsProviderClassFile);

            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String providerClassName = null;

                // Each line is used exactly as read, with no trimming, so blank or padded lines
                // fail Class.forName and the catch below skips them.
                while ((providerClassName = reader.readLine()) != null) {
                    try {
                        Class providerClass = Class.forName(providerClassName);

                        // Interfaces cannot be instantiated, so they are skipped even when they
                        // extend the provider interface.
                        if (providerClass.isInterface())
                            continue;
                        if (providerInterfaceClass == null)
                            providerInterfaceClass = PdfEmailSettings
                                .classForName("");
                        if (providerInterfaceClass.isAssignableFrom(
                            providerClass)) {
                            implementationClassName = providerClassName;

                            if (providerInterfaceClass == null)
                                providerInterfaceClass = PdfEmailSettings
                                    .classForName("");
                            // asSubclass cannot fail here because isAssignableFrom was just
                            // checked.
                            PdfEmailSettings.providerClass =
                                Class.forName(providerClassName)
                                .asSubclass(providerInterfaceClass);
                            // The first matching line wins, and later lines are never read.
                            break;
                        }
                    } catch (Throwable t) {
                        // Any failure to load or check one line, errors included, only skips that
                        // line.
                        continue;
                    }
                }
            }
        }
        catch (IOException e) {
            // Do nothing.
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any failure becomes
     * PdfEmailException, with the message chosen by whether the recorded class name contains a
     * given substring.
     */
    PdfEmailSettings() throws PdfEmailException {
        if (providerClass != null) {
            try {
                emailProvider = (PdfEmailProviderInterface)
                    providerClass.newInstance();
            } 
            catch (Throwable t) {
                if (implementationClassName != null && 
                    implementationClassName.indexOf(
                        PdfTable.G("")) != -1)
                    throw new PdfEmailException(PdfMessages.getString(
                        PdfSignatureProperties.G("")), t);
                else
                    throw new PdfEmailException(PdfMessages.getString(
                        PdfTable.G("")));
            }
        }
        else {
            // No usable class was found at load time. The message again depends on
            // implementationClassName, which is null here in every case.
            if (implementationClassName != null &&
                implementationClassName.indexOf(
                    PdfSignatureProperties.G("")) != -1)
                throw new PdfEmailException(PdfMessages.getString(
                    PdfTable.G("")));
            else
                throw new PdfEmailException(PdfMessages.getString(
                    PdfSignatureProperties.G("")));
        }
    }

    /**
     * this() must run first so emailProvider exists before the preset setters call it. In the SSL
     * presets setPortNumber runs before setSSLEnabled, so the SSL branch copies 465 rather than 0.
     * An unknown type throws after the provider is built.
     */
    PdfEmailSettings(int emailSettingsType) throws PdfEmailException {
        this();

        switch (emailSettingsType) {
            case (EMAIL_SETTINGS_TYPE_GMAIL):
                setHost("");
                setPortNumber(sslPortNumber);
                setSSLEnabled(true);
                setAuthenticationRequired(true);
                break;
            case (EMAIL_SETTINGS_TYPE_HOTMAIL):
                setHost("");
                setPortNumber(smtpPortNumber);
                // Disabling SSL removes SSL entries a provider may already hold, and StartTLS on
                // port 25 is enabled instead.
                setSSLEnabled(false);
                setStartTLSEnabled(true);
                setAuthenticationRequired(true);
                break;
            case (EMAIL_SETTINGS_TYPE_YAHOO):
                setHost("");
                setPortNumber(implicitSslPortNumber);
                setSSLEnabled(true);
                setAuthenticationRequired(true);
                break;
            default:
                throw new PdfEmailException(PdfMessages.getString(
                    PdfSignatureProperties.G("")));
        }
    }

    public PdfEmailProviderInterface getEmailProvider() {
        return emailProvider;
    }

    /**
     * Rejects null. The new provider replaces the old one outright, so settings applied to the old
     * provider are not carried over.
     */
    public void setEmailProvider(PdfEmailProviderInterface provider)
            throws PdfEmailException {
        if (provider == null)
            throw new PdfEmailException(PdfMessages.getString(
                PdfTable.G("")));

        emailProvider = (PdfEmailProviderInterface) provider;
    }

    public void setUserName(String userName) {
        emailProvider.setUserName(userName);
    }

    public String getUserName() { return emailProvider.getUserName(); }

    public void setPassword(String password) {
        emailProvider.setPassword(password);
    }

    public String getPassword() { return emailProvider.getPassword(); }

    public void setFromName(String fromName) {
        emailProvider.setFromName(fromName);
    }

    public String getFromName() { return emailProvider.getFromName(); }

    public void setFromAddress(String fromAddress) {
        emailProvider.setFromAddress(fromAddress);
    }

    public String getFromAddress() { return emailProvider.getFromAddress(); }

    public void setHost(String host) {
        emailProvider.setHost(host);
    }

    public String getHost() { return emailProvider.getHost(); }

    public void setPortNumber(int portNumber) {
        emailProvider.setPortNumber(portNumber);
    }

    public int getPortNumber() { return emailProvider.getPortNumber(); }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        emailProvider.setAuthenticationRequired(authenticationRequired);
    }

    public boolean isAuthenticationRequired() {
        return emailProvider.isAuthenticationRequired();
    }

    public void setSSLEnabled(boolean sslEnabled) {
        emailProvider.setSSLEnabled(sslEnabled);
    }

    public boolean isSSLEnabled() { return emailProvider.isSSLEnabled(); }

    public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity) {
        emailProvider.setSSLCheckServerIdentity(sslCheckServerIdentity);
    }

    public boolean isSSLCheckServerIdentity() {
        return emailProvider.isSSLCheckServerIdentity();
    }

    public void setStartTLSEnabled(boolean startTLSEnabled) {
        emailProvider.setStartTLSEnabled(startTLSEnabled);
    }

    public boolean isStartTLSEnabled() {
        return emailProvider.isStartTLSEnabled();
    }

    public void setReplyTo(String replyTo) { emailProvider.setReplyTo(replyTo); }

    public String getReplyTo() { return emailProvider.getReplyTo(); }

    public void setDebugEnable(boolean debugEnabled) {
        emailProvider.setDebugEnabled(debugEnabled);
    }

    public boolean isDebugEnabled() { return emailProvider.isDebugEnabled(); }

    public void setSentDate(Date sentDate) { emailProvider.setSentDate(sentDate); }

    public Date getSentDate() { return emailProvider.getSentDate(); }

    public void setSubject(String subject) { emailProvider.setSubject(subject); }

    public String getSubject() { return emailProvider.getSubject(); }

    public void setBodyEncoding(String bodyEncoding) {
        emailProvider.setBodyEncoding(bodyEncoding);
    }

    public String getBodyEncoding() { return emailProvider.getBodyEncoding(); }

    public void setBody(String body) { emailProvider.setBody(body); }

    public void setBody(String body, String bodyEncoding, boolean isBodyHTML) {
        emailProvider.setBody(body, bodyEncoding, isBodyHTML);
    }

    public String getBody() { return emailProvider.getBody(); }

    public void setBodyHTML(boolean isBodyHTML) {
        emailProvider.setBodyHTML(isBodyHTML);
    }

    public boolean isBodyHTML() { return emailProvider.isBodyHTML(); }

    public void addRecipient(int recipientType, String emailAddress) {
        emailProvider.addRecipient(recipientType, emailAddress);
    }

    public void addRecipients(int recipientType, String[] emailAddresses) {
        emailProvider.addRecipients(recipientType, emailAddresses);
    }

    public void addAttachment(String attachmentFilePath, String fileName) {
        emailProvider.addAttachment(attachmentFilePath, fileName);
    }

    public void addAttachment(InputStream attachment, String attachmentMimeType,
            String fileName) {
        emailProvider.addAttachment(attachment, attachmentMimeType, fileName);
    }

    public void addAttachment(byte[] attachment, String attachmentMimeType,
            String fileName) {
        emailProvider.addAttachment(attachment, attachmentMimeType, fileName);
    }

    /**
     * Package-private, so only classes in this package can trigger sending.
     */
    void sendEmail() throws PdfEmailException {
        emailProvider.sendEmail();
    }

    /**
     * Runs the same presets as the int constructor on the current provider, so it can switch types
     * later. Fields outside the preset, such as credentials and recipients, are left unchanged.
     */
    public void applyEmailSettingsType(int emailSettingsType) throws PdfEmailException {
        switch (emailSettingsType) {
            case (EMAIL_SETTINGS_TYPE_GMAIL):
                setHost("");
                setPortNumber(sslPortNumber);
                setSSLEnabled(true);
                setAuthenticationRequired(true);
                break;
            case (EMAIL_SETTINGS_TYPE_HOTMAIL):
                setHost("");
                setPortNumber(smtpPortNumber);
                setSSLEnabled(false);
                setStartTLSEnabled(true);
                setAuthenticationRequired(true);
                break;
            case (EMAIL_SETTINGS_TYPE_YAHOO):
                setHost("");
                setPortNumber(implicitSslPortNumber);
                setSSLEnabled(true);
                setAuthenticationRequired(true);
                break;
            default:
                throw new PdfEmailException(PdfMessages.getString(
                    PdfSignatureProperties.G("")));
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original
     * cause, so callers such as the static initializer need not declare or catch it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)
                    (new NoClassDefFoundError()).initCause(e);
        }
    }
}
