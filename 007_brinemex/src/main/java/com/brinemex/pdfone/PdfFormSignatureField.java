/*
 * Models a PDF signature form field (type 7) that can be filled with a PdfSignature, given a drawn
 * appearance, written out, and checked when read back from a document. validate resolves the
 * field's signature dictionary through the document reader, joins the bytes named by ByteRange and
 * checks the Contents CMS data with Bouncy Castle. For detached sub-filters the signer check
 * covers the byte ranges directly; otherwise an embedded digest is compared with one computed
 * locally. On writing, set fills the widget entries and calls createAppearance, which lays out the
 * lines from buildAppearanceText and shrinks the font until they fit. A clone shares its
 * original's dictionary and writes nothing until fill detaches it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Store;

public class PdfFormSignatureField extends PdfFormField {
	/**
	 * Attached by fill; when present, isSigned is true and the appearance text is built from its
	 * labels and values.
	 */
	PdfSignature signature;
	// A signature field has no settable value
	public synchronized void setValue(String value)
	{

	}
	/**
	 * Copied into the appearance stream's hasTextLayer; together with includeValidationText it
	 * reserves a band at the bottom of the appearance for result text.
	 */
	boolean includeValidationAppearance;
	boolean includeValidationText;
	/**
	 * Fraction of the appearance height kept for validation text, so a 60-point-high field
	 * reserves 12 points.
	 */
	static final double VALIDATION_TEXT_RATIO = 0.2;
	/**
	 * Filled from super.document by validate or fill, and copied to clones.
	 */
	PdfDocument document;
	// Set on clones; a clone shares the dictionary of its original
	boolean cloned;
	/**
	 * Field whose dictionary a clone adopts in set; cleared again when fill detaches the clone.
	 */
	PdfFormSignatureField original;

	/**
	 * Reads a string entry of the signature dictionary and parses it with PdfDates; a non-string
	 * entry fails the cast, which validate wraps in a PdfException.
	 */
	private Date parseSigningDate(PdfDict dict) throws IOException, PdfException
	{
		PdfString str = (PdfString)document.reader.resolveObject(dict.getValue(new PdfName("")));
		String dateStr = str.getString();
		return PdfDates.parsePdfDate(dateStr);
	}

	/**
	 * Hashes the whole array in one call; validate compares the result with the digest carried
	 * inside a non-detached CMS object.
	 */
	private byte[] computeDigest(byte b[])
	{
      MessageDigest mdigest = null;
      try
      {
      	mdigest = MessageDigest.getInstance(PdfGraphicsState.decodeString(""));
      }
      catch (NoSuchAlgorithmException _ex) { }
      byte digest[] = mdigest.digest(b);
      return digest;
	}

	/**
	 * Both arrays must be non-null; a length mismatch returns false before any element is
	 * compared.
	 */
	private boolean arraysEqual(byte b1[], byte b2[])
	{
		if(b1.length != b2.length)
			return false;
		else
		{
			for(int i = 0; i < b1.length; i++)
				if(b1[i] != b2[i])
					return false;

		}
		return true;
	}

	/**
	 * Each ByteRange number is cast to long, keeping the array's order so readByteRanges can take
	 * the values in pairs.
	 */
	private long[] getByteRange(PdfDict dict) throws IOException, PdfException
	{
		PdfArray array = (PdfArray)document.reader.resolveObject(dict.getValue(new PdfName("ByteRange")));
		List list = array.getList();
		long list1[] = new long[list.size()];
		for(int i = 0; i < list.size(); i++)
			list1[i] = (long)((PdfNumber)list.get(i)).getVal();

		return list1;
	}

	/**
	 * The Contents string is turned into raw bytes, which hold the CMS signed data parsed in
	 * validate.
	 */
	private byte[] getContents(PdfDict dict) throws IOException, PdfException
	{
		PdfString str = (PdfString)document.reader.resolveObject(dict.getValue(new PdfName("Contents")));
		return PdfString.toBytes(str.getString());
	}

	/**
	 * <p>
	 * Verifies the signature of this signature field.
	 * <p>
	 * @return an object of the PdfSignatureInfo class, which contains the result of signature
	 * verification such as the issuer's certificate, etc.
	 * @throws IOException
	 * @throws PdfException
	 */
	public PdfSignatureInfo validate() throws IOException, PdfException
	{
		PdfSignatureInfo pdfSignatureInfo = new PdfSignatureInfo();
		// With no owning document, or in mode 1, an empty result is returned, which reports the
		// field as unsigned.
		if(super.document == null)
			return pdfSignatureInfo;
		if(super.document.mode == 1)
			return pdfSignatureInfo;
		document = (PdfDocument)super.document;
		PdfObject pdfobject = document.reader.resolveObject(fieldDict.getValue(new PdfName("")));
		if(PdfNull.isNull(pdfobject))
			return pdfSignatureInfo;
		// The resolved value may itself be another indirect reference, so it is resolved once more
		// before the cast.
		if(pdfobject instanceof PdfIndirectReference)
			pdfobject = document.reader.resolveObject(pdfobject);
		PdfDict pdfdict = (PdfDict)document.reader.resolveObject(pdfobject);
		// Marked signed before any parsing, so the flag is already set when a later step throws.
		pdfSignatureInfo.setSigned(true);
		long range[] = getByteRange(pdfdict);
		byte certbytes[] = getContents(pdfdict);
		StringBuffer stringbuffer = new StringBuffer();
		// An unsupported or missing sub-filter throws here, before any document bytes are read.
		boolean detached = checkSubFilter(pdfdict, stringbuffer);
		try
		{
			// These are the bytes the signature covers; a detached signature is checked against
			// them directly, otherwise they are hashed.
			byte rawbytes[] = readByteRanges(range, document.reader);
			byte signbytes[] = certbytes;
			CMSSignedData csign = null;
			if(detached)
			{
				// The covered bytes are supplied as external content, so signer.verify checks the
				// signature over the document ranges.
				CMSProcessable cmsprocessable = new CMSProcessableByteArray(rawbytes);
				csign = new CMSSignedData(cmsprocessable, signbytes);
			} else
			{
				// The signed content travels inside the CMS object itself.
				csign = new CMSSignedData(signbytes);
			}
			SignerInformationStore signers = csign.getSignerInfos();
			Collection clist = signers.getSigners();
			Store certStore = csign.getCertificates();
			Iterator iterator1 = clist.iterator();
			// Only the first signer is examined
			if(iterator1.hasNext())
			{
				SignerInformation signer = (SignerInformation)iterator1.next();
				// The first certificate that matches the signer identifier is used; an empty match
				// list throws, and the catch below turns that into a PdfException.
				Collection certColl = certStore.getMatches(signer.getSID());
				X509CertificateHolder certHolder = (X509CertificateHolder)certColl.iterator().next();
				// A new provider is made on each call and given two algorithm entries before the
				// verifier and converter use it.
				BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
				bouncyCastleProvider.addAlgorithm(PdfGraphicsState.decodeString(""), PdfFilter.decodeString(""));
				bouncyCastleProvider.addAlgorithm(PdfGraphicsState.decodeString(""), PdfFilter.decodeString(""));
				boolean verified = false;
				if(detached)
				{
					verified = signer.verify((new JcaSimpleSignerInfoVerifierBuilder()).setProvider(bouncyCastleProvider).build(certHolder));
					if(verified)
					{
						// A detached check covers both the signer and the covered bytes, so all
						// three results are set together.
						pdfSignatureInfo.setDocumentAlteredState(1);
						pdfSignatureInfo.setSignerState(1);
						pdfSignatureInfo.setDocumentSignatureValid(true);
					}
				} else
				{
					// Here a passing check proves only the signer, so document integrity is judged
					// separately by the digest comparison.
					verified = signer.verify((new JcaSimpleSignerInfoVerifierBuilder()).setProvider(bouncyCastleProvider).build(certHolder));
					if(verified)
						pdfSignatureInfo.setSignerState(1);
					// The signed content holds the digest of the covered byte ranges
					byte certarr1[] = (byte[])csign.getSignedContent().getContent();
					byte certarr2[] = computeDigest(rawbytes);
					boolean equal = arraysEqual(certarr1, certarr2);
					// The altered state and overall validity are set independently; validity needs
					// both the signer check and matching digests.
					if(equal)
						pdfSignatureInfo.setDocumentAlteredState(1);
					if(verified && equal)
						pdfSignatureInfo.setDocumentSignatureValid(true);
				}
				JcaX509CertificateConverter jcaX509CertificateConverter = new JcaX509CertificateConverter();
				// Issuer, serial number and version are read from the converted certificate, while
				// the validity dates come from the holder.
				X509Certificate x509Cert = jcaX509CertificateConverter.setProvider(bouncyCastleProvider).getCertificate(certHolder);
				pdfSignatureInfo.setIssuerCertificate(x509Cert);
				pdfSignatureInfo.setValidFromDate(certHolder.getNotBefore());
				pdfSignatureInfo.setValidToDate(certHolder.getNotAfter());
				pdfSignatureInfo.setCertificateIssuerDN(x509Cert.getIssuerDN().getName());
				pdfSignatureInfo.setCertificateSerialNumber(x509Cert.getSerialNumber().toString());
				pdfSignatureInfo.setCertificateVersion(x509Cert.getVersion());
				// The signing date is parsed last, so a bad date entry discards the filled results
				// by throwing through the catch.
				Date date = parseSigningDate(pdfdict);
				pdfSignatureInfo.setSignedOnDate(date);
			}

		}
		catch(Exception exception)
		{
			// Failures inside the block come out as a PdfException wrapping the cause, while
			// errors from getByteRange, getContents or checkSubFilter above propagate unwrapped.
			throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")), exception);
		}
		return pdfSignatureInfo;
	}

	/**
	 * Passes each pair of ByteRange values to readBytes and appends the results in order; four
	 * values give two reads, whose bytes are joined into one array.
	 */
	private byte[] readByteRanges(long range[], PdfReader pdfreader) throws IOException
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		int i = 0;
		do
		{
			if(i >= range.length)
				break;
			bytearrayoutputstream.write(pdfreader.readBytes(range[i], range[i + 1]));
			i += 2;
		} while(true);
		bytearrayoutputstream.flush();
		return bytearrayoutputstream.toByteArray();
	}

	// Returns true when the sub-filter denotes a detached signature
	private boolean checkSubFilter(PdfDict pdfdict, StringBuffer stringbuffer) throws PdfException, IOException
	{
		// A missing SubFilter entry throws; a value of another type fails the cast.
		PdfName pdfname = (PdfName)document.reader.resolveObject(pdfdict.getValue(new PdfName("SubFilter")));
		boolean flag = false;
		if(PdfNull.isNull(pdfname))
			throw new PdfException(PdfMessages.getString(PdfGraphicsState.decodeString("")));
		String sub = pdfname.getString();
		stringbuffer.append(sub);
		// Three sub-filter names are accepted; any other throws with the name appended to the
		// message.
		if(!sub.equals("adbe.pkcs7.detached") && !sub.equals("adbe.pkcs7.sha1") && !sub.equals(PdfFilter.decodeString("")))
			throw new PdfException((new StringBuffer()).insert(0, PdfMessages.getString(PdfGraphicsState.decodeString(""))).append(sub).toString());
		// The detached form is chosen by the suffix of the name, not by an exact match.
		if(sub.endsWith(PdfFilter.decodeString("")))
			flag = true;
		return flag;
	}

	/**
	 * Type 7 marks the signature field kind; flags start cleared.
	 */
	public PdfFormSignatureField(String name)
	{
		type = 7;
		this.name = name;
		flags = 0;
	}

	/**
	 * Builds one entry per line: signed-by, then reason, location and contact when non-empty, then
	 * the date; lines[0] gets the entry count and stringbuffer the longest piece, used for font
	 * fitting.
	 */
	private String buildAppearanceText(int lines[], StringBuffer stringbuffer)
	{
		String certname = "";
		String reason = null;
		String location = null;
		String contact = null;
		Date signDate = null;
		String signatureName = "Digitally Signed by: ";
		String nameDescription = "Reason: ";
		String shortReason = "Location: ";
		String locationDescription = "Contact Info: ";
		String s1 = "";
		// Without a signature the default labels are used with an empty name and an empty date.
		if(signature != null)
		{
			signatureName = signature.signedByLabel;
			nameDescription = signature.reasonLabel;
			shortReason = signature.locationLabel;
			locationDescription = signature.contactInfoLabel;
			if(signature.baseFileName != null)
				certname = signature.baseFileName;
			if(!PDFUtils.isStringNullOrEmpty(signature.reason))
				reason = signature.reason;
			if(!PDFUtils.isStringNullOrEmpty(signature.location))
				location = signature.location;
			if(!PDFUtils.isStringNullOrEmpty(signature.contactInfo))
				contact = signature.contactInfo;
			if(signature.timeStamp != null)
				signDate = signature.timeStamp;
			else
			{
				// The current time is written back to the signature, so later readers of timeStamp
				// see the same date as the appearance.
				Calendar currCal = Calendar.getInstance();
				signDate = currCal.getTime();
				signature.timeStamp = signDate;
			}
		}
		ArrayList signInfoColl = new ArrayList();
		String lineStr = (new StringBuffer()).insert(0, signatureName).append(certname).append(PdfFilter.decodeString("")).toString();
		signInfoColl.add(lineStr);
		// With reason and contact set but no location, four entries result: signed-by, reason,
		// contact and date.
		if(reason != null)
		{
			lineStr = (new StringBuffer()).insert(0, nameDescription).append(reason).append(PdfGraphicsState.decodeString("")).toString();
			signInfoColl.add(lineStr);
		}
		if(location != null)
		{
			lineStr = (new StringBuffer()).insert(0, shortReason).append(location).append(PdfFilter.decodeString("")).toString();
			signInfoColl.add(lineStr);
		}
		if(contact != null)
		{
			lineStr = (new StringBuffer()).insert(0, locationDescription).append(contact).append(PdfGraphicsState.decodeString("")).toString();
			signInfoColl.add(lineStr);
		}
		lineStr = (new StringBuffer()).insert(0, PdfFilter.decodeString("")).append(signDate != null ? signDate.toString() : "").toString();
		signInfoColl.add(lineStr);
		int maxLen = 0;
		StringBuffer fullStr = new StringBuffer();
		s1 = "";
		for(int k = 0; k < signInfoColl.size(); k++)
		{
			lineStr = (String)signInfoColl.get(k);
			StringBuffer checkBuff = new StringBuffer();
			int len = measureText(lineStr, checkBuff);
			// The strict comparison keeps the earlier entry on a tie.
			if(len > maxLen)
			{
				maxLen = len;
				s1 = checkBuff.toString();
			}
			fullStr.append(lineStr);
		}

		// This counts entries, not the pieces measureText splits them into, so the line-fitting
		// loop uses the entry count.
		lines[0] = signInfoColl.size();
		stringbuffer.append(s1);
		return fullStr.toString();
	}

	// Returns the length of the longest line and puts that line into retStr
	private int measureText(String origStr, StringBuffer retStr)
	{
		int maxLen = 0;
		if(origStr.contains(PdfGraphicsState.decodeString("")))
		{
			String lines[] = origStr.split(PdfFilter.decodeString(""));
			for(int i = 0; i < lines.length; i++)
			{
				String line = lines[i];
				if(line.length() > maxLen)
				{
					maxLen = line.length();
					retStr.delete(0, retStr.length());
					retStr.append(line);
				}
			}

		} else
		{
			retStr.append(origStr);
			maxLen = origStr.length();
		}
		return maxLen;
	}

	/**
	 * A clone adopts its original's dictionary, making one if none exists, and returns before
	 * writing entries, so one dictionary serves both.
	 */
	protected void set(PdfPage annotwritecontext, PdfStdDocument pdfstddocument) throws IOException, PdfException
	{
		if(cloned)
		{
			if(original.fieldDict == null)
				original.fieldDict = new PdfDict(new HashMap());
			fieldDict = original.fieldDict;
			return;
		}
		if(signature != null)
		{
			// The first set binds the signature to the document and makes it the active signature.
			if(signature.document == null)
			{
				signature.document = (PdfDocument)pdfstddocument;
				((PdfProDocument)pdfstddocument).activeSignature = signature;
			}
		} else
		if(fieldDict != null && fieldDict.objNumber > 0 && pdfstddocument.mode == 2)
		{
			pdfstddocument.updateIndirectRefs(pdfstddocument, fieldDict.getValue(new PdfName("")), true);
		}
		// Widget entries are placed in the map directly before super.set runs.
		HashMap pdfdictMap = (HashMap)fieldDict.getMap();
		pdfdictMap.put(new PdfName("Subtype"), new PdfName("Widget"));
		// The page is referenced by its dictionary's object and generation numbers.
		pdfdictMap.put(new PdfName(""), new PdfIndirectReference(annotwritecontext.dict.objNumber, annotwritecontext.dict.genNumber));
		pdfdictMap.put(new PdfName(""), new PdfDict(prepareMKDict(annotwritecontext)));
		// An appearance is built only when none was supplied, using a rectangle at the origin with
		// the field's width and height.
		if(normalAppearance == null)
			createAppearance(annotwritecontext, new PdfRect(0.0D, 0.0D, rect.width, rect.height));
		if(textFont != null)
		{
			String defaultAppearance = (new StringBuffer()).insert(0, PdfFilter.decodeString("")).append(textFont.getBaseFontName()).toString();
			Color colour = textFont.getColor();
			// Colour channels are scaled from 0-255 to 0-1, so 255 gives 1.0 and 128 about 0.502.
			float red = colour.getRed() / 255F;
			float green = colour.getGreen() / 255F;
			float blue = colour.getBlue() / 255F;
			String s11 = (new StringBuffer()).insert(0, PdfWriter.formatNumber(red)).append(' ').toString();
			String s12 = (new StringBuffer()).insert(0, s11).append(PdfWriter.formatNumber(green)).append(' ').toString();
			String s13 = (new StringBuffer()).insert(0, s12).append(PdfWriter.formatNumber(blue)).append(PdfGraphicsState.decodeString("")).toString();
			String s14 = (new StringBuffer()).insert(0, defaultAppearance).append(' ').append(PdfFilter.decodeString("")).append(' ').append("").toString();
			// The colour operands are placed before the font part in the default appearance
			// string.
			defaultAppearance = (new StringBuffer()).insert(0, s13).append(s14).toString();
			fieldDict.entries.put(new PdfName(""), new PdfString(defaultAppearance));
		}
		super.set(annotwritecontext, pdfstddocument);
	}

	/**
	 * Turning the appearance flag on also turns the text flag on; turning it off leaves the text
	 * flag unchanged.
	 */
	public void setIncludeValidationResultAppearance(boolean flag)
	{
		includeValidationAppearance = flag;
		if(includeValidationAppearance)
			includeValidationText = true;
	}

	public void setIncludeValidationResultAppearanceText(boolean flag)
	{
		includeValidationText = flag;
	}

	/**
	 * Signed when a signature is attached locally, or when a dictionary loaded from a file (object
	 * number above zero) holds a non-null value under the checked key.
	 */
	public boolean isSigned()
	{
		if(signature != null)
			return true;
		if(fieldDict != null && fieldDict.objNumber > 0)
		{
			if(PdfNull.isNull(fieldDict.getValue(new PdfName(""))))
				return false;
			return true;
		} else
		{
			return false;
		}
	}

	public boolean isUnsigned()
	{
		return !isSigned();
	}

	/**
	 * The flags are copied at call time; later setter calls do not change a stream already set.
	 */
	synchronized public void setNormalAppearance(PdfAppearanceStream pdfappearancestream)
	{
		normalAppearance = pdfappearancestream;
		normalAppearance.hasBorder = true;
		normalAppearance.hasTextLayer = includeValidationAppearance;
		normalAppearance.hasShadow = includeValidationText;
	}

	/**
	 * The clone shares signature, appearance and document with this field and points back to it,
	 * so set and writeOut defer to the original.
	 */
	public Object clone()
	{
		PdfFormSignatureField formSigField = (PdfFormSignatureField)super.clone();
		formSigField.document = document;
		formSigField.signature = signature;
		formSigField.normalAppearance = normalAppearance;
		formSigField.cloned = true;
		formSigField.original = this;
		return formSigField;
	}

	PdfFormSignatureField()
	{
		type = 7;
		flags = 0;
	}

	void createAppearance(PdfPage annotwritecontext, PdfRect pdfrect) throws IOException, PdfException
	{
		// Nothing is drawn when an appearance exists, no signature is attached, or the rectangle
		// has no area; the pen is at least 2 points wide.
		if(normalAppearance == null && signature != null && pdfrect.width > 0.0D && pdfrect.height > 0.0D)
		{
			PdfPen pdfpen = new PdfPen();
			PdfBrush pdfbrush = new PdfBrush();
			pdfpen.strokeColor = borderColor;
			pdfpen.width = Math.max(2D, borderWidth);
			if(borderStyle == 1)
			{
				int dashes[] = getDashPattern();
				if(dashes == null)
				{
					// With no configured pattern the dash is 3 on, 2 off, phase 0.
					dashes = new int[3];
					dashes[0] = 3;
					dashes[1] = 2;
					dashes[2] = 0;
				}
				pdfpen.dashLength = dashes.length < 1 ? 0 : dashes[0];
				pdfpen.dashGap = dashes.length < 2 ? 0 : dashes[1];
				pdfpen.dashPhase = dashes.length < 3 ? 0 : dashes[2];
			}
			// Width and height are swapped for 90 and 270 degrees, changing the caller's rectangle
			// object.
			if(rotation == 90 || rotation == 270)
			{
				double swap = pdfrect.width;
				pdfrect.width = pdfrect.height;
				pdfrect.height = swap;
			}
			pdfbrush.fillColor = backgroundColor;
			// The text area excludes the pen on each side: a 200x60 field with a 2-point pen gives
			// 196x56, and with both validation flags 12 points more come off, leaving 44.
			double width = Math.max(0.0D, pdfrect.width - 2D * pdfpen.width);
			double height = Math.max(0.0D, pdfrect.height - 2D * pdfpen.width);
			double bottomHeight = 0.0D;
			// Reserve space at the bottom for the validation result text
			if(includeValidationAppearance && includeValidationText)
			{
				bottomHeight = pdfrect.height * VALIDATION_TEXT_RATIO;
				height -= bottomHeight;
			}
			int lines[] = new int[1];
			StringBuffer maxLineStrBuff = new StringBuffer();
			String s = buildAppearanceText(lines, maxLineStrBuff);
			String maxLineStr = maxLineStrBuff.toString();
			PdfFont textPdfFont = textFont;
			if(textFont == null)
				textPdfFont = PdfFont.create(1, 10);
			textFont = textPdfFont;
			// The font starts at the text height minus one, 43 for a height of 44, and is then
			// shrunk.
			textPdfFont.setSize((int)height - 1);
			if(maxLineStr != null)
			{
				// After fitting the longest piece to the rectangle, the size drops one step at a
				// time until a single line's height fits.
				PdfFont.adjustFontSize(textPdfFont, pdfrect, maxLineStr);
				for(; textPdfFont.getHeight() > height; textPdfFont.setSize(textPdfFont.getSize() - 1))
					textPdfFont = textFont;

			}
			// Then it keeps dropping until all entries stacked fit; five entries in 44 points need
			// a line height of 8.8 or less.
			for(; textPdfFont.getHeight() * (double)lines[0] > height; textPdfFont.setSize(textPdfFont.getSize() - 1))
				textPdfFont = textFont;

			normalAppearance = new PdfAppearanceStream(pdfrect);
			normalAppearance.hasBorder = true;
			normalAppearance.hasTextLayer = includeValidationAppearance;
			normalAppearance.hasShadow = includeValidationText;
			normalAppearance.rotation = getRotationForAppearance(annotwritecontext);
			if(borderColor != null || backgroundColor != null)
				normalAppearance.drawRect(pdfrect, borderColor == null ? null : pdfpen, backgroundColor == null ? null : pdfbrush);
			PdfTextFormatter pdftextformatter = new PdfTextFormatter();
			// Alignment is reset to 0 right before the switch, so the default branch runs.
			alignment = 0;
			pdftextformatter.setWrap(true);
			switch(alignment)
			{
				case 1: // '\001'
					pdftextformatter.setAlignment(4);
					break;

				case 2: // '\002'
					pdftextformatter.setAlignment(2);
					break;

				default:
					pdftextformatter.setAlignment(1);
					break;
			}
			normalAppearance.fieldAppearance = true;
			// The text rectangle is offset by the pen width and the reserved bottom band, so text
			// sits above the validation area.
			normalAppearance.writeText(s, textPdfFont, new PdfRect(pdfpen.width, pdfpen.width + bottomHeight, width, height), pdftextformatter);
		}
	}

	/**
	 * A clone writes nothing, since its dictionary belongs to the original.
	 */
	void writeOut(PdfStdDocument pdfstddocument) throws IOException, PdfException
	{
		if(cloned)
		{
			return;
		} else
		{
			initialize(pdfstddocument);
			super.writeOut(pdfstddocument);
			return;
		}
	}

	public void fill(PdfSignature pdfsignature)
		throws IOException, PdfException
	{
		// Filling a clone detaches it: the link, document and shared appearance are dropped so a
		// new appearance is built for it.
		if(cloned)
		{
			cloned = false;
			original = null;
			document = null;
			normalAppearance = null;
		}
		signature = pdfsignature;
		signature.formField = this;
		// The document comes from this field, or from super.document for a field loaded from a
		// file; the first signature filled becomes the document's active one.
		if(document != null)
		{
			signature.document = document;
			if(document.activeSignature == null)
				document.activeSignature = signature;
		} else
		if(fieldDict != null && fieldDict.objNumber > 0 && super.document != null)
		{
			document = (PdfDocument)super.document;
			signature.document = document;
			if(document.activeSignature == null)
				document.activeSignature = signature;
		}
	}

	/**
	 * Sets the type and flags like the other constructors, then stores the name and rectangle.
	 */
	public PdfFormSignatureField(PdfRect rect, String s)
	{
		name = s;
		flags = 0;
		type = 7;
		setRect(rect);
	}

	public PdfFormSignatureField(PdfRect rect)
	{
		type = 7;
		flags = 0;
		setRect(rect);
	}

}
