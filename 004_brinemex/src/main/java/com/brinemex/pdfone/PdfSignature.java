/*
 * Signs a PDF document with a private key and certificate chain read from a password-protected
 * keystore file. The constructor loads the keys at once, so a missing or unreadable file makes
 * construction throw. attachDocument must run before signing: it checks the page number and adds a
 * signature form field that links back to this object. sign then digests a byte stream and wraps
 * that digest in CMS signed data together with the certificates. It returns the result as hex text
 * sized from fileLength. createByteRangePlaceholder writes the range fields into a fixed-size
 * space-padded array, so those fields must be set beforehand.
 */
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
import org.bouncycastle.util.Store;

public class PdfSignature {

    String pfxFileName;
    String pfxPassword;
    private File pfxFile;

    /**
     * Filled by loadKeyStore from the keystore's first alias; its first certificate becomes the
     * signer certificate in sign.
     */
    private Certificate[] certificateChain;
    private PrivateKey privateKey;

    
    Date timeStamp;
    String location;
    String contactInfo;
    /**
     * signatureName is rewritten by loadKeyStore to the keystore file name cut at its first dot.
     */
    String reason,signatureName="";
    int pageNum;

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFieldRect(PdfRect fieldRect) {
        // A null rectangle becomes a zero rectangle, which isInvisible reports as invisible, so
        // the field is never left null.
        if (fieldRect != null) {
            this.fieldRect = fieldRect;
        } else {
            this.fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
        }
    }

    public void setFieldAppearanceStream(PdfAppearanceStream fieldAppearanceStream) {
        this.fieldAppearanceStream = fieldAppearanceStream;
    }

    public void setFont(PdfFont font) {
        this.font = font;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
    Color backgroundColor;
    
    PdfDocument document;
            
    PdfFormSignatureField formField;
    PdfAppearanceStream fieldAppearanceStream;
    PdfFont font;
    PdfRect fieldRect;
    String fieldName;
    
    /**
     * secondRangeOffset and secondRangeLength, with firstRangeLength and placeholderSize, are only
     * read here, in createByteRangePlaceholder, and must be set before it runs.
     */
    long unusedOffset, secondRangeOffset, secondRangeLength;
    /**
     * Not the raw file size: loadKeyStore stores four times the keystore size plus 2, and sign
     * subtracts the 2 again.
     */
    long fileLength;
    int placeholderSize;
    long firstRangeLength;
    SignatureDict properties;


    public PdfSignature(String fileName, String password,
            String reason, String location, String contactInfo, int pageNum) throws PdfException {
        properties = new SignatureDict(this, new HashMap<String, java.lang.Object>());
        this.pfxFileName = fileName;
        this.pfxPassword = password;
        this.reason = reason;
        this.location = location;
        this.contactInfo = contactInfo;
        this.pageNum = pageNum;
        // With a zero rectangle the signature starts out invisible until setFieldRect gives it a
        // size.
        this.fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
        // Runs last so every field it reads, such as the file name and password, is already
        // assigned.
        loadKeyStore();
    }

    private byte[] computeDigest(BufferedInputStream inputFile) throws IOException {
        MessageDigest signature = null;
        try {
            signature = MessageDigest.getInstance(com.brinemex.pdfone.PdfByteOutputStream.unscramble(""));
        } catch (NoSuchAlgorithmException e) {
        }
        byte[] buff = new byte[10240];
        int bytesRead;
        // Reads in 10240-byte chunks until end of stream, so the digest covers every byte left in
        // the stream and consumes it.
        while ((bytesRead = inputFile.read(buff)) != -1) {
            signature.update(buff, 0, bytesRead);
        }
        return signature.digest();
    }
    

    void attachDocument(PdfDocument document) throws PdfException, IOException {
        this.document = document;
        // Accepts 0 through the page count inclusive; any other value throws before a form field
        // is created.
        if (pageNum < 0 || pageNum > document.getPageCount()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeString("")));
        }
        formField = createFormField();
    }

    public boolean isInvisible() {
        // Both sides must be non-positive: a width of 0 with a height of 10 still counts as
        // visible.
        if (fieldRect.width <= 0.0 && fieldRect.height <= 0.0) {
            return true;
        }
        return false;
    }

    public void setPFXFileName(String filename) {
        this.pfxFileName = filename;
    }

    public void setBackgroundcolor(Color color) {
        this.backgroundColor = color;
    }

    private void loadKeyStore() throws PdfException {
        pfxFile = new File(pfxFileName);
        if (!pfxFile.exists()) {
            throw new PdfException(PdfMessages.getString(com.brinemex.pdfone.PdfByteOutputStream.unscramble(
                "")));
        }
        // For example "my.cert.pfx" becomes "my", since the cut is at the first dot, not the last.
        signatureName = pfxFile.getName();
        int index = signatureName.indexOf('.');
        if (index != -1) {
            signatureName = signatureName.substring(0, index);
        }
        fileLength = pfxFile.length();
        // Example: a 1000-byte keystore gives 4002, which sign turns into 4000 hex characters,
        // that is 2000 signature bytes.
        fileLength = fileLength * 4 + 2;
        try {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(pfxFile));
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            KeyStore keystore = KeyStore.getInstance(PdfSearchElement.decodeString(""));
            keystore.load(inputStream, pfxPassword.toCharArray());
            // Only the first alias is used, and its key is opened with the same password as the
            // store.
            String alias = (String) keystore.aliases().nextElement();
            privateKey = (PrivateKey) keystore.getKey(alias, pfxPassword.toCharArray());
            certificateChain = keystore.getCertificateChain(alias);
            // The stream is closed only when loading succeeds; any failure is rethrown as
            // PdfException with the cause's message appended.
            inputStream.close();
        } catch (Exception e) {
            throw new PdfException(com.brinemex.pdfone.PdfMessages.getString(com.brinemex.pdfone.PdfByteOutputStream.unscramble(
                "")) + e.getMessage());
        }
    }

    byte[] sign(BufferedInputStream file) throws IOException, PdfException {
        CMSSignedDataGenerator gen = null;
        try {
            List certList = java.util.Arrays.asList(certificateChain);
            gen = new CMSSignedDataGenerator();
            ContentSigner contentSigner = new JcaContentSignerBuilder(PdfSearchElement.decodeString("")).setProvider("").build(privateKey);
            gen.addSignerInfoGenerator(
                    new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider("").build()).build(contentSigner, (X509Certificate) certList.get(0)));
            Store certs = new JcaCertStore(certList);
            gen.addCertificates(certs);
            byte[] signatureBytes = computeDigest(file);
            // Passing true puts the digest bytes inside the signed data, so the CMS structure
            // signs the digest, not the raw document.
            CMSSignedData signedData = gen.generate(new CMSProcessableByteArray(signatureBytes), true);
            byte[] signatureArray = signedData.getEncoded();
            // The encoded signature is padded to (fileLength - 2) / 2 bytes before hex encoding,
            // so the output length depends on the keystore size, not on the signature size.
            byte[] signatureArr = toHexBytes(signatureArray, (int) fileLength - 2);
            return signatureArr;
        } catch (Exception e) {
            throw new PdfException(com.brinemex.pdfone.PdfMessages.getString(com.brinemex.pdfone.PdfByteOutputStream.unscramble(
                "")) + e.getMessage());
        }
    }

    private PdfFormSignatureField createFormField() throws PdfException, IOException {
        PdfFormSignatureField formField = null;
        if (fieldName == null || fieldName.equals("")) {
            Random random = new Random();
            List tempFormField;
            // pick a generated field name that is not yet used in the document
            do {
                // The numeric suffix is 0 to 998, and the loop repeats until no field with that
                // name exists in the document.
                fieldName = PdfSearchElement.decodeString("") + random.nextInt(999);
                tempFormField = document.getAllFormFields(fieldName);
            } while (!tempFormField.isEmpty());
            formField = new PdfFormSignatureField(fieldRect, fieldName);
            formField.setFlags(4);
            document.addFormField(formField, pageNum);
        } else {
            formField = new PdfFormSignatureField(fieldRect, fieldName);
            formField.setFlags(4);
            document.addFormField(formField, pageNum);
        }
        if (fieldAppearanceStream != null) {
            formField.setNormalAppearance(fieldAppearanceStream);
        }
        if (backgroundColor != null) {
            formField.setBackgroundColor(backgroundColor);
        }
        if (font != null) {
            formField.setFont(font);
        }
        // This back-link lets the form field reach the signature that created it.
        formField.signature = this;
        return formField;
    }

    private byte[] toHexBytes(byte[] value, int bytes) throws IOException {
        // The buffer is zero-filled past the copied bytes, so the trailing part becomes hex for
        // zero bytes.
        byte[] valueTmp = new byte[bytes / 2];
        System.arraycopy(value, 0, valueTmp, 0, value.length);
        value = valueTmp;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StringBuffer buffer = new StringBuffer();
        String higherVal = null;
        for (int i = 0; i < value.length; i++) {
            int val = value[i] & 0xff;
            higherVal = Integer.toString(val, 16).toUpperCase();
            // Single-digit values get a prefix so each byte yields a fixed-width group; byte 0x0A
            // gives "A" here before the prefix is added.
            if (higherVal.length() == 1) {
                buffer.append(com.brinemex.pdfone.PdfByteOutputStream.unscramble("") + higherVal);
            } else {
                buffer.append(higherVal);
            }
        }
        byte[] signatureBytes = buffer.toString().getBytes();
        outputStream.write(signatureBytes, 0, signatureBytes.length);
        outputStream.flush();
        outputStream.close();
        return outputStream.toByteArray();
    }

    byte[] createByteRangePlaceholder() {
        byte[] newBytes = new byte[placeholderSize];
        // Filling with spaces (32) keeps the array exactly placeholderSize long whatever the digit
        // counts are, so it can replace a reserved region without shifting later offsets.
        Arrays.fill(newBytes, (byte) 32);
        newBytes[0] = 91;// '['
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf(0));
        stringBuffer.append(PdfSearchElement.decodeString(""));
        stringBuffer.append(String.valueOf(firstRangeLength));
        stringBuffer.append(com.brinemex.pdfone.PdfByteOutputStream.unscramble(""));
        stringBuffer.append(String.valueOf(secondRangeOffset));
        stringBuffer.append(PdfSearchElement.decodeString(""));
        stringBuffer.append(String.valueOf(secondRangeLength));
        byte[] rangeArr = stringBuffer.toString().getBytes();
        // The closing bracket goes right after the text, which starts at index 1; text of 20 bytes
        // puts ']' at index 21 and leaves spaces after it. placeholderSize must be at least the
        // text length plus 2.
        newBytes[rangeArr.length + 1] = 93;// ']'
        System.arraycopy(rangeArr, 0, newBytes, 1, rangeArr.length);
        return newBytes;
    }

    public void setPageNum(int num) {
        this.pageNum = num;
    }

    public void setPFXPassword(String pfxPassword) {
        this.pfxPassword = pfxPassword;
    }

    /**
     * Decodes a string whose characters were XORed, from the last
     * one backwards, with two alternating keys.
     */
    public static String decodeString(String str){

            int i = str.length();
            char ac[] = new char[i];
            int j = (3 ^ 5) << 3 ^ 3;
            int k = (2 ^ 5) << 4 ^ 3;

            // The flag flips on every character, starting true at the last one, so which key a
            // character gets depends on its distance from the end; the output has as many
            // characters as the input.
            for(boolean flag = true; --i >= 0; flag = flag ? false : true){
                    int l = i;
                    ac[l] = (char)(str.charAt(l) ^ ((flag) ? j : k));
            }

            return new String(ac);
    }

}
