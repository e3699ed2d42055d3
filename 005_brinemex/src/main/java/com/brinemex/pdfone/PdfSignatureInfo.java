package com.brinemex.pdfone;

import java.security.cert.X509Certificate;
import java.util.Date;

public class PdfSignatureInfo {
	private boolean signed;
	private int signerState;
	private String certificateIssuerDN;
	private int certificateVersion;
	private String certificateSerialNumber;
	private X509Certificate issuerCertificate;
	private Date signedOnDate;
	private Date validFromDate;
	private Date validToDate;
	private boolean documentSignatureValid;
	private int documentAlteredState = 0;

	PdfSignatureInfo() {
		signerState = 0;
	}
	
	void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	void setSignerState(int certificateState) {
		this.signerState = certificateState;
	}
	
	void setIssuerCertificate(X509Certificate issuerCertificate){
		this.issuerCertificate = issuerCertificate;
	}

	void setSignedOnDate(Date signedOnDate){
		this.signedOnDate = signedOnDate;
	}

	void setValidFromDate(Date validFromDate){
		this.validFromDate = validFromDate;
	}
	
	void setValidToDate(Date validToDate){
		this.validToDate = validToDate;
	}

	void setCertificateIssuerDN(String certificateIssuerDN){
		this.certificateIssuerDN = certificateIssuerDN;
	}
	
	void setCertificateVersion(int certificateVersion){
		this.certificateVersion = certificateVersion;
	}

	void setCertificateSerialNumber(String certificateSerialNumber){
		this.certificateSerialNumber = certificateSerialNumber;
	}
	
	void setDocumentSignatureValid(boolean documentSignatureValid){
		this.documentSignatureValid = documentSignatureValid;
	}
	
	void setDocumentAlteredState(int documentAlteredState){
		this.documentAlteredState = documentAlteredState;
	}
	

	 /**
     * Gets Boolean indicating whether the signed document is signed.
     * @return Boolean indicating whether signed document is signed.
     */
	public boolean isSigned() {
		return signed;
	}

	/**
     * Gets Integer indicating the state of signer.
     * @return Integer indicating the signer's status.
     * @throws PdfException
     */
	public int getSignerState() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return signerState;
	    throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}
	
	/**
     * Gets Date-Time object indicating date and time of signing for the signed document.
     * @return Date-Time object indicating date and time of signing for the signed document.
     * @throws PdfException
     */
	public Date getSignedOnDate() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return signedOnDate;
	    throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));
	}
	
	/**
     * Gets the issuer's X509Certificate for the signed signature.
     * @return X509Certificate of the issuer for the signed signature.
     * @throws PdfException
     */
	public X509Certificate getIssuerCertificate() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return issuerCertificate;
	    throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));
	}
	
	/**
     * Gets Date-Time object indicating from which date the signature is valid.
     * @return Date-Time object indicating from which date the signature is valid.
     * @throws PdfException
     */
	public Date getValidFromDate() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return validFromDate;
	    throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));
	}
	
	/**
     * Gets Date-Time object indicating upto which date the signature is valid.
     * @return Date-Time object indicating upto which date the signature is valid.
     * @throws PdfException
     */
	public Date getValidToDate() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return validToDate;
	    throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}
	
	/**
     * Gets String indicating the certificate Issuer DN.
     * @return String indicating the certificate Issuer DN.
     * @throws PdfException
     */
	public String getCertificateIssuerDN() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return certificateIssuerDN;
	    throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}
	
	/**
     * Gets Integer indicating the certificate version.
     * @return Integer indicating the certificate version.
     * @throws PdfException
     */
	public int getCertificateVersion() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return certificateVersion;
	    throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));	
	}
	
	/**
     * Gets String indicating the certificate serial number.
     * @return String indicating the certificate serial number.
     * @throws PdfException
     */
	public String getCertificateSerialNumber() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return certificateSerialNumber;
	    throw new PdfException(PdfMessages.getString(PdfTextFontInfo.decodeString("")));	
	}
	
	/**
     * Gets Boolean indicating whether the signed document is valid.
     * @return Boolean indicating whether signed document is valid.
     */
	public boolean isDocumentSignatureValid(){
		return documentSignatureValid;
	}
	
	/**
     * Gets Integer indicating the document altered state. 
     * @return Integer indicating the document altered state.
     * @throws PdfException
     */
	public int getDocumentAlteredState() throws PdfException {
	    if (PDFOne.isActivated() && !PDFOne.isTrialMode())
	        return documentAlteredState;
	    throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}
	
	public static String decodeString(String text) {

		int spareKey = (4 << 4) ^ (3 << 1);

		int length = text.length();
		char chars[] = new char[length];
		int nextKey = ((2 ^ 5) << 4) ^ (4 << 1);
		int lastKey = (4 << 3) ^ 5;

		// Characters are decoded from the end, alternating between the two keys
		for (int i = length - 1; i >= 0; ) {
			int index = i--;
			chars[index] = (char) (text.charAt(index) ^ lastKey);

			if (i < 0)

				break;

			index = i--;
			chars[index] = (char) (text.charAt(index) ^ nextKey);
		}	

		return new String(chars);
	}

	/** Another name of the callers' string decoder; it hands its argument back. */
	public static String decode(String s) {
		return s;
	}	




}
