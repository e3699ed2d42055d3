/*
 * Binds a PdfSignature to a form field of type 7, draws a visible appearance that lists the
 * signer, optional reason, location and contact info, and a date, and verifies a signature already
 * present in an imported document. fill links the signature, the field and the document. set
 * writes the widget dictionary entries, drawing the appearance first if none was given, then
 * defers to the superclass; write skips clones entirely. validate reads ByteRange, Contents and
 * SubFilter from the signature dictionary, rebuilds the signed bytes and checks them with Bouncy
 * Castle CMS classes, filling a PdfSignatureInfo. Clones share the original's document, signature
 * and appearance, and at set time reuse its field dictionary.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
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

public class PdfFormSignatureField
  extends PdfFormField
{
  /**
   * Bound by fill; while non-null, isSigned is true and drawAppearance is allowed to draw.
   */
  PdfSignature signature;
  /**
   * Set by fill from the field's own document or the import origin, and overwritten by validate
   * with the import context's origin document.
   */
  PdfDocument document;
  /**
   * Set only by clone(); makes set share the original's dictionary and makes write do nothing, and
   * is cleared again by fill.
   */
  boolean isClone;
  
  // Sets the normal appearance and copies the border and validation flags onto it.
  public synchronized void setNormalAppearance(PdfAppearanceStream ap)
  {
    normalAppearance = ap;
    normalAppearance.hasBorder = true;
    // The flags are crossed: hasText takes the appearance flag and hasShadow takes the text flag,
    // the same mapping drawAppearance uses.
    normalAppearance.hasText = includeValidationResultAppearance;
    normalAppearance.hasShadow = includeValidationResultText;
  }
  
  /**
   * byteRange holds (offset, length) pairs read in order and concatenated, so [0, 100, 300, 50]
   * yields bytes 0–99 followed by 300–349, 150 bytes in all.
   */
  private byte[] readSignedBytes(long[] byteRange, PdfReader reader)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int j = 0; j < byteRange.length; j += 2)
    {
      long start = byteRange[j];
      out.write(reader.readBytes(start, byteRange[(j + 1)]));
    }
    out.flush();
    return out.toByteArray();
  }
  
  /**
   * A clone that is filled becomes independent: its original link, cached document and appearance
   * are dropped so the next set builds them afresh.
   */
  public void fill(PdfSignature signature)
    throws IOException, PdfException
  {
    if (isClone)
    {
      isClone = false;
      originalField = null;
      document = null;
      normalAppearance = null;
    }
    this.signature = signature;
    signature.field = this;
    if (document != null)
    {
      this.signature.document = document;
      // Only the first signature attached to a document becomes the document's signature; later
      // fills do not replace it.
      if (document.signature == null) {
        document.signature = signature;
      }
    }
    else if (sourceType == 2)
    {
      if ((importContext != null) && (importContext.originDoc != null))
      {
        document = ((PdfDocument)importContext.originDoc);
        this.signature.document = document;
        if (document.signature == null) {
          document.signature = signature;
        }
      }
    }
  }
  
  /**
   * Contents holds the encoded CMS blob that validate hands to CMSSignedData.
   */
  private byte[] getContents(PdfDict signature) throws IOException, PdfException
  {
    PdfString strContent = (PdfString)document.reader.resolveObject(signature.getValue(new PdfName("Contents")));
    byte[] contents =PdfString.toBytes(strContent.getString());
    return contents;
  }
  
  private long[] getByteRange(PdfDict signature) throws IOException, PdfException
  {
    PdfArray arrayBR = (PdfArray)document.reader.resolveObject(signature.getValue(new PdfName("ByteRange")));
    List arrBR = arrayBR.getList();
    long[] retVal = new long[arrBR.size()];
    for (int i = 0; i < arrBR.size(); i++) {
      // Each entry is a PdfNumber whose value is cast to long, truncating any fraction.
      retVal[i] = (long)((PdfNumber)arrBR.get(i)).getVal();
    }
    return retVal;
  }
  
  /**
   * Digests the reassembled byte range for the non-detached check in validate, which compares the
   * result with the content embedded in the CMS data.
   */
  private byte[] computeDigest(byte[] content)
  {
    MessageDigest md = null;
    byte[] digest = null;
    try
    {
      md = MessageDigest.getInstance(PdfException.decodeString(""));
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {}
    digest = md.digest(content);
    return digest;
  }
  
  private Date getSignTime(PdfDict signature) throws IOException, PdfException
  {
    // Resolves a string entry of the signature dictionary and parses it with PdfDateParser into
    // the sign time reported by validate.
    PdfString strSignTime = (PdfString)document.reader.resolveObject(signature.getValue(new PdfName("")));
    Date retVal = PdfDateParser.parse(strSignTime.getString());
    return retVal;
  }
  
  private boolean readSubFilter(PdfDict signature, StringBuffer subFilter)
    throws PdfException, IOException
  {
    PdfName name = (PdfName)document.reader.resolveObject(signature.getValue(new PdfName("SubFilter")));
    if (PdfNull.isNull(name)) {
      throw new PdfException(PdfMessages.getString(FdfParser.decodeString("")));
    }
    String value = name.getString();
    // The name is appended before it is checked, so the caller's buffer holds the value even when
    // the exception below is thrown.
    subFilter.append(value);
    if ((!value.equals("adbe.pkcs7.detached")) && (!value.equals("adbe.pkcs7.sha1")) && (!value.equals(PdfException.decodeString(""))))
    {
      StringBuffer buffer = new StringBuffer().insert(0, PdfMessages.getString(FdfParser.decodeString("")));
      throw new PdfException(buffer.append(value).toString());
    }
    // The suffix test decides whether validate supplies the signed bytes as external content or
    // expects them inside the CMS data.
    boolean detached = value.endsWith(PdfException.decodeString(""));
    return detached;
  }
  
  protected void set(PdfPageContext pageAnnot, PdfStdDocument document)
    throws IOException, PdfException
  {
    // A clone writes nothing of its own: it points at the original's dictionary, creating an empty
    // one on the original if needed, and returns before widget setup.
    if (isClone)
    {
      if (originalField.fieldDict == null) {
        originalField.fieldDict = new PdfDict(new HashMap());
      }
      fieldDict = originalField.fieldDict;
      
      return;
    }
    PdfSignature tSignature = signature;
    if (tSignature != null) {
      // Unlike fill, this makes the signature the document's signature unconditionally, replacing
      // any already set.
      if (signature.document == null)
      {
        signature.document = ((PdfDocument)document);
        ((PdfProDocument)document).signature = signature;
      }
    }
    else
    {
      // Unsigned imported fields that are not deleted, in a document of mode 2, have the
      // references under one dictionary entry updated.
      if((sourceType == 2) && (!isDeleted()) && (document.mode == 2))
        document.updateIndirectRefs(document, fieldDict.getValue(new PdfName("")), true);
     }
    HashMap map = (HashMap)fieldDict.getMap();
    map.put(new PdfName("Subtype"), new PdfName("Widget"));
    map.put(new PdfName(""), new PdfIndirectReference(pageAnnot.dict.objNumber, pageAnnot.dict.genNumber));
    map.put(new PdfName(""), new PdfDict(prepareMKDict(pageAnnot)));
    // Drawn in field-local coordinates, origin at 0,0 with the field's size; drawAppearance itself
    // returns at once if an appearance already exists.
    if (normalAppearance == null) {
      drawAppearance(pageAnnot, new PdfRect(0.0, 0.0, fieldRect.width, fieldRect.height));
    }
    // Because drawAppearance stores its chosen font in textFont, this entry is written even when
    // the caller supplied no font.
    if (textFont != null)
    {
      Color clr = textFont.getColor();
      String desa = FdfParser.decodeString("");
      String desFont = textFont.getPDFName();
      String str = new StringBuffer().insert(0, desa).append(desFont).toString();
        // Each channel is scaled from 0..255 to 0..1, so red 128 becomes 128/255 ≈ 0.502 before
        // PdfWriter.formatNumber formats it.
        String colorString = new StringBuffer().insert(0, PdfWriter.formatNumber(clr.getRed() / 255.0F)).append(' ')          .toString();
        colorString = new StringBuffer().insert(0, colorString).append(PdfWriter.formatNumber(clr.getGreen() / 255.0F)).append(' ')          .toString();
        colorString = new StringBuffer().insert(0, colorString).append(PdfWriter.formatNumber(clr.getBlue() / 255.0F)).append(PdfException.decodeString(""))          .toString();
        String str2 = new StringBuffer().insert(0, FdfParser.decodeString("")).append(' ')          .toString();
        String str3 = new StringBuffer().insert(0, str2).append("")          .toString();
        String str4 = new StringBuffer().insert(0, str).append(' ').append(str3).toString();
        // The colour components are placed before the font part in the final string stored in the
        // field dictionary.
        str4 = new StringBuffer().insert(0, colorString).append(str4).toString();
         fieldDict.entries.put(new PdfName(""), new PdfString(str4));
    }
    setupWidget(pageAnnot);
    super.set(pageAnnot, document);
  }
  
  /**
   * Set by clone to the field it was copied from and cleared by fill.
   */
  PdfFormSignatureField originalField;
  boolean includeValidationResultText;
  boolean includeValidationResultAppearance;
  /**
   * The share of the field height reserved when both validation flags are on; drawAppearance
   * applies the same 0.2 factor.
   */
  static final double VALIDATION_TEXT_RATIO = 0.2D;
  
  public void setIncludeValidationResultAppearanceText(boolean include)
  {
    // Only changes the flag; an appearance that was already built keeps its old hasShadow value.
    includeValidationResultText = include;
  }
  
  /**
   * Returns the length of the longest piece and leaves that piece in maxLine; among pieces of
   * equal length the first is kept because only a strictly longer one replaces it.
   */
  private int measureLine(String line, StringBuffer maxLine)
  {
    int retVal = 0;
    // Character code 10 is a line feed; only text containing one is split into pieces.
    if (line.indexOf(10) != -1) {
      for (String str : line.split(PdfException.decodeString("")))
      {
        int strLen = str.length();
        if (strLen > retVal)
        {
          retVal = strLen;
          maxLine.delete(0, maxLine.length());
          maxLine.append(str);
        }
      }
    } else {
      // This branch appends without clearing maxLine, so callers pass a fresh buffer.
      maxLine.append(line);
      retVal = line.length();
    }
    return retVal;
  }
  
  public Object clone()
  {
    // super.clone() copies the fields; the reference assignments below make the clone share
    // signature, document and appearance with this field.
    PdfFormSignatureField clonedObject = (PdfFormSignatureField)super.clone();
    clonedObject.document = document;
    clonedObject.signature = signature;
    clonedObject.normalAppearance = normalAppearance;
    clonedObject.isClone = true;
    clonedObject.originalField = this;
    return clonedObject;
  }
  
  /**
   * Returns false on any length difference or on the first differing byte; two empty arrays
   * compare equal.
   */
  private boolean sameBytes(byte[] byte1, byte[] byte2)
  {
    boolean retVal = true;
    if (byte1.length != byte2.length) {
      retVal = false;
    } else {
      for (int i = 0; i < byte1.length; i++) {
        if (byte1[i] != byte2[i]) {
          return false;
        }
      }
    }
    return retVal;
  }
  
  void write(PdfStdDocument doc)
    throws IOException, PdfException
  {
    // Clones are written through their original, whose dictionary they share.
    if (isClone) {
      return;
    }
    prepareWidget(doc);
    super.write(doc);
  }
  
  PdfFormSignatureField()
  {
    // Every constructor gives type 7 and clears the flags; the rect variants also place the field
    // through setRect.
    fieldType = 7;
    fieldFlags = 0;
  }
  
  public PdfFormSignatureField(String name)
  {
    fieldName = name;
    fieldFlags = 0;
    fieldType = 7;
  }
  
  public PdfFormSignatureField(PdfRect rect)
  {
    fieldFlags = 0;
    fieldType = 7;
    
    setRect(rect);
  }
  
  public PdfFormSignatureField(PdfRect rect, String name)
  {
    fieldName = name;
    fieldFlags = 0;
    fieldType = 7;
    
    setRect(rect);
  }
  
  /**
   * True when a signature is bound, or when an imported field's dictionary has a non-null value
   * under one entry; new fields with no signature are false.
   */
  public boolean isSigned()
  {
    if (signature != null) {
      return true;
    }
    if (sourceType == 2)
    {
      PdfObject vObj = fieldDict.getValue(new PdfName(""));
      if (PdfNull.isNull(vObj)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  public boolean isUnsigned()
  {
    if (!isSigned()) {
      return true;
    }
    return false;
  }
  
  public synchronized void setValue(String value) {}
  
  public PdfSignatureInfo validate()
    throws IOException, PdfException
  {
    PdfSignatureInfo signatureInfo = new PdfSignatureInfo();
    // Without an origin document, or when its mode is 1, an empty info object is returned and
    // nothing is read.
    if ((importContext == null) || (importContext.originDoc == null) || (importContext.originDoc.mode == 1)) {
      return signatureInfo;
    }
    document = ((PdfDocument)importContext.originDoc);
    PdfObject signatureObject = document.reader.resolveObject(fieldDict.getValue(new PdfName("")));
    if (PdfNull.isNull(signatureObject)) {
      return signatureInfo;
    }
    // An indirect reference is resolved once more so that the cast below receives the dictionary
    // itself.
    if ((signatureObject instanceof PdfIndirectReference)) {
      signatureObject = document.reader.resolveObject(signatureObject);
    }
    PdfDict signature = (PdfDict)document.reader.resolveObject(signatureObject);
    signatureInfo.setSignaturePresent(true);
    
    // These reads happen outside the try, so their exceptions propagate unwrapped while failures
    // inside the try are wrapped in PdfException.
    long[] byteRange = getByteRange(signature);
    byte[] contents = getContents(signature);
    StringBuffer subFilter = new StringBuffer();
    boolean detached = readSubFilter(signature, subFilter);
    try
    {
      byte[] signedBytes = readSignedBytes(byteRange, document.reader);
      byte[] encodedContent = contents;
      
      CMSSignedData signedData = null;
      // In detached mode the signed bytes are passed as external content; otherwise the CMS data
      // carries its own content.
      if (detached)
      {
        CMSProcessable cmsProcessable = new CMSProcessableByteArray(signedBytes);
        signedData = new CMSSignedData(cmsProcessable, encodedContent);
      }
      else
      {
        signedData = new CMSSignedData(encodedContent);
      }
      SignerInformationStore signerStore = signedData.getSignerInfos();
      Collection signers = signerStore.getSigners();
      Store certificates = signedData.getCertificates();
      Iterator signerIterator = signers.iterator();
      // Only the first signer is examined; any further signers are ignored.
      if (signerIterator.hasNext())
      {
        SignerInformation signer = (SignerInformation)signerIterator.next();
        Iterator certIt = certificates.getMatches(signer.getSID()).iterator();
        
        // Takes the first certificate matching the signer ID; if none matches, next() throws and
        // the error is wrapped below.
        X509CertificateHolder certHolder = (X509CertificateHolder)certIt.next();
        BouncyCastleProvider provider = null;
        provider = new BouncyCastleProvider();
        
        provider.addAlgorithm(PdfException.decodeString(""), FdfParser.decodeString(""));
        
        provider.addAlgorithm(PdfException.decodeString(""), FdfParser.decodeString(""));
        if (detached)
        {
          // A single verify call sets both statuses to 1 and marks the result valid; on failure
          // the defaults stay.
          if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(certHolder)))
          {
            signatureInfo.setDocumentStatus(1);
            
            signatureInfo.setSignatureStatus(1);
            signatureInfo.setValid(true);
          }
        }
        else
        {
          // Validity here needs both the signer check and a match between the digest of the byte
          // range and the embedded content; each sets its own status.
          boolean signerSigVal = false;
          if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(certHolder))) {
            signerSigVal = true;
            signatureInfo.setSignatureStatus(1);
          }
          byte[] signedContent = (byte[])(byte[])signedData.getSignedContent().getContent();
          byte[] contentDigest = computeDigest(signedBytes);
          boolean contentDigestVal = sameBytes(signedContent, contentDigest);
          if (contentDigestVal) {
            signatureInfo.setDocumentStatus(1);
          }
          if ((signerSigVal) && (contentDigestVal)) {
            signatureInfo.setValid(true);
          }
        }
        // Certificate details are copied even when verification failed.
        X509Certificate x509 = new JcaX509CertificateConverter().setProvider(provider).getCertificate(certHolder);
        signatureInfo.setCertificate(x509);
        signatureInfo.setValidFrom(certHolder.getNotBefore());
        signatureInfo.setValidTo(certHolder.getNotAfter());
        signatureInfo.setIssuer(x509.getIssuerDN().getName());
        signatureInfo.setSerialNumber(x509.getSerialNumber().toString());
        
        signatureInfo.setVersion(x509.getVersion());
        
        Date signTime = getSignTime(signature);
        signatureInfo.setSignTime(signTime);
      }
    }
    catch (Exception e)
    {
      throw new PdfException(PdfMessages.getString(PdfException.decodeString("")), e);
    }
    return signatureInfo;
  }
  
  void drawAppearance(PdfPageContext editableAnnotation, PdfRect rect)
    throws IOException, PdfException
  {
    // No appearance is built if one already exists, no signature is bound, or the size is not
    // positive.
    if ((normalAppearance != null) || (signature == null) || (rect.width <= 0.0D) || (rect.height <= 0.0D)) {
      return;
    }
    PdfPen pen = new PdfPen();
    PdfBrush brush = new PdfBrush();
    pen.strokeColor = borderColor;
    // The pen is never thinner than 2, whatever borderWidth is.
    pen.width = Math.max(2.0D, borderWidth);
    if (borderStyle == 1)
    {
      int[] pattern = getDashPattern();
      if (pattern == null) {
        // When no dash pattern is set, dashed borders use dash 3, gap 2, phase 0.
        pattern = new int[] { 3, 2, 0 };
      }
      pen.dashLength = (pattern.length < 1 ? 0 : pattern[0]);
      pen.dashGap = (pattern.length < 2 ? 0 : pattern[1]);
      pen.dashPhase = (pattern.length < 3 ? 0 : pattern[2]);
    }
    // The passed rect itself is changed for 90 and 270 degrees, so the caller's rect is swapped as
    // well.
    if ((rotation == 90) || (rotation == 270))
    {
      double temp = rect.width;
      rect.width = rect.height;
      rect.height = temp;
    }
    brush.fillColor = backgroundColor;
    

    PdfFont font = null;
    PdfTextFormatter formatter = null;
    
    // Insets by the pen width on both sides: width 200 with pen 2 gives 196.
    double apWidth = Math.max(0.0D, rect.width - 2.0D * pen.width);
    double apHeight = Math.max(0.0D, rect.height - 2.0D * pen.width);
    double offset = 0.0D;
    if ((includeValidationResultAppearance) && (includeValidationResultText))
    {
      // With height 50 and pen 2, offset is 10 and apHeight becomes 46 − 10 = 36.
      offset = rect.height * 0.2D;
      apHeight -= offset;
    }
    int[] lineCount = new int[1];
    StringBuffer maxLine = new StringBuffer();
    String annotText = buildAppearanceText(lineCount, maxLine);
    String maxLineString = maxLine.toString();
    font = textFont == null ? PdfFont.create(1, 10) : textFont;
    
    // The chosen font is kept in textFont so set later writes its entry.
    textFont = font;
    // Starts one point below apHeight, for example 35 for 36, then fits the longest line and
    // shrinks until one line, and then all lineCount lines, fit.
    int fontSize = (int)(apHeight - 1.0D);
    font.setSize(fontSize);
    if (maxLineString != null)
    {
      PdfFont.adjustFontSize(font, rect, maxLineString);
      while (font.getHeight() > apHeight) {
        font.setSize(font.getSize() - 1);
      }
    }
    while (apHeight < font.getHeight() * lineCount[0]) {
      font.setSize(font.getSize() - 1);
    }
    normalAppearance = new PdfAppearanceStream(rect);
    normalAppearance.hasBorder = true;
    normalAppearance.hasText = includeValidationResultAppearance;
    normalAppearance.hasShadow = includeValidationResultText;
    normalAppearance.rotation = getRotationForAppearance(editableAnnotation);
    // The rectangle is drawn only if a colour exists; a missing colour passes null for its pen or
    // brush.
    if ((borderColor != null) || (backgroundColor != null)) {
      normalAppearance.drawRect(rect, borderColor == null ? null : pen, backgroundColor == null ? null : brush);
    }
    formatter = new PdfTextFormatter();
    // textAlignment is reset to 0 here, so the switch takes its default branch and uses alignment
    // 1.
    textAlignment = 0;
    formatter.setWrap(true);
    switch (textAlignment)
    {
      case 1:
        formatter.setAlignment(4);
        break;
      case 2:
        formatter.setAlignment(2);
        break;
      default:
        formatter.setAlignment(1);
        break;
    }
    normalAppearance.fitText = true;
    // The text box starts at the pen width and is raised by offset, leaving the reserved strip
    // below it.
    normalAppearance.writeText(annotText, font, new PdfRect(pen.width, pen.width + offset, apWidth, apHeight), formatter);
  }
  
  private String buildAppearanceText(int[] lineCount, StringBuffer maxLine)
  {
    String subjectDN = "";
    String reason = null;
    String location = null;
    String contactInfo = null;
    Date signedDate = null;
    String maxLineString = "";
    String digitallySignedBy = "Digitally Signed by: ";
    String reasonString = "Reason: ";
    String locationString = "Location: ";
    String contactInfoString = "Contact Info: ";
    // Labels default to English and are replaced by the signature's labels when a signature is
    // present; empty reason, location or contact info count as absent.
    if (signature != null)
    {
      digitallySignedBy = signature.signedByLabel;
      reasonString = signature.reasonLabel;
      locationString = signature.locationLabel;
      contactInfoString = signature.contactInfoLabel;
      subjectDN = signature.signerName != null ? signature.signerName : "";
      reason = PDFUtils.isStringNullOrEmpty(signature.reason) ? null : signature.reason;
      location = PDFUtils.isStringNullOrEmpty(signature.location) ? null : signature.location;
      contactInfo = PDFUtils.isStringNullOrEmpty(signature.contactInfo) ? null : signature.contactInfo;
      signedDate = signature.signDate != null ? signature.signDate : null;
      if (signedDate == null)
      {
        // A missing sign date becomes the current time and is stored back, so later calls show the
        // same date.
        Calendar cal = Calendar.getInstance();
        signedDate = cal.getTime();
        signature.signDate = signedDate;
      }
    }
    // The signer line and the date line are always present and the other three are optional, so
    // lineCount is 2 to 5.
    ArrayList<String> lines = new ArrayList();
    lines.add(new StringBuffer().insert(0, digitallySignedBy).append(subjectDN).append(FdfParser.decodeString(""))
      .toString());
    if (reason != null) {
      lines.add(new StringBuffer().insert(0, reasonString).append(reason).append(PdfException.decodeString("")).toString());
    }
    if (location != null) {
      lines.add(new StringBuffer().insert(0, locationString).append(location).append(FdfParser.decodeString(""))
        .toString());
    }
    if (contactInfo != null) {
      lines.add(new StringBuffer().insert(0, contactInfoString).append(contactInfo).append(PdfException.decodeString(""))
        .toString());
    }
    lines.add(new StringBuffer().insert(0, FdfParser.decodeString(""))
      .append(signedDate == null ? "" : signedDate.toString()).toString());
    
    StringBuffer annotText = new StringBuffer();
    int maxLineLen = 0;
    for (int i = 0; i < lines.size(); i++)
    {
      String temp = (String)lines.get(i);
      StringBuffer maxLineTemp = new StringBuffer();
      int currentLineLen = measureLine(temp, maxLineTemp);
      if (currentLineLen > maxLineLen)
      {
        maxLineLen = currentLineLen;
        maxLineString = maxLineTemp.toString();
      }
      // Lines are joined with no separator of their own; the longest piece across all lines, first
      // on ties, goes to maxLine.
      annotText.append(temp);
    }
    lineCount[0] = lines.size();
    maxLine.append(maxLineString);
    
    return annotText.toString();
  }
}
