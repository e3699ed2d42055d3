package com.brinemex.pdfone;


import java.security.cert.X509Certificate;
import java.util.Date;

public class PdfSignatureInfo
{
    private X509Certificate issuerCertificate = null;
    private Date signedOnDate = null;
    private int certificateVersion;
    private Date validFromDate = null;
    private Date validToDate = null;
    private int documentAlteredState = 0;
    private int signerState = 0;
    private String certificateIssuerDN;
    private String certificateSerialNumber;
    private boolean signed;
    private boolean documentSignatureValid;

    PdfSignatureInfo()
    {
    }

    void setValidToDate(Date validToDate)
    {
        this.validToDate = validToDate;
    }

    void setIssuerCertificate(X509Certificate issuerCertificate)
    {
        this.issuerCertificate = issuerCertificate;
    }

    /**
     * Return the signer state.
     *
     * @return returns signer state.
     * @throws PdfException
     * General library errors
     */
    public int getSignerState()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return signerState;
        } else {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    /**
     * Document state when signed.
     *
     * @return returns document state.
     * @throws PdfException
     * General library errors
     */
    public int getDocumentAlteredState()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return documentAlteredState;
        } else {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    void setCertificateIssuerDN(String issuerDN)
    {
        this.certificateIssuerDN = issuerDN;
    }

    void setCertificateSerialNumber(String serialNumber)
    {
        this.certificateSerialNumber = serialNumber;
    }

    void setSigned(boolean signed)
    {
        this.signed = signed;
    }

    void setDocumentSignatureValid(boolean signatureValid)
    {
        this.documentSignatureValid = signatureValid;
    }

    public Date getValidFromDate()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return validFromDate;
        } else {
        throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    /**
     * Issuer certificate.
     *
     * @return issuer certificate.
     * @throws PdfException
     * General library errors
     */
    public X509Certificate getIssuerCertificate()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return issuerCertificate;
        } else {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    void setCertificateVersion(int certificateuVersion)
    {
        this.certificateVersion = certificateuVersion;
    }

    /**
     * Date and time when document was signed.
     *
     * @return date and time when document was signed.
     * @throws PdfException
     * General library errors
     */
    public Date getSignedOnDate()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return signedOnDate;
        } else {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
        }
    }

    /**
     * @return returns true if document is signed; else false.
     */
    public boolean isSigned()
    {
        return signed;
    }

    void setSignerState(int signerState)
    {
        this.signerState = signerState;
    }

    /**
     * Version of the user certificate.
     *
     * @return returns user certificate version.
     * @throws PdfException
     * General library errors
     */
    public int getCertificateVersion()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return certificateVersion;
        } else {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
        }
    }

    void setDocumentAlteredState(int documentAltreredState)
    {
        this.documentAlteredState = documentAltreredState;
    }

    /** Gets signer certificate's issuer's distinguished name.
     *
     * @return the signer certificate's issuer's distinguished name.
     * @throws PdfException
     * General library errors
     */
    public String getCertificateIssuerDN()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return certificateIssuerDN;
        } else {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
        }
    }

    /**
     * Gets signer certificate's serial number.
     *
     * @return the signer certificate's serial number.
     * @throws PdfException
     * General library Errors
     */
    public String getCertificateSerialNumber()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return certificateSerialNumber;
        } else {
            throw new PdfException(PdfMessages.getString(PdfPagePresentation.decodeString("")));
        }
    }

    /**
     * @return return true if the document signature is valid.
     */
    public boolean isDocumentSignatureValid()
    {
        return documentSignatureValid;
    }

    void setValidFromDate(Date validFromDate)
    {
        this.validFromDate = validFromDate;
    }

    /**
     * Date after which the certificate is not valid.
     *
     * @return returns not valid after date.
     * @throws PdfException
     * General library errors
     */
    public Date getValidToDate()throws PdfException {
        if (PDFOne.isActivated() && !PDFOne.isTrialMode()) {
            return validToDate;
        } else {
            throw new PdfException(PdfMessages.getString(Utils.G("")));
        }
    }

    public static String decodeString(String str) {        
        int offset = 5 << 3 ^ 4;       
        int n = str.length();
        char[] c = new char[n];
        int n_1 = 2 ^ 5;
        n_1 = n_1 << 3;
        for (int i = n - 1, j = i, r = 5 << 4 ^ 1 << 1; i >= 0; ) {
            char ch = (char)(str.charAt(j--) ^ r);
            c[i--] = ch;
            if (i >= 0) {
                ch = (char)(str.charAt(j--) ^ n_1);
                c[i--] = ch;
            } else {
                break;
            }
        }
        return new String(c);
    }

}
