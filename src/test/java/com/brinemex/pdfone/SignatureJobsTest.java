package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The signature jobs through the library's public calls, with a key and a self-signed certificate
 * made here (a PKCS#12 file). The library opens the PFX with a key store type that is an emptied
 * string, so signing ends in a PdfException; a PDF signed by Debian's pdfsig (poppler-utils, with an
 * NSS database of the same key made by libnss3-tools) stands in for one signed elsewhere.
 */
class SignatureJobsTest {

    @TempDir
    Path dir;

    private static final String PASSWORD = "secret";

    /** A one-page PDF. */
    private File blank() throws Exception {
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>", "<< /Type /Page /Parent 2 0 R >>" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = dir.resolve("blank.pdf").toFile();
        Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** An RSA key with a self-signed certificate, in a PKCS#12 file under the alias "signer". */
    private File pfx() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test Signer");
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now,
                new Date(now.getTime() + 86400000L), name, keys.getPublic());
        Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("signer", keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
        File file = dir.resolve("signer.pfx").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
        return file;
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), String.join(" ", command) + "\n" + out);
        return out;
    }

    private static PdfDocument load(File file) throws Exception {
        PdfDocument doc = new PdfDocument();
        doc.load(file.getPath());
        return doc;
    }

    @Test
    void signingEndsInAPdfExceptionAtTheKeyStore() throws Exception {
        File pfx = pfx();
        PdfException e = assertThrows(PdfException.class,
                () -> new PdfSignature(pfx.getPath(), PASSWORD, "Approval", "Lab", "signer@example.org", 1));
        // KeyStore.getInstance of the emptied type: " not found"
        assertTrue(e.getMessage().endsWith(" not found"), e.getMessage());
    }

    @Test
    void addsAnUnsignedSignatureFieldAndSaves() throws Exception {
        PdfDocument doc = load(blank());
        doc.addFormField(new PdfFormSignatureField(new PdfRect(72, 72, 200, 50), "Sign here"), 1);
        File out = dir.resolve("field.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        run("qpdf", "--check", out.getPath());
        String info = run("pdfsig", out.getPath());
        assertTrue(info.contains("Signature Field Name: Sign here") && info.contains("is not signed"), info);

        PdfDocument saved = load(out);
        List fields = saved.getAllFormFields();
        assertEquals(1, fields.size());
        PdfFormSignatureField field = (PdfFormSignatureField) fields.get(0);
        assertEquals("Sign here", field.getName());
        assertEquals(PdfFormField.TYPE_SIGNATURE, field.getType());
        assertEquals(200, field.getRect().width(), 1e-3);
        // an unsigned signature field has no value
        assertNull(field.fieldDict.getValue(new PdfName("V")));
        saved.close();
    }

    @Test
    void readsTheSignatureFieldOfAPdfSignedElsewhere() throws Exception {
        String nss = "sql:" + Files.createDirectory(dir.resolve("nss"));
        run("certutil", "-N", "-d", nss, "--empty-password");
        run("pk12util", "-i", pfx().getPath(), "-d", nss, "-W", PASSWORD);
        File signed = dir.resolve("signed.pdf").toFile();
        run("pdfsig", blank().getPath(), signed.getPath(), "-add-signature", "-nssdir", nss, "-nick", "signer",
                "-new-signature-field-name", "Approval");

        PdfDocument doc = load(signed);
        List fields = doc.getAllFormFields();
        assertEquals(1, fields.size());
        PdfFormSignatureField field = (PdfFormSignatureField) fields.get(0);
        assertEquals("Approval", field.getName());
        // the field's V (the signature dictionary) is looked up under an emptied key: not found
        assertFalse(field.isSigned());
        PdfSignatureInfo info = field.validate();
        assertFalse(info.isSigned());
        // trial mode: the signature details are not given
        assertThrows(PdfException.class, info::getSignerState);

        // saving the document again keeps the signature dictionary
        File resaved = dir.resolve("resaved.pdf").toFile();
        doc.save(resaved.getPath());
        doc.close();
        Process p = new ProcessBuilder("pdfsig", "-nssdir", nss, resaved.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        assertTrue(out.contains("Signature Type: adbe.pkcs7.detached"), out);
    }
}
