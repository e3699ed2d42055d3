package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening PDFs as the programs do: new PdfDocument() and load, or new PdfDocument(PdfReader).
 * The test writes a two-page PDF with a classic cross-reference table; Debian's qpdf makes the
 * variants with object streams and an xref stream, and the encrypted ones.
 */
class PdfDocumentLoadTest {

    @TempDir
    Path dir;

    /** Page 1 is A4, page 2 is Letter rotated by 90 degrees; the title is a UTF-16 text string. */
    private File writePdf() throws Exception {
        byte[] content = deflate("BT /F1 12 Tf 72 720 Td (Hello) Tj ET".getBytes(StandardCharsets.ISO_8859_1));
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >>");
        objects.add("<< /Type /Page /Parent 2 0 R /Contents 5 0 R >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Rotate 90 >>");
        objects.add("<< /Length " + content.length + " /Filter /FlateDecode >>\nstream\n");
        objects.add("<< /Title <FEFF0054006900740065006C> /Author (An author) /Producer (test) "
                + "/CreationDate (D:20240102030405+01'00') >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        long[] offsets = new long[objects.size() + 1];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i + 1] = out.size();
            out.write(((i + 1) + " 0 obj\n" + objects.get(i)).getBytes(StandardCharsets.ISO_8859_1));
            if (i == 4) {
                out.write(content);
                out.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            }
            out.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        long xref = out.size();
        StringBuilder sb = new StringBuilder("xref\n0 " + offsets.length + "\n0000000000 65535 f \n");
        for (int i = 1; i < offsets.length; i++) {
            sb.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        sb.append("trailer\n<< /Size " + offsets.length + " /Root 1 0 R /Info 6 0 R "
                + "/ID [<0123456789abcdef0123456789abcdef> <0123456789abcdef0123456789abcdef>] >>\n"
                + "startxref\n" + xref + "\n%%EOF\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        File file = dir.resolve("plain.pdf").toFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[1024];
        int n = deflater.deflate(buffer);
        byte[] result = new byte[n];
        System.arraycopy(buffer, 0, result, 0, n);
        return result;
    }

    private File qpdf(File in, String name, String... options) throws Exception {
        File outFile = dir.resolve(name).toFile();
        List<String> command = new ArrayList<>();
        command.add("qpdf");
        command.add("--allow-weak-crypto");
        for (String option : options) {
            command.add(option);
        }
        command.add(in.getPath());
        command.add(outFile.getPath());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor(), "qpdf " + command);
        return outFile;
    }

    private static void assertPagesAndInfo(PdfDocument doc) throws Exception {
        assertTrue(doc.isLoaded());
        assertEquals(2, doc.getPageCount());
        assertEquals(595, doc.getPage(1).getWidth(), 0.01);
        assertEquals(842, doc.getPage(1).getHeight(), 0.01);
        // The second page is shown turned: its width and height swap.
        assertEquals(792, doc.getPage(2).getWidth(), 0.01);
        assertEquals(612, doc.getPage(2).getHeight(), 0.01);
        assertEquals("Titel", doc.getTitle());
        assertEquals("An author", doc.getAuthor());
        assertEquals(1704161045000L, doc.getCreationDate().getTime());
    }

    @Test
    void loadsPdfWithCrossReferenceTable() throws Exception {
        PdfDocument doc = new PdfDocument();
        doc.load(writePdf());
        assertPagesAndInfo(doc);
        doc.close();
        assertTrue(!doc.isLoaded());
    }

    @Test
    void loadsPdfWithObjectStreamsAndXrefStream() throws Exception {
        File file = qpdf(writePdf(), "objstm.pdf", "--object-streams=generate");
        PdfDocument doc = new PdfDocument();
        doc.load(file.getPath());
        assertPagesAndInfo(doc);
        doc.close();
    }

    @Test
    void opensEncryptedPdfsWithTheirPasswordsOnly() throws Exception {
        File plain = writePdf();
        String[][] kinds = { { "40" }, { "128", "--use-aes=n" }, { "128", "--use-aes=y" }, { "256" } };
        for (String[] kind : kinds) {
            List<String> options = new ArrayList<>(List.of("--encrypt", "user", "owner"));
            options.addAll(List.of(kind));
            options.add("--");
            File file = qpdf(plain, "enc" + String.join("", kind) + ".pdf", options.toArray(new String[0]));
            for (String password : new String[] { "user", "owner" }) {
                PdfDocument doc = new PdfDocument();
                doc.setOnPasswordHandler((d, flags) -> password);
                doc.load(file);
                assertPagesAndInfo(doc);
                doc.close();
            }
            // FreePDFReader's way: a reader with a handler; a wrong password is refused with a
            // message that starts with "password".
            PdfReader reader = PdfReader.fileReader(file.getPath());
            reader.setOnPasswordHandler((d, flags) -> "wrong");
            PdfException e = assertThrows(PdfException.class, () -> new PdfDocument(reader));
            assertTrue(e.getMessage().toLowerCase().startsWith("password"), e.getMessage());
        }
    }

    @Test
    void asciiHexStreamWithLineBreaksDecodesToItsBytesOnly() throws Exception {
        PdfDict dict = new PdfDict(new java.util.HashMap());
        dict.setValue(new PdfName("Filter"), new PdfName("ASCIIHexDecode"));
        PdfStream stream = new PdfStream(dict,
                java.nio.ByteBuffer.wrap("48 65 6C\n6C 6F>".getBytes(StandardCharsets.ISO_8859_1)));
        stream.decompress();
        byte[] data = new byte[stream.getBuffer().limit()];
        stream.getBuffer().get(0, data);
        assertEquals("Hello", new String(data, StandardCharsets.ISO_8859_1));
    }

    @Test
    void damagedFilesGiveBadFileException() throws Exception {
        byte[] good = Files.readAllBytes(writePdf().toPath());
        byte[][] damaged = { new byte[0], "not a pdf".getBytes(StandardCharsets.ISO_8859_1),
                java.util.Arrays.copyOf(good, good.length / 2) };
        for (byte[] data : damaged) {
            File file = dir.resolve("damaged.pdf").toFile();
            Files.write(file.toPath(), data);
            assertThrows(PdfBadFileException.class, () -> new PdfDocument().load(file));
        }
    }
}
