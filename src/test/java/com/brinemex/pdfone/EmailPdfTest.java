package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.Test;

import com.brinemex.pdfone.fonts.PdfFont;

/**
 * E-mailing a PDF with the JavaMail provider, to an SMTP port on loopback. The provider's mail
 * property names, the MIME subtype of the body and the transport protocol are hidden strings
 * (emptied): the message does not form ("text/" does not parse), sendEmail ends in a
 * PdfEmailException and no connection reaches the server.
 */
class EmailPdfTest {

    @Test
    void sendingStopsBeforeTheSmtpServer() throws Exception {
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage(595, 842);
        page.writeText("Mailed", PdfFont.create("Helvetica", 12, 0), new PdfRect(72, 72, 300, 40));
        doc.add(page);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        doc.save(pdf);
        try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PdfEmailProviderJavaMail mail = new PdfEmailProviderJavaMail();
            mail.setHost("127.0.0.1");
            mail.setPortNumber(smtp.getLocalPort());
            mail.setFromAddress("sender@example.org");
            mail.addRecipient(PdfEmailSettings.RECIPIENT_TYPE_TO, "reader@example.org");
            mail.setSubject("A PDF");
            mail.setBody("See the attachment.", "UTF-8", false);
            mail.addAttachment(pdf.toByteArray(), "mailed.pdf", "application/pdf");
            PdfEmailException e = assertThrows(PdfEmailException.class, mail::sendEmail);
            assertEquals(javax.mail.internet.ParseException.class, e.getCause().getClass());
            smtp.setSoTimeout(200);
            assertThrows(SocketTimeoutException.class, smtp::accept);
        }
    }
}
