package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.fonts.PdfStandardType1FontName;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library's write jobs as the programs call them: a new PDF with text, rectangles and images,
 * a watermark on a loaded PDF, merging, extracting pages. Each saved file is checked with Debian's
 * qpdf --check and read back with pdftotext (poppler-utils) or the library.
 */
class PdfWriteJobsTest {

    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @TempDir
    Path dir;

    /** Runs a program and returns its output; it must end with exit code 0. */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    private static String text(File pdf, int page) throws Exception {
        return run("pdftotext", "-layout", "-f", "" + page, "-l", "" + page, pdf.getPath(), "-");
    }

    /** An A4 page with standard and TrueType text, a rectangle and an image; a 300 x 200 point page. */
    private File createDocument() throws Exception {
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage(2);
        page.writeText("Standard font text", PdfFont.create("Helvetica", 14, 0), new PdfRect(72, 72, 400, 50));
        PdfFont embedded = PdfFont.create(DEJAVU, 18, 0);
        embedded.setColor(Color.BLUE);
        page.writeText("Embedded TrueType Grüße", embedded, new PdfRect(72, 150, 400, 50));
        page.setBrushColor(Color.RED);
        page.drawRect(72, 300, 200, 100, true, true);
        BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 20; x++) {
            picture.setRGB(x, x / 2, 0xFF00FF00);
        }
        page.drawImage(PdfImage.create(picture), 300, 300, 80, 40);
        doc.add(page);
        PdfPage second = new PdfPage(300, 200);
        second.writeText("Second page", PdfFont.create(PdfStandardType1FontName.TIMES_ROMAN, 12), new PdfRect(10, 10, 280, 100));
        doc.add(second);
        File file = dir.resolve("new.pdf").toFile();
        doc.setOpenAfterSave(false);
        doc.save(file.getPath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        doc.save(stream);
        doc.close();
        assertArrayEquals(Files.readAllBytes(file.toPath()), stream.toByteArray());
        return file;
    }

    @Test
    void createsPagesWithTextRectanglesAndImages() throws Exception {
        File file = createDocument();
        run("qpdf", "--check", file.getPath());
        assertTrue(text(file, 1).contains("Standard font text"));
        assertTrue(text(file, 1).contains("Embedded TrueType Grüße"));
        assertTrue(text(file, 2).contains("Second page"));
        assertTrue(run("pdffonts", file.getPath()).matches("(?s).*DejaVuSans +TrueType +WinAnsi +yes.*"));
        assertTrue(run("pdfimages", "-list", file.getPath()).matches("(?s).*smask.*"));
        PdfDocument doc = new PdfDocument();
        doc.load(file.getPath());
        assertEquals(2, doc.getPageCount());
        assertEquals(595.4, doc.getPage(1).getWidth(), 0.1);
        assertEquals(200, doc.getPage(2).getHeight(), 0.01);
        doc.close();
    }

    @Test
    void writesWatermarkOnChosenPagesOfALoadedDocument() throws Exception {
        File source = createDocument();
        File target = dir.resolve("watermark.pdf").toFile();
        PdfDocument doc = new PdfDocument();
        doc.load(source.getPath());
        PdfFont font = PdfFont.create("Arial", 40, 0);
        font.setColor(Color.BLACK);
        doc.setBrushColor(new Color(0f, 0f, 0f, 0.1f));
        doc.writeText("DRAFT", font, new PdfRect(100, 100, 300, 300), 4, 45.0, 0.0, "1");
        doc.save(target.getPath());
        doc.close();
        run("qpdf", "--check", target.getPath());
        assertTrue(text(target, 1).contains("Standard font text"));
        PdfDocument saved = new PdfDocument();
        saved.load(target.getPath());
        String page1 = contents(saved, 1);
        assertTrue(page1.contains("0.7071 0.7071 -0.7071 0.7071"), page1);
        assertTrue(page1.contains("(DRAFT) Tj"), page1);
        assertTrue(page1.contains("/BxGS1 gs"), page1);
        assertFalse(contents(saved, 2).contains("DRAFT"));
        saved.close();
    }

    @Test
    void textAddedToALoadedPageKeepsTheFontsOfItsEarlierText() throws Exception {
        File source = createDocument();
        File target = dir.resolve("added.pdf").toFile();
        PdfDocument doc = new PdfDocument();
        doc.load(source.getPath());
        doc.getPage(2).writeText("Added later", PdfFont.create(PdfStandardType1FontName.COURIER, 12), new PdfRect(10, 120, 280, 50));
        doc.save(target.getPath());
        doc.close();
        run("qpdf", "--check", target.getPath());
        String fonts = run("pdffonts", "-f", "2", "-l", "2", target.getPath());
        assertTrue(fonts.contains("Times-Roman") && fonts.contains("Courier"), fonts);
    }

    @Test
    void drawsABmpFileWithAVersion4Header() throws Exception {
        java.nio.ByteBuffer bmp = java.nio.ByteBuffer.allocate(138).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(138).putInt(0).putInt(122);
        bmp.putInt(108).putInt(2).putInt(2).putShort((short) 1).putShort((short) 24).putInt(0).putInt(16)
                .putInt(2835).putInt(2835).putInt(0).putInt(0);
        bmp.putInt(0xFF0000).putInt(0xFF00).putInt(0xFF).putInt(0).putInt(0x73524742);
        bmp.position(122);
        // 2 x 2 pixels, BGR, the bottom row first (red, green), then blue and white; rows padded to 4 bytes
        bmp.put(new byte[] { 0, 0, -1, 0, -1, 0, 0, 0, -1, 0, 0, -1, -1, -1, 0, 0 });
        File file = dir.resolve("v4.bmp").toFile();
        Files.write(file.toPath(), bmp.array());
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage(300, 200);
        page.drawImage(PdfImage.create(file.getPath()), 10, 10, 100, 100);
        doc.add(page);
        File pdf = dir.resolve("bmp.pdf").toFile();
        doc.setOpenAfterSave(false);
        doc.save(pdf.getPath());
        doc.close();
        run("pdfimages", "-png", pdf.getPath(), dir.resolve("img").toString());
        BufferedImage image = javax.imageio.ImageIO.read(dir.resolve("img-000.png").toFile());
        assertEquals(0xFF0000, image.getRGB(0, 1) & 0xFFFFFF);
        assertEquals(0x00FF00, image.getRGB(1, 1) & 0xFFFFFF);
        assertEquals(0x0000FF, image.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(1, 0) & 0xFFFFFF);
    }

    /** The decoded content streams of a page, one after the other. */
    private static String contents(PdfDocument doc, int page) throws Exception {
        PdfReader reader = doc.reader;
        PdfObject contents = reader.resolveReference(doc.getPage(page).dict.getValue(new PdfName("Contents")));
        List items = contents instanceof PdfArray ? ((PdfArray) contents).getList() : List.of(contents);
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            PdfStream stream = (PdfStream) reader.resolveReference((PdfObject) item);
            stream.decompress();
            byte[] bytes = new byte[stream.getBuffer().limit()];
            stream.getBuffer().duplicate().get(bytes);
            sb.append(new String(bytes, StandardCharsets.ISO_8859_1));
        }
        return sb.toString();
    }

    @Test
    void mergesOneDocumentIntoAnotherAndExtractsPages() throws Exception {
        File first = createDocument();
        File merged = dir.resolve("merged.pdf").toFile();
        File extracted = dir.resolve("extracted.pdf").toFile();
        PdfDocument doc = new PdfDocument();
        doc.load(first.getPath());
        doc.merge(first.getPath());
        assertEquals(4, doc.getPageCount());
        doc.save(merged.getPath());
        doc.extractPagesTo(extracted.getPath(), "2-3");
        doc.close();
        run("qpdf", "--check", merged.getPath());
        run("qpdf", "--check", extracted.getPath());
        assertTrue(run("pdfinfo", merged.getPath()).matches("(?s).*Pages: +4\n.*"));
        assertTrue(text(merged, 3).contains("Embedded TrueType Grüße"));
        assertTrue(run("pdfinfo", extracted.getPath()).matches("(?s).*Pages: +2\n.*"));
        assertTrue(text(extracted, 1).contains("Second page"));
        assertTrue(text(extracted, 2).contains("Standard font text"));
    }

    @Test
    void textThatCannotWrapIntoTheRectangleIsRefused() throws Exception {
        PdfPage page = new PdfPage(0);
        PdfFont font = PdfFont.create("Courier", 12, 0);
        assertThrows(PdfException.class,
                () -> page.writeText("a-word-far-too-long-for-the-box", font, new PdfRect(0, 0, 50, 50)));
        page.getTextFormatter().setWrap(false);
        page.writeText("a-word-far-too-long-for-the-box", font, new PdfRect(0, 0, 50, 50));
    }

    @Test
    void appearanceTextAtAPointStartsAtItsX() throws Exception {
        PdfAppearanceStream ap = new PdfAppearanceStream(new PdfRect(0, 0, 200, 50));
        ap.writeText("Hi", PdfFont.create("Helvetica", 12, 0), new PdfPoint(20, 10), new PdfTextFormatter());
        String ops = ap.drawer.contentStream.toString(StandardCharsets.ISO_8859_1);
        assertTrue(ops.contains("1 0 0 1 20 "), ops);
    }

    @Test
    void pngFileImageKeepsItsColourOrder() throws Exception {
        BufferedImage picture = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        picture.setRGB(0, 0, 0xFFFF0000);
        picture.setRGB(1, 0, 0x800000FF);
        File png = dir.resolve("two.png").toFile();
        javax.imageio.ImageIO.write(picture, "png", png);
        PdfImage image = PdfImage.create(png.getPath());
        byte[] pixels = new byte[image.getBuffer().limit()];
        image.getBuffer().duplicate().get(pixels);
        assertArrayEquals(new byte[] { (byte) 255, 0, 0, 0, 0, (byte) 255 }, pixels);
    }

    @Test
    void pngFileThatNoImageReaderTakesIsRefused() throws Exception {
        File png = dir.resolve("cut.png").toFile();
        Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        assertThrows(PdfException.class, () -> PdfImage.create(png.getPath()));
    }

    @Test
    void redactedRegionIsPaintedAndTheTextUnderItTakenOut() throws Exception {
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage(0);
        PdfFont font = PdfFont.create("Helvetica", 14, 0);
        page.writeText("PUBLIC", font, new PdfRect(72, 72, 300, 20));
        page.writeText("SECRET", font, new PdfRect(72, 172, 300, 20));
        doc.add(page);
        File source = dir.resolve("secret.pdf").toFile();
        doc.save(source.getPath());
        doc.close();
        PdfDocument loaded = new PdfDocument();
        loaded.load(source.getPath());
        com.brinemex.pdfone.graphics.PdfBrush brush = new com.brinemex.pdfone.graphics.PdfBrush();
        loaded.redactRegion("1", new PdfRect(30, 150, 550, 40), false, new com.brinemex.pdfone.graphics.PdfPen(), brush,
                true, true);
        File target = dir.resolve("redacted.pdf").toFile();
        loaded.save(target.getPath());
        loaded.close();
        run("qpdf", "--check", target.getPath());
        PdfDocument saved = new PdfDocument();
        saved.load(target.getPath());
        assertTrue(contents(saved, 1).contains("30 602 550 40 re B"), contents(saved, 1));
        saved.close();
        assertTrue(text(target, 1).contains("PUBLIC"));
        assertFalse(text(target, 1).contains("SECRET"));
    }

    @Test
    void redactionTakesOutTheCoveredGlyphOfAType3Run() throws Exception {
        // a Type 3 font of two square glyphs, 50 points each: the region covers only B
        String content = "BT /F1 50 Tf 100 50 Td (AB) Tj ET";
        String glyph = "100 0 0 0 100 100 d1 0 0 100 100 re f";
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type3 /FontBBox [0 0 100 100] /FontMatrix [0.01 0 0 0.01 0 0]"
                        + " /CharProcs << /A 6 0 R /B 6 0 R >> /Encoding << /Differences [65 /A /B] >>"
                        + " /FirstChar 65 /LastChar 66 /Widths [100 100] >>",
                "<< /Length " + glyph.length() + " >>\nstream\n" + glyph + "\nendstream" };
        PdfDocument loaded = new PdfDocument();
        loaded.load(AnnotationsFormsJobsTest.pdf(objects));
        loaded.redactRegion("1", new PdfRect(145, 95, 60, 60), false, null, null, false, false);
        File target = dir.resolve("redacted.pdf").toFile();
        loaded.save(target.getPath());
        loaded.close();
        PdfDocument saved = new PdfDocument();
        saved.load(target.getPath());
        String kept = contents(saved, 1);
        saved.close();
        assertTrue(kept.contains("[(A)-") && !kept.contains("B)"), kept);
    }

    @Test
    void redactionTakesOutPartOfACompositeFontRun() throws Exception {
        // RenderJobsTest's Type0 fixture: "Жд" is one Identity-H run; the region covers only д
        File source = dir.resolve("type0.pdf").toFile();
        Files.copy(getClass().getResourceAsStream("/render/type0.pdf"), source.toPath());
        PdfDocument loaded = new PdfDocument();
        loaded.load(source.getPath());
        loaded.redactRegion("1", new PdfRect(45, 80, 31, 45), false, null, null, false, false);
        File target = dir.resolve("redacted.pdf").toFile();
        loaded.save(target.getPath());
        loaded.close();
        run("qpdf", "--check", target.getPath());
        assertTrue(text(target, 1).contains("Ж") && text(target, 1).contains("Ag"), text(target, 1));
        assertFalse(text(target, 1).contains("д"), text(target, 1));
    }
}
