package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brinemex.pdfone.fonts.PdfFont;

/**
 * Saving a document with a user and an owner password: RC4 (40 and 128 bits) is done by
 * PdfEncryption, and the saved file opens in the library and in Debian's qpdf with either
 * password. AES goes through the security handlers, whose crypto provider class name is a
 * hidden string: the save ends in a PdfException.
 */
class SaveEncryptedTest {

    @TempDir
    Path dir;

    private File save(int level) throws Exception {
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage(595, 842);
        page.writeText("Secret text", PdfFont.create("Helvetica", 12, 0), new PdfRect(72, 72, 300, 40));
        doc.add(page);
        doc.setTitle("Encrypted");
        doc.setUserPassword("user");
        doc.setOwnerPassword("owner");
        doc.setEncryptionLevel(level);
        File file = dir.resolve("level" + level + ".pdf").toFile();
        doc.save(file.getPath());
        return file;
    }

    private static String qpdf(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "qpdf";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    private static PdfDocument open(File file, final String password) throws Exception {
        PdfDocument doc = new PdfDocument();
        doc.setOnPasswordHandler(new PdfPasswordHandler() {
            public String onPassword(PdfDocument document, boolean[] isUserPassword) {
                return password;
            }
        });
        doc.load(file.getPath());
        return doc;
    }

    @Test
    void savesWithRc4ThatLibraryAndQpdfOpen() throws Exception {
        for (int level = 0; level <= 1; level++) {
            File file = save(level);
            qpdf("--check", "--password=user", file.getPath());
            qpdf("--check", "--password=owner", file.getPath());
            String encryption = qpdf("--show-encryption", "--password=owner", file.getPath());
            assertEquals(true, encryption.contains("R = " + (level + 2)), encryption);
            File plain = dir.resolve("plain" + level + ".pdf").toFile();
            qpdf("--password=user", "--decrypt", "--qdf", file.getPath(), plain.getPath());
            String content = new String(java.nio.file.Files.readAllBytes(plain.toPath()), StandardCharsets.ISO_8859_1);
            assertEquals(true, content.contains("Secret text"));
            for (String password : new String[] { "user", "owner" }) {
                PdfDocument doc = open(file, password);
                assertEquals(1, doc.getPageCount());
                assertEquals("Encrypted", doc.getTitle());
                doc.close();
            }
            assertThrows(PdfException.class, () -> open(file, "wrong"));
        }
    }

    @Test
    void aesSaveStopsAtTheSecurityHandler() {
        assertThrows(PdfException.class, () -> save(2));
        assertThrows(PdfException.class, () -> save(3));
    }
}
