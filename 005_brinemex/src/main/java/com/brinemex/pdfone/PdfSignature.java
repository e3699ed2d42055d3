/*
 * Builds the signature bytes for a PDF signature field, using a certificate chain and private key
 * that come either from the constructor or from a keystore file read by loadKeyStore. attachTo
 * binds the object to a document, checks the page number and adds a signature form field that
 * links back to this object. The document must be attached before the field is created.
 * buildByteRange writes the byte-range array text from the offset fields set before the call. sign
 * digests the byte stream it is given and wraps the digest in a CMS SignedData. With no TSA URL it
 * uses the Bouncy Castle generator. With a TSA URL it assembles the structure by hand and adds a
 * timestamp token fetched over HTTP. The result is hex text sized from reservedLength.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;

public class PdfSignature
{

    long offset;

    /**
     * Length of the array buildByteRange returns; everything after the closing bracket stays as
     * spaces.
     */
    int contentsSize;

    /**
     * Second number in the byte-range array, after the fixed leading 0.
     */
    long byteRangeStart;

    long byteRangeEnd;

    /**
     * Third number in the byte-range array; byteRangeEnd is the fourth.
     */
    long byteRangeLength;
    
    private Certificate[] certificateChain;

    PdfDocument document;
        
    String pfxFileName;

    String pfxPassword;
    
    /**
     * Size of the space for the signature, in hex characters plus two. It is set to four times the
     * total encoded certificate size plus two, or four times the keystore file size plus two. sign
     * fills that space less two with hex text.
     */
    long reservedLength;

    SignatureContext context;

    private File pfxFile;

    String signerName = "";

    String reason;

    String location;

	PdfFont font;

    private PrivateKey privateKey;

    String contactInfo;
    
    private String password;

    private String username;

	PdfRect fieldRect;

	String fieldName;

	Color backgroundColor;

	PdfAppearanceStream fieldAppearanceStream;

	private String tsaUrl;

	int pageNum;

	PdfFormSignatureField formField;

	Date timeStamp;

    /**
     * Both width and height must be zero or negative. A rectangle with zero width but positive
     * height counts as visible. The zero rectangle set by every constructor and by
     * setFieldRect(null) is invisible.
     */
    public boolean isInvisible() {
        if (fieldRect.width <= 0.00
                && fieldRect.height <= 0.00) {
            return true;
        } else {
            return false;
        }
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Posts the encoded timestamp request to tsaUrl and returns the raw reply body.
     */
    private byte[] postToTsa(byte[] input) throws Exception {
        try {
            // This replaces the default socket factory for every later HttpsURLConnection in the
            // JVM, not just this one. If anything here throws, the previous default stays and the
            // request still goes ahead.
            SSLContext sslContext = SSLContext.getInstance(PdfObject.decodeText(""));
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sc = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(sc);
        } catch (Exception ex) {
        }

        // NO_PROXY makes the connection direct and ignores any system proxy settings.
        Proxy proxy = Proxy.NO_PROXY;
        if (proxy == null) {
            proxy = Proxy.NO_PROXY;
        }
        URL timeStampServer = new URL(tsaUrl);
        URLConnection connection = timeStampServer.
                openConnection(proxy);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty(PdfSearchElement.decodeText(""), PdfObject.decodeText(""));
        connection.setRequestProperty(PdfSearchElement.decodeText(""), PdfObject.decodeText(""));

        // Credentials are sent only for a non-empty username. If the password is null, string
        // concatenation adds the text "null". getBytes uses the platform default charset.
        if (username != null
                && !username.equals("")) {
            String uname = username + PdfSearchElement.decodeText("") + password;
            String base64Encoded = new String(Base64.toBase64String(uname.getBytes()));
            connection.setRequestProperty(PdfObject.decodeText(""), PdfSearchElement.decodeText("") + base64Encoded);
        }

        OutputStream output = connection.getOutputStream();
        output.write(input);
        output.close();

        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int nRead;
        // Reads until read returns -1, so the whole body is buffered in memory before it is
        // decoded.
        while ((nRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
            answer.write(buffer, 0, nRead);
        }
        byte[] encoding = answer.toByteArray();
        //Base64 encoded?
        String ctenc = connection.getContentEncoding();
        // When the reply declares this content encoding, the body is treated as Base64 text and
        // decoded back to binary.
        if (ctenc != null
                && ctenc.equalsIgnoreCase(PdfObject.decodeText(""))) {
            encoding = Base64.decode(new String(encoding));
        }
        return encoding;
    }

    /**
     * Builds a detached SignedData by hand, with the timestamp token added through
     * buildSignerInfo. The signed attributes are encoded and signed first. buildSignerInfo then
     * rebuilds them from the same digest and Calendar, so the attributes stored in the SignerInfo
     * are the same bytes that the signature covers.
     */
    private byte[] buildSignedData(byte[] digest) throws Exception {
        String signatureAlgorithm = "";
        String digestEncryptionAlgorithm = null;
        List<Certificate> chain = Arrays.asList(certificateChain);
        // Stays empty in this method, so the CRL field below is never added on this path.
        ArrayList<X509CRL> crls = new ArrayList<X509CRL>();
        Set<String> digestIdentifiers = new HashSet<String>();
        digestIdentifiers.add(signatureAlgorithm);
        X509Certificate signingCertificate = (X509Certificate) certificateChain[0];
        String privateKeyAlgorithm = PdfSearchElement.decodeText("");
        // Only the two key algorithm names checked here are accepted; any other key type throws
        // before signing starts.
        if (privateKey != null) {
            privateKeyAlgorithm = privateKey.getAlgorithm();
            if (privateKeyAlgorithm.equals(PdfObject.decodeText(""))) {
                digestEncryptionAlgorithm = "";
            } else if (privateKeyAlgorithm.equals(PdfSearchElement.decodeText(""))) {
                digestEncryptionAlgorithm = "";
            } else {
                throw new NoSuchAlgorithmException(PdfObject.decodeText("")
                        + digestEncryptionAlgorithm);
            }
        }

        // The signature algorithm name is a fixed prefix joined to the key's own algorithm name.
        Signature signature = Signature.getInstance(PdfSearchElement.decodeText("") + privateKeyAlgorithm);
        signature.initSign(privateKey);

        // A single timestamp is used for both the signed attributes and the rebuilt SignerInfo.
        // Two separate Calendar reads could differ and make the stored attributes fail to match
        // the signature.
        Calendar signingTime = Calendar.getInstance();

        byte[] attributeBytes = encodeSignerInfo(digest, signingTime, null, crls);
        signature.update(attributeBytes, 0, attributeBytes.length);
        byte[] signedAttributeDigest = signature.sign();

        ASN1EncodableVector algorithms = encodeAlgorithmIdentifiers(digestIdentifiers);

        DERSequence contentIdentifier = buildOidSequence();

        DERSet encodedCertificates = encodeCertificates(chain);

        ASN1EncodableVector signerInfo = buildSignerInfo(1, signingCertificate, signatureAlgorithm, digestEncryptionAlgorithm, digest, signedAttributeDigest, signingTime, null, crls);

        ASN1EncodableVector signedData = new ASN1EncodableVector();
        // SignedData fields in order: version 1, digest algorithm set, content info with no
        // content, certificates under implicit tag 0, optional CRLs under implicit tag 1, and the
        // signer infos.
        signedData.add(new ASN1Integer(1));
        signedData.add(new DERSet(algorithms));
        signedData.add(contentIdentifier);
        signedData.add(new DERTaggedObject(false, 0, encodedCertificates));
        if(!crls.isEmpty()) {
            DERSet encodedCrls = encodeCrls(crls);
            signedData.add(new DERTaggedObject(false, 1, encodedCrls));
        }
        signedData.add(new DERSet(new DERSequence(signerInfo)));

        ASN1EncodableVector contentInfo = new ASN1EncodableVector();
        contentInfo.add(new ASN1ObjectIdentifier(""));
        // The two-argument DERTaggedObject uses explicit tagging, which ContentInfo content needs.
        // The certificate and CRL fields above use implicit tagging.
        contentInfo.add(new DERTaggedObject(0, new DERSequence(signedData)));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ASN1OutputStream dout = new ASN1OutputStream(baos);
        dout.writeObject(new DERSequence(contentInfo));
        dout.close();

        byte[] signedMessage = baos.toByteArray();
        return signedMessage;
    }

    /**
     * Reads the stream to its end, so the caller cannot reuse it. A null or whitespace-only tsaUrl
     * selects the generator path; anything else selects the hand-built timestamped path. Any
     * failure, including a signature too large for the reserved space, comes back as a
     * PdfException that carries the cause's message.
     */
    byte[] sign(BufferedInputStream bufferedInputStream) throws IOException, PdfException {
        byte[] dataHash = null;
        try {
            dataHash = computeDigest(bufferedInputStream);
            byte[] signature;
            if (tsaUrl == null
                    || tsaUrl.trim().equals("")) {
                signature = signPkcs7(dataHash);
            } else {
                signature = buildSignedData(dataHash);
            }
            // Example: certificates totalling 1500 encoded bytes give reservedLength 6002. That
            // passes 6000 here and yields a 3000-byte buffer and 6000 hex characters.
            byte[] outc = toHexString(signature, (int) reservedLength - 2 );
            return outc;
        } catch (Exception ex) {
            throw new PdfException(PdfMessages.getString(PdfObject.decodeText("")) + ex.getMessage(), ex);
        }
    }

    public void setPFXFileName(String PFXFileName) {
        this.pfxFileName = PFXFileName;
    }

    /**
     * Each certificate is parsed again from its DER bytes into an ASN.1 object. Any certificate
     * that is not an X509Certificate causes a ClassCastException.
     */
    private DERSet encodeCertificates(List<Certificate> chain) throws CertificateEncodingException, IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for(Certificate cert : chain) {
            ASN1InputStream tempstream = new ASN1InputStream(new ByteArrayInputStream(((X509Certificate) cert).getEncoded()));
            v.add(tempstream.readObject());
        }
        DERSet encodedCertificates = new DERSet(v);
        return encodedCertificates;
    }

    /**
     * Holds only a content-type identifier and no content, so the SignedData does not embed the
     * signed bytes.
     */
    private DERSequence buildOidSequence() {
        ASN1EncodableVector attToContentInfo = new ASN1EncodableVector();
        attToContentInfo.add(new ASN1ObjectIdentifier(""));
        DERSequence contentIdentifier = new DERSequence(attToContentInfo);
        return contentIdentifier;
    }

    /**
     * The request asks the TSA to put its certificate in the token. The current time in
     * milliseconds serves as the nonce, so two requests in the same millisecond share it.
     */
    private byte[] requestTimeStamp(byte[] signature) throws Exception {
        TimeStampRequest request = null;

        TimeStampRequestGenerator tsqGenerator = new TimeStampRequestGenerator();
        tsqGenerator.setCertReq(true);
        BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());
        request = tsqGenerator.generate(new ASN1ObjectIdentifier(""), signature, nonce);

        byte[] respBytes = postToTsa(request.getEncoded());
        TimeStampResponse response = new TimeStampResponse(respBytes);

        // Validate
        response.validate(request);
        PKIFailureInfo failure = response.getFailInfo();
        // A missing failure info counts as 0, meaning success; any set failure bit aborts the
        // signature.
        int value = (failure == null) ? 0 : failure.intValue();
        if (value != 0) {
            throw new Exception(PdfSearchElement.decodeText("") + tsaUrl + PdfObject.decodeText("") + value);
        }

        TimeStampToken token = response.getTimeStampToken();
        if (token == null) {
            throw new Exception(PdfSearchElement.decodeText("") + tsaUrl + PdfObject.decodeText("") + response.getStatusString());
        }

        return token.getEncoded();
    }

    void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the encoded signed-attribute set in the encoding named by the argument. These exact
     * bytes are what the private key signs.
     */
    private byte[] encodeSignerInfo(byte[] digest, Calendar signingTime, byte[] understandsDigest, ArrayList<X509CRL> understandsCRLs) throws Exception {
        DERSet attributes = buildAuthenticatedAttributes(digest, signingTime, understandsDigest, understandsCRLs);
        byte[] attributeBytes = attributes.getEncoded(PdfSearchElement.decodeText(""));
        return attributeBytes;
    }

    void setUsername(String username) {
        this.username = username;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Uses the configured field name when one is set. Otherwise it keeps drawing a prefix plus a
     * random number from 0 to 998 until the document has no field by that name.
     */
    private PdfFormSignatureField createSignatureField() throws PdfException, IOException {
        PdfFormSignatureField fielSg = null;
    	if (this.fieldName != null && !this.fieldName.equals("")) {
            fielSg = new PdfFormSignatureField(fieldRect, this.fieldName);
            fielSg.setFlags(4);
            document.addFormField(fielSg, pageNum);
        } else {
            Random random = new Random();
            do {
                 // Writes the generated name back to fieldName, so later reads see the name that
                 // was really used.
                 this.fieldName = PdfObject.decodeText("") + random.nextInt(999);
                List fields = document.getAllFormFields(this.fieldName);
                if(fields.isEmpty()) {
                	break;
                }
            } while (true);
            
            fielSg = new PdfFormSignatureField(fieldRect, this.fieldName);
            fielSg.setFlags(4);
            document.addFormField(fielSg, pageNum);
        }
        // Appearance, background colour and font are applied only when set; otherwise the field
        // keeps whatever PdfFormSignatureField sets by default.
        if(fieldAppearanceStream != null) {
        	fielSg.setNormalAppearance(fieldAppearanceStream);
		}
    	if(backgroundColor != null) {
        	fielSg.setBackgroundColor(backgroundColor);
		}
    	if (font != null) {
        	fielSg.setFont(font);
		}
    	// The back-link lets the field reach this object when the signature is written.
    	fielSg.signature = this;
        return fielSg;
    } 

    /**
     * Converts each CRL the same way encodeCertificates converts certificates, by parsing its DER
     * encoding into an ASN.1 object.
     */
    private DERSet encodeCrls(ArrayList<X509CRL> understandsCRLs) throws Exception {
        ASN1EncodableVector clrs = new ASN1EncodableVector();
        Iterator<X509CRL> i = understandsCRLs.iterator();
        while(i.hasNext()) {
            X509CRL crl = i.next();
            ASN1InputStream tempstream = new ASN1InputStream(new ByteArrayInputStream(crl.getEncoded()));
            clrs.add(tempstream.readObject());
        }
        DERSet crls = new DERSet(clrs);
        return crls;
    }

    public void setFieldAppearanceStream(PdfAppearanceStream appearanceStream) {
    	fieldAppearanceStream = appearanceStream;
	}
	
    /**
     * Hashes everything left in the stream, in 10 KB chunks, and returns the single digest of all
     * the bytes read.
     */
    private byte[] computeDigest(BufferedInputStream bufferedInputStream) throws IOException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(PdfSearchElement.decodeText(""));
        } catch (NoSuchAlgorithmException ex) {
            //ignored;
        }
        byte buf[] = new byte[10240];
        int n;
        while ( (n = bufferedInputStream.read(buf)) != -1) {
            digest.update(buf, 0, n);
        }  
        byte[] fullDigest = digest.digest();
        return fullDigest;
    }

	/**
	 * Needs a non-empty chain and a non-null key; the first certificate is treated as the signer's
	 * certificate.
	 */
	public PdfSignature(Certificate certs[], PrivateKey key, String signerName,
    		String reason, String location, String contactInfo, int pageNum) throws PdfException {
		if (certs == null
				|| certs.length == 0) {
			throw new PdfException(PdfMessages.getString(PdfObject.decodeText("")));
		} else if (key == null) {
			throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeText("")));
		}

        this.context = new SignatureContext(this, new HashMap<>());
        this.signerName = signerName;
        this.reason = reason;
        this.location = location;
        this.contactInfo = contactInfo;
        this.pageNum = pageNum;
        this.fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
        certificateChain = certs;
        privateKey = key;
        long capacity = 0;
        // The encoded certificate sizes set the reserved signature space. A chain whose CMS output
        // needs more than twice their total in bytes will fail in toHexString.
        for (int i = 0; i < certs.length; i++) {
            try {
                capacity += certs[i].getEncoded().length;
            } catch (CertificateEncodingException e) {
                throw new PdfException(PdfMessages.getString(PdfObject.decodeText("")) + e.getMessage(), e);
            }
        }
        reservedLength = (capacity * 4) + 2;
        // Security.addProvider does nothing if a provider of the same name is already installed,
        // so making several signatures does not stack providers.
        Security.addProvider(new BouncyCastleProvider()); 
    }

    public void setPFXPassword(String PFXPassword) {
        this.pfxPassword = PFXPassword;
    }

    /**
     * Must run before any use of document, because createSignatureField adds the field through it.
     * Page numbers from 0 up to and including the page count pass; for a 3-page document, 4 is
     * rejected.
     */
    void attachTo(PdfDocument document) throws PdfException, IOException {
        this.document = document;
    	if(pageNum < 0
                || pageNum > document.getPageCount()) {
    		throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeText("")));
    	}
        formField = createSignatureField();
    }

    /**
     * The array holds '[' at index 0, then the four numbers joined by separators from index 1,
     * then ']' straight after. With k bytes of number text, ']' lands at index k+1. contentsSize
     * must be at least k+2 or the writes go out of bounds.
     */
    byte[] buildByteRange() {
        byte[] out = new byte[contentsSize];
        Arrays.fill(out, (byte) ' ');
        out[0] = '[';
        StringBuffer buf = new StringBuffer();
        buf.append(String.valueOf(0));
        buf.append(PdfObject.decodeText(""));
        buf.append(String.valueOf(byteRangeStart));
        buf.append(PdfSearchElement.decodeText(""));
        buf.append(String.valueOf(byteRangeLength));
        buf.append(PdfObject.decodeText(""));
        buf.append(String.valueOf(byteRangeEnd));
        byte[] byteRangeArr = buf.toString().getBytes();
        out[byteRangeArr.length + 1] = ']';
        System.arraycopy(byteRangeArr, 0, out, 1, byteRangeArr.length);
        return out;
    }

    public void setFieldRect(PdfRect rect) {
        if(rect != null){
        	fieldRect = rect;
        } else {
        	fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
        }
	}

    /**
     * Any failure while opening or reading the keystore is rethrown as a PdfException; a missing
     * file is reported before anything is read.
     */
    private void loadKeyStore() throws PdfException {
        pfxFile = new File(pfxFileName);
        if (!pfxFile.exists()) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeText("")));
        }
        // The signer name is the file name cut at its first dot. "signer.p12" gives "signer",
        // "a.b.pfx" gives "a", and a name with no dot is kept whole.
        signerName = pfxFile.getName();
        int dotIndex = signerName.indexOf('.');
        if (dotIndex != -1) {
            signerName = signerName.substring(0, dotIndex);
        }
        // Here the reserved space comes from the keystore file size instead of the certificate
        // sizes. For example, a 2500-byte file gives 10002.
        reservedLength = pfxFile.length() * 4 + 2;
        try {
            InputStream pfxd = new BufferedInputStream(new FileInputStream(pfxFile));
            java.security.KeyStore keystore;
            Security.addProvider(new BouncyCastleProvider());
            keystore = java.security.KeyStore.getInstance(PdfObject.decodeText(""));
            // A null pfxPassword throws here, inside the try, so it also ends up as a
            // PdfException.
            keystore.load(pfxd, pfxPassword.toCharArray());
            // Only the first alias the store lists is used. The same password opens both the store
            // and that alias's key.
            String alias = (String) keystore.aliases().nextElement();
            privateKey = (PrivateKey) keystore.getKey(alias, pfxPassword.  toCharArray());
            certificateChain = keystore.getCertificateChain(alias);
            pfxd.close();
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(PdfSearchElement.decodeText("")) + e.getMessage(), e);
        }
    }

    public PdfSignature(String PFXFileName, String PFXPassword, String reason, String location, String contactInfo, int pageNum) throws PdfException {
        this.context = new SignatureContext(this, new HashMap<>());
        this.pfxFileName = PFXFileName;
        this.pfxPassword = PFXPassword;
        this.reason = reason;
        this.location = location;
        this.contactInfo = contactInfo;
        this.pageNum = pageNum;
        this.fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);

        loadKeyStore();
    }

    PdfSignature(String PFXFileName, String PFXPassword, String reason, String location, String contactInfo,
            String tsaUrl, String username, String password, int pageNum) throws PdfException {
        this.context = new SignatureContext(this, new HashMap<>());
        this.pfxFileName = PFXFileName;
        this.pfxPassword = PFXPassword;
        this.reason = reason;
        this.location = location;
        this.contactInfo = contactInfo;
        this.tsaUrl = tsaUrl;
        this.username = username;
        this.password = password;
        // Uses the same blank test as sign, so the context is marked timestamped exactly when sign
        // takes the TSA path.
        if (tsaUrl != null && !tsaUrl.trim().equals("")) {
            context.setTimeStamped(true);
        }
        this.pageNum = pageNum;
        this.fieldRect = new PdfRect(0.0, 0.0, 0.0, 0.0);

        loadKeyStore();
    }

    public void setBackgroundcolor(Color backgroundcolor) {
		this.backgroundColor = backgroundcolor;
    }

    /**
     * Copies the signature into a zero-filled buffer of outc/2 bytes and hex-encodes the whole
     * buffer. The unused tail therefore appears as zero bytes in the output. System.arraycopy
     * throws if the signature is longer than the buffer.
     */
    private byte[] toHexString(byte[] digest, int outc) throws IOException {
        byte[] reducedDigest = new byte[outc / 2];
        System.arraycopy(digest, 0, reducedDigest, 0, digest.length);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StringBuffer buf = new StringBuffer();
        for (int k = 0; k < reducedDigest.length; ++k) {
            // Each byte becomes uppercase hex. For example, 0xAB gives "AB" as is, and 0x0A gives
            // the single digit "A", which the next branch prefixes to make two characters.
            String ks = Integer.toString(reducedDigest[k] & 0xff, 16).toUpperCase();
            if (ks.length() == 1) {
                buf.append(PdfObject.decodeText("")).append(ks);
            } else {
                buf.append(ks);
            }
        }
        byte[] b = buf.toString().getBytes();
        outputStream.write(b, 0, b.length);
        outputStream.flush();
        outputStream.close();
        return outputStream.toByteArray();
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }
    
    /**
     * Builds the SignerInfo sequence: version, issuer and serial number, digest algorithm,
     * optional signed attributes under implicit tag 0, signature algorithm, signature value, and
     * then the timestamp token as an unsigned attribute under implicit tag 1.
     */
    private ASN1EncodableVector buildSignerInfo(int version, X509Certificate signerCertificate, String contentDigestAlgorithm, String encryptionAlgorithm, byte[] contentDigest, byte[] contentSignatureDigest, Calendar calendar, byte[] understandsDigest, ArrayList<X509CRL> understandsCRLs) throws CertificateEncodingException, Exception {
        ASN1EncodableVector signerInfo = new ASN1EncodableVector();
        signerInfo.add(new ASN1Integer(version));
        ASN1EncodableVector signerIdentifier = new ASN1EncodableVector();
        signerIdentifier.add(extractSignedContent(signerCertificate.getTBSCertificate()));
        signerIdentifier.add(new ASN1Integer(signerCertificate.getSerialNumber()));
        signerInfo.add(new DERSequence(signerIdentifier));
        ASN1EncodableVector digestAlgType = new ASN1EncodableVector();
        digestAlgType.add(new ASN1ObjectIdentifier(contentDigestAlgorithm));
        digestAlgType.add(DERNull.INSTANCE);
        signerInfo.add(new DERSequence(digestAlgType));

        // The signed attributes are rebuilt only when both a digest and a time are given.
        // buildSignedData always passes both, so they are always present on that path.
        if (contentDigest != null
                && calendar != null) {
            DERSet authenticatedAttributes = buildAuthenticatedAttributes(contentDigest, calendar, understandsDigest, understandsCRLs);
            signerInfo.add(new DERTaggedObject(false, 0, authenticatedAttributes));
        }

        ASN1EncodableVector encrAlgType = new ASN1EncodableVector();
        encrAlgType.add(new ASN1ObjectIdentifier(encryptionAlgorithm));
        encrAlgType.add(DERNull.INSTANCE);
        signerInfo.add(new DERSequence(encrAlgType));
        signerInfo.add(new DEROctetString(contentSignatureDigest));
        byte[] tsContents;
        ASN1EncodableVector amendent;
        // The timestamp is requested for the hash of the signature value, not of the document.
        // requestTimeStamp either returns a token or throws, so a failed TSA exchange aborts the
        // whole signature.
        if ((tsContents = requestTimeStamp(MessageDigest.getInstance(PdfSearchElement.decodeText("")).digest(contentSignatureDigest))) != null
        && (amendent = buildSignatureAttribute(tsContents)) != null) {
        	signerInfo.add(new DERTaggedObject(false, 1, new DERSet(amendent)));
        }
        return signerInfo;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Holds three attributes: an object identifier, the signing time as UTCTime, and the document
     * digest as an octet string. DERSet sorts its elements by their encodings, so the encoded
     * order may differ from the order in which they are added.
     */
    private DERSet buildAuthenticatedAttributes(byte[] contentDigest, Calendar calendar, byte[] understandsDigest, ArrayList<X509CRL> understandsCRLs) throws Exception {
        ASN1EncodableVector authenticatedAttributes = new ASN1EncodableVector();

        ASN1EncodableVector contentAttribute = new ASN1EncodableVector();
        contentAttribute.add(new ASN1ObjectIdentifier(""));
        contentAttribute.add(new DERSet(new ASN1ObjectIdentifier("")));
        authenticatedAttributes.add(new DERSequence(contentAttribute));

        ASN1EncodableVector signerSigningTimeAttribute = new ASN1EncodableVector();
        signerSigningTimeAttribute.add(new ASN1ObjectIdentifier(""));
        signerSigningTimeAttribute.add(new DERSet(new DERUTCTime(calendar.getTime())));
        authenticatedAttributes.add(new DERSequence(signerSigningTimeAttribute));

        ASN1EncodableVector messageDigestAttribute = new ASN1EncodableVector();
        messageDigestAttribute.add(new ASN1ObjectIdentifier(""));
        messageDigestAttribute.add(new DERSet(new DEROctetString(contentDigest)));
        authenticatedAttributes.add(new DERSequence(messageDigestAttribute));
        return new DERSet(authenticatedAttributes);
    }

    /**
     * Takes the issuer name from a TBSCertificate. The version field is an optional explicit [0]
     * tag. When present, the issuer is the fourth element, after version, serial and signature
     * algorithm; otherwise it is the third.
     */
    private static ASN1Primitive extractSignedContent(byte[] signedTBSCertificate) throws Exception {
      ByteArrayInputStream inStream = new ByteArrayInputStream(signedTBSCertificate);
    
      ASN1InputStream asnInputStream = new ASN1InputStream(inStream);
    
      ASN1Object obj = (ASN1Object) asnInputStream.readObject();
      
      ASN1Sequence certificate = (ASN1Sequence) obj;
      
      int index = certificate.getObjectAt(0) instanceof DERTaggedObject ? 3 : 2;
      return (ASN1Primitive) certificate.getObjectAt(index);
    }

    /**
     * Turns each identifier string into an AlgorithmIdentifier with NULL parameters. Because the
     * input is a set, duplicate identifiers appear only once.
     */
    private ASN1EncodableVector encodeAlgorithmIdentifiers(Set<String> digestIdentifiers) {
        ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
        Iterator<String> i = digestIdentifiers.iterator();
        while (i.hasNext()) {
            ASN1EncodableVector digestAlgorithm = new ASN1EncodableVector();
            digestAlgorithm.add(new ASN1ObjectIdentifier(i.next()));
            digestAlgorithm.add(DERNull.INSTANCE);
            digestAlgorithms.add(new DERSequence(digestAlgorithm));
        }
        return digestAlgorithms;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    void setTsaUrl(String tsaUrl) {
        this.tsaUrl = tsaUrl;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFont(PdfFont font) {
    	   this.font = font;
    }
    
    /**
     * Lets Bouncy Castle build the SignedData, with the first certificate as signer and the whole
     * chain included. The true flag puts the hash itself inside the structure as its content.
     */
    private byte[] signPkcs7(byte[] hash) throws Exception {
        String digestAlgorithm = PdfObject.decodeText("");

    	List<Certificate> chain = Arrays.asList(certificateChain);
    	CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
    	ContentSigner signer = new JcaContentSignerBuilder(digestAlgorithm).setProvider("").build(privateKey);
    	generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("").build()).build(signer, (X509Certificate)chain.get(0)));
    	generator.addCertificates(new JcaCertStore(chain));
    	CMSTypedData content = new CMSProcessableByteArray(hash);
    	CMSSignedData signedData = generator.generate(content, true);
    	byte[] signedMessage = signedData.getEncoded();
    	return signedMessage;
    }

    // Reverses the alternating XOR applied to encoded string literals, last character first.
    public static String decodeText(String encodedText) {
        int encodedCodeTextLength = encodedText.length();
        char[] decodedCharsArray = new char[encodedCodeTextLength];
        // Shifts bind tighter than XOR, so code2 is 80 ^ 8 = 88 and code1 is 16 ^ 2 = 18.
        int code2 = 5 << 4 ^ 4 << 1;
        int npad = encodedCodeTextLength - 1;
        int code1 = 2 << 3 ^ 2;
        // Works from the last character back, XOR-ing with code1 and code2 in turn. For a
        // 3-character input, indexes 2 and 0 use code1 and index 1 uses code2; the break handles
        // odd lengths.
        while (npad >= 0) {
            int cpad = npad;
            char char2 = encodedText.charAt(cpad);
            decodedCharsArray[npad--] = (char) (char2 ^ code1);
            if (npad < 0) {
                break;
            }
            cpad = npad;
            char char1 = encodedText.charAt(cpad);
            decodedCharsArray[npad--] = (char) (char1 ^ code2);
        }
        return new String(decodedCharsArray);
    }

    /**
     * Null input gives null, which makes buildSignerInfo skip the unsigned attribute. Otherwise it
     * parses the token as an ASN.1 sequence and wraps it in a single attribute made of an
     * identifier and a one-element set. Input that is not a sequence causes a ClassCastException.
     */
    private ASN1EncodableVector buildSignatureAttribute(byte[] tsaCertificateInfo) throws IOException {
        if (tsaCertificateInfo == null) {
            return null;
        }
        String signatureTypeOid = PdfSearchElement.decodeText("");

        ASN1InputStream input;
        input = new ASN1InputStream(new ByteArrayInputStream(tsaCertificateInfo));
        ASN1EncodableVector vector = new ASN1EncodableVector();
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1ObjectIdentifier(signatureTypeOid));
        ASN1Sequence seq = (ASN1Sequence) input.readObject();
        v.add(new DERSet(seq));
        vector.add(new DERSequence(v));
        return vector;
    }
}
