package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Denotes a signature object thats to be applied to the PDF document. This
 * class is an encapsulation of the signer details, reason, location, contact
 * information, certificate, custom appearance stream, field name, etc.
 * <P>
 * Signing is an optional operation. Instantiating this class simply defines the
 * attributes of the signature, and is used for invisible signing. For applying
 * a custom appearance stream provide a signature image and supply that as an
 * appearance stream using {@link PdfAppearanceStream} class. This PdfAppearance
 * stream can be supplied to signature class using
 * {@link #setFieldAppearanceStream(PdfAppearanceStream)} method.
 * <P>
 * Signature requires a personal information exchange (.pfx) file containing
 * your private key and Certificate. This file must be supplied while creating a
 * <code>PdfSignature</code> object.
 */
public class PdfSignature {

	/** Field name to which the signature will be added. */
	String fieldName;

	/** Base field rect of the signature. */
	PdfRect fieldRect;

	/** File name containing the private key and certificates. */
	String pfxFileName;
	private File pfxFile;

	/** Password required to access the pfx file. */
	String pfxPassword;

	/** Private key associated with the signing certificate. */
	private PrivateKey privateKey;

	/** Signing certificates chain. */
	private Certificate[] certificateChain;

	/** Reason for signing. */
	String reason;

	/** Signing location. */
	String location;

	/** Contact info of the signer. */
	String contactInfo;

	/** PdfAppearanceStream for the custom appearance of the signature field. */
	PdfAppearanceStream appearanceStream;

	/** Size of the signature in the PDF document. */
	long signatureSize;

	/** Background color of the signature widget. */
	Color backgroundColor;

	/** Page on which the signature is placed. */
	int pageNum;

	/** PdfFormSignatureField on which thus signature object is created. */
	PdfFormSignatureField formField;

	/** Timestamp information used while signing. */
	Date timeStamp;

	/** Size of the byte range placeholder. */
	int placeholderSize;

	/** Offset of the contents in the byte range. */
	long contentsOffset;

	/** Offset of the end of the contents in the byte range. */
	long contentsEndOffset;

	/** Offset of the remaining portion of the file in the byte range. */
	long remainderOffset;

	/** Base file name. */
	String baseFileName = "";

	/** Font for drawing PDF fields. */
	PdfFont font;
	
	/** Length with which to write the signature dictionary. */
	long length;
	
	/** Document to which this signature is being added. */
	PdfDocument document;

	/** Labels of the lines the signature field's appearance shows. */
	String signedByLabel = "Digitally Signed by: ";
	String reasonLabel = "Reason: ";
	String locationLabel = "Location: ";
	String contactInfoLabel = "Contact Info: ";

	/** Offset of the byte range placeholder from the end of the signature dictionary. */
	long byteRangeOffset;

	/** Values of the signature. */
	SignatureDict values = new SignatureDict(this, new HashMap<>());
	
	/**
	 * Returns a hash of the content of the given buffered stream.
	 * 
	 * @throws IOException
	 *             if an error occurs while reading the stream.
	 */
	private byte[] computeDigest(BufferedInputStream data) throws IOException {
		// Digest the bytes being signed.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(PdfTextFormatter.decodeString(""));
		} catch (NoSuchAlgorithmException e) {
			// Ignore this exception.
		}
		int next = -1;
		byte[] buffer = new byte[10240];
		while ((next = data.read(buffer)) != -1)
			messageDigest.update(buffer, 0, next);
		return messageDigest.digest();
	}

	/**
	 * Returns a hexadecimal representation of the given input byte array.
	 * 
	 * @param input
	 *            Byte array to be represented as hex.
	 * @param size
	 *            Size of the final hex byte array.
	 * 
	 * @throws IOException
	 *             if an error occurs while parsing the input byte array.
	 */
	private byte[] toHex(byte[] input, int size) throws IOException {
		byte[] inputHex = new byte[size / 2];
		System.arraycopy(input, 0, inputHex, 0, input.length);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StringBuffer hexBuff = new StringBuffer();
		for (int k = 0; k < inputHex.length; k++) {
			int b = ((int) inputHex[k]) & 0xff;
			String hex = Integer.toString(b, 16).toUpperCase();
			if (hex.length() == 1)
				hexBuff.append(PdfTextFormatter.decodeString("") + hex);
			else
				hexBuff.append(hex);
		}
		byte[] hexBytes = hexBuff.toString().getBytes();
		os.write(hexBytes, 0, hexBytes.length);
		os.flush();
		os.close();
		return os.toByteArray();
	}

	/** Returns <code>true</code> if the signature is invisible. */
	public boolean isInvisible() {
		boolean flag = false;
		if ((fieldRect.width <= 0) && (fieldRect.height <= 0))
			flag = true;
		else
			flag = false;
		return flag;
	}

	/** Decode the encoded string. */
	public static String decodeString(String encoded) {
		char c5 = (char) (((0x2 ^ 0x5) << 0x4) ^ ((0x3 << 0x2) ^ 0x1));
		char c4 = (char) (((0x3 ^ 0x5) << 0x4) ^ ((0x3 << 0x2) ^ 0x1));

		int len = encoded.length();
		char[] decoded = new char[len];
		int i = len - 1;
		while (i >= 0) {
			decoded[i] = (char) (encoded.charAt(i) ^ c5);
			i--;
			if (i < 0) {
				break;
			}
			decoded[i] = (char) (encoded.charAt(i) ^ c4);
			i--;
		}
		return new String(decoded);
	}

	/** A string decoder the callers name (UrlLauncher); its argument was emptied, so it hands it back. */
	static String decodeText(String s) {
		return s;
	}

	/** A string decoder the callers name (PrintDialog); its argument was emptied, so it hands it back. */
	static String m(String s) {
		return s;
	}

	/**
	 * Set the PdfFormSignatureField name to whom the signature has to be
	 * attached. If not set, an empty field is created on the document, and the
	 * signature is added to it.
	 * <P>
	 * This method is optional.
	 * 
	 * @param name
	 *            PdfFormSignatureField name to set.
	 */
	public void setFieldName(String name) {
		this.fieldName = name;
	}

	/**
	 * Set the location of signing.
	 * <P>
	 * This method is optional.
	 * 
	 * @param location
	 *            Signing location.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/** Returns a placeholder byte range array. */
	byte[] byteRangePlaceholder() {
		byte[] placeholderByteRange = new byte[this.placeholderSize];

		// Fill the space in the placeholder with blank characters. The end
		// result is displayed as /ByteRange [ ]
		Arrays.fill(placeholderByteRange, (byte) ' ');
		placeholderByteRange[0] = '[';

		StringBuffer byteRangeBuff = new StringBuffer();
		byteRangeBuff.append(String.valueOf(0));
		byteRangeBuff.append(PdfTextFormatter.decodeString(""));
		byteRangeBuff.append(String.valueOf(this.contentsOffset));
		byteRangeBuff.append(PdfTextFormatter.decodeString(""));
		byteRangeBuff.append(String.valueOf(this.contentsEndOffset));
		byteRangeBuff.append(PdfTextFormatter.decodeString(""));
		byteRangeBuff.append(String.valueOf(this.remainderOffset));
		byte[] byteRangeBytes = byteRangeBuff.toString().getBytes();
		placeholderByteRange[1 + byteRangeBytes.length] = ']';
		System.arraycopy(byteRangeBytes, 0, placeholderByteRange, 1,
				byteRangeBytes.length);

		return placeholderByteRange;
	}

	/**
	 * Set the page number on which the signature field has to present.
	 * <P>
	 * Legal values for page number are not less than zero and less than or
	 * equal to the page count of created/opened <code>PdfDocument</code>. If
	 * page number is not in range, then <code>PdfException</code> exception
	 * will be thrown.
	 * <P>
	 * This method is optional.
	 * 
	 * @param pageNum
	 *            Page number of the signature field to set.
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/** Load PFX file and initialize necessary variables to sign a PDF file. */
	private void loadKeyStore() throws PdfException {
		pfxFile = new File(pfxFileName);
		if (!pfxFile.exists())
			throw new PdfException(
					PdfMessages.getString(PdfTextFormatter.decodeString("")));
		else
			baseFileName = pfxFile.getName();

		int idx = baseFileName.indexOf('.');
		if (idx != -1)
			baseFileName = baseFileName.substring(0, idx);

		signatureSize = 2 + (pfxFile.length() * 4);
		try {
			InputStream is = new BufferedInputStream(
					new FileInputStream(pfxFile));
			Security.addProvider(new BouncyCastleProvider());
			KeyStore keyStore = KeyStore.getInstance(PdfTextFormatter.decodeString(""));
			char[] password = pfxPassword.toCharArray();
			keyStore.load(is, password);

			String alias = keyStore.aliases().nextElement();
			this.privateKey = (PrivateKey) keyStore.getKey(alias, password);
			this.certificateChain = keyStore.getCertificateChain(alias);
			is.close();
		} catch (Exception e) {
			throw new PdfException(PdfMessages
					.getString(PdfTextFormatter.decodeString("")) + e.getMessage());
		}
	}

	/**
	 * Sets the time stamp information of the signing.
	 * <P>
	 * This method is optional.
	 * 
	 * @param ts
	 *            Time stamp information.
	 */
	public void setTimeStamp(Date ts) {
		this.timeStamp = ts;
	}

	/**
	 * Creates a PKCS#7 signature.
	 * 
	 * @param data
	 *            Content to be signed
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @throws PdfException
	 *             if an error occurs during signing.
	 */
	byte[] createSignature(BufferedInputStream data) throws IOException,
			PdfException {
		try {
			// Collect the certificates to use.
			List<Certificate> certList = Arrays.asList(this.certificateChain);

			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			ContentSigner contentSigner = new JcaContentSignerBuilder(
					PdfTextFormatter.decodeString("")).setProvider("")
					.build(this.privateKey);
			gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider("")
							.build()).build(contentSigner,
					(X509Certificate) certList.get(0)));
			gen.addCertificates(new JcaCertStore(certList));

			byte[] digest = computeDigest(data);
			CMSProcessableByteArray processableData = new CMSProcessableByteArray(
					digest);
			CMSSignedData signedData = gen.generate(processableData, true);

			return toHex(signedData.getEncoded(), (int) this.signatureSize - 2);
		} catch (Exception e) {
			throw new PdfException(
					PdfMessages
							.getString(PdfTextFormatter.decodeString(""))
							+ e.getMessage());
		}
	}

	/**
	 * Set the contact information of the signer.
	 * <P>
	 * This method is optional.
	 * 
	 * @param contactInfo
	 *            Contact info of the signer.
	 */
	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Set the reason for which the document is signed.
	 * <P>
	 * This method is optional.
	 * 
	 * @param reason
	 *            Reason for signing.
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Set the password to access the PFX file.
	 * 
	 * @param password
	 *            Password required to access the PFX file.
	 */
	public void setPFXPassword(String password) {
		this.pfxPassword = password;
	}

	/**
	 * Set the font that has to be used to display the signature.
	 * <P>
	 * This method is optional.
	 * 
	 * @param font
	 *            the font to set.
	 */
	public void setFont(PdfFont font) {
		this.font = font;
	}

	void attachToDocument(PdfDocument doc) throws PdfException, IOException {
		this.document = doc;
		
		// Check the page number range.
		if ((this.pageNum < 0) || (this.pageNum > doc.getPageCount()))
			throw new PdfException(
					PdfMessages.getString(PdfTextFormatter.decodeString("")));

		this.formField = createFormField();
	}

	/**
	 * Sets the signature field rectangle.
	 * <P>
	 * Setting <code>null</code> can be done for creating invisible signatures.
	 * However if you have to set location and coordinates then use the
	 * constructor of <code>PdfRect</code>.
	 * <P>
	 * If the field rect is not set by the user, the rectangle coordinates are
	 * initialized by default to zero.
	 * 
	 * @param fieldRect
	 *            Signature field rectangle.
	 */
	public void setFieldRect(PdfRect fieldRect) {
		if (fieldRect != null)
			this.fieldRect = fieldRect;
		else
			this.fieldRect = new PdfRect(0, 0, 0, 0);
	}

	/**
	 * Sets the appearance stream of the signature field. An appearance stream
	 * is contents of the signature field data such as a signature image or a
	 * corporate logo.
	 * <P>
	 * This method is optional.
	 * 
	 * @param apStream
	 *            Appearance stream to be added to the signature field.
	 */
	public void setFieldAppearanceStream(PdfAppearanceStream apStream) {
		appearanceStream = apStream;
	}

	/**
	 * Constructs <code>PdfSignature</code> object with specified arguments for
	 * signing PDF document.
	 * <P>
	 * Make sure that the Personal Information Exchange (PFX) file has your
	 * private key and X.509 certificate before invoking this constructor.
	 * 
	 * @param pfxFile
	 *            Name of a PFX file having your public and private keys.
	 * @param password
	 *            Password required to access the pfx file.
	 * @param reason
	 *            Reason for signing.
	 * @param location
	 *            Signing location.
	 * @param contactInfo
	 *            Contact info of the signer.
	 * @param pageNum
	 *            Page number on which the signature is placed.
	 * @throws PdfException
	 *             if <code>pfxFile</code> is invalid.
	 */
	public PdfSignature(String pfxFile, String password, String reason,
			String location, String contactInfo, int pageNum)
			throws PdfException {

		this.pfxFileName = pfxFile;
		this.pfxPassword = password;
		this.reason = reason;
		this.location = location;
		this.contactInfo = contactInfo;
		this.pageNum = pageNum;
		this.fieldRect = new PdfRect(0, 0, 0, 0);
		
		loadKeyStore();
	}

	/**
	 * Creates and returns a signature field under form object.
	 * 
	 * @throws PdfException
	 *             if the field cannot be added.
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	private PdfFormSignatureField createFormField() throws PdfException,
			IOException {
		PdfFormSignatureField formSig = null;

		if ((this.fieldName == null) || this.fieldName.equals("")) {
			Random rand = new Random();
			List<PdfFormField> pdfFormField = null;
			do {
				this.fieldName = PdfTextFormatter.decodeString("") + rand.nextInt(999);
				pdfFormField = this.document.getAllFormFields(this.fieldName);
			} while (!pdfFormField.isEmpty());

			formSig = new PdfFormSignatureField(this.fieldRect, this.fieldName);
			formSig.setFlags(4);
			this.document.addFormField(formSig, this.pageNum);
		} else {
			formSig = new PdfFormSignatureField(this.fieldRect, this.fieldName);
			formSig.setFlags(4);
			this.document.addFormField(formSig, this.pageNum);
		}

		if (this.appearanceStream != null)
			formSig.setNormalAppearance(this.appearanceStream);

		if (this.backgroundColor != null)
			formSig.setBackgroundColor(this.backgroundColor);

		if (this.font != null)
			formSig.setFont(this.font);
		formSig.signature = this;

		return formSig;
	}

	/**
	 * Sets the background color of the signature field.
	 * 
	 * @param color
	 *            Background color to be set.
	 * 
	 * @see java.awt.Color
	 */
	public void setBackgroundcolor(Color color) {
		this.backgroundColor = color;
	}

	/**
	 * Set the PFX file name for signing.
	 * <P>
	 * This method is optional.
	 * 
	 * @param name
	 *            PFX file name.
	 */
	public void setPFXFileName(String name) {
		this.pfxFileName = name;
	}

}
