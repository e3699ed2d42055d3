package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text extraction, search and placeholders through the library's public calls, on a two-page PDF
 * written by the library itself.
 */
class TextJobsTest {

    @TempDir
    Path dir;

    /** Two A4 pages: a title on each, and a footer with page placeholders on both. */
    private PdfDocument sample(PdfCustomPlaceholderHandler handler) throws Exception {
        PdfDocument doc = new PdfDocument();
        doc.setCustomPlaceholderHandler(handler);
        PdfFont font = PdfFont.create("Helvetica", 12, 0);
        PdfPage first = new PdfPage(2);
        first.writeText("Hello searching world", font, new PdfRect(72, 72, 400, 40));
        doc.add(first);
        PdfPage second = new PdfPage(2);
        second.writeText("Second page, WORLDS apart", font, new PdfRect(72, 72, 400, 40));
        doc.add(second);
        doc.writeText("Page <%pageNo%> of <%PageCount%> by <%editor%> ~<%pageNo%>", font, new PdfRect(72, 700, 400, 40), 1, 0,
                0, "ALL");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        PdfDocument loaded = new PdfDocument();
        loaded.load(out.toByteArray());
        return loaded;
    }

    @Test
    void extractsTheTextOfEachPageWithItsPlaceholdersFilledIn() throws Exception {
        PdfDocument doc = sample((name, document, page) -> name.equals("editor") ? "Ann" + page : null);
        StringWriter text = new StringWriter();
        doc.extractText("ALL", text, true);
        String[] pages = text.toString().split("\f");
        assertEquals(2, pages.length);
        assertTrue(pages[0].contains("Hello searching world"), pages[0]);
        assertTrue(pages[0].contains("Page 1 of 2 by Ann1 <%pageNo%>"), pages[0]);
        assertTrue(pages[0].indexOf("Hello") < pages[0].indexOf("Page 1"), "lines from the top: " + pages[0]);
        assertTrue(pages[1].contains("Second page, WORLDS apart"), pages[1]);
        assertTrue(pages[1].contains("Page 2 of 2 by Ann2"), pages[1]);

        doc.saveAsImage("png", "2", "p <%pageNo%> of <%PageCount%>", 0.5f, dir.toString(), 20);
        assertTrue(Files.exists(dir.resolve("p 2 of 2.png")));
        doc.close();
    }

    @Test
    void placeholdersTakeDollarSignsFileNamesWithoutADotAndTagsThatTouch() throws Exception {
        PdfDocument doc = sample((name, document, page) -> name.equals("editor") ? "$5" : null);
        StringWriter text = new StringWriter();
        doc.extractText("1", text, true);
        assertTrue(text.toString().contains("Page 1 of 2 by $5"), text.toString());

        Path file = dir.resolve("report");
        doc.save(file.toString());
        doc.close();
        PdfDocument loaded = new PdfDocument();
        loaded.load(file.toString());
        loaded.saveAsImage("png", "1", "<%InputFileName%> p<%pageNo%>", 0.5f, dir.toString(), 20);
        assertTrue(Files.exists(dir.resolve("report p1.png")));
        loaded.saveAsImage("png", "2", "p<%pageNo%>-<%PageCount%>", 0.5f, dir.toString(), 20);
        assertTrue(Files.exists(dir.resolve("p2-2.png")));
        loaded.close();
    }

    @Test
    void extractsTheTextAfterAnInlineImageWhoseDataHoldsEI() throws Exception {
        String content = "BI /W 4 /H 1 /BPC 8 /CS /G ID EI((\nEI\nBT /F1 12 Tf 72 720 Td (After the image) Tj ET";
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
        PdfDocument doc = new PdfDocument();
        doc.load(AnnotationsFormsJobsTest.pdf(objects));
        StringWriter text = new StringWriter();
        doc.extractText("ALL", text, true);
        assertTrue(text.toString().contains("After the image"), text.toString());
        doc.close();
    }

    @Test
    void searchFindsMatchesWithTheirPagesAndBoundsAsTheOptionsSay() throws Exception {
        PdfDocument doc = sample(null);
        PdfSearchItem item = new PdfSearchItem("world");
        List matches = doc.search(item, "ALL");
        assertEquals(2, matches.size());
        PdfSearchElement first = (PdfSearchElement) matches.get(0);
        assertEquals(1, first.getPageNum());
        assertEquals("world", first.getMatchString());
        Rectangle2D bounds = first.getBoundingRect();
        // the title's line lies about 72 points below the top of the page, right of x = 72
        assertTrue(bounds.getX() > 72 && bounds.getY() > 60 && bounds.getY() < 100, String.valueOf(bounds));
        assertEquals(5, first.getCharBoundingRects().size());
        assertEquals(2, ((PdfSearchElement) matches.get(1)).getPageNum());
        assertEquals("WORLD", ((PdfSearchElement) matches.get(1)).getMatchString());

        assertEquals(1, doc.search(new PdfSearchItem("world", 0, PdfSearchOptions.CASE_SENSITIVE), "ALL").size());
        assertEquals(1, doc.search(new PdfSearchItem("world", 0, PdfSearchOptions.WHOLE_WORD), "ALL").size());
        assertEquals(2, doc.search(new PdfSearchItem("Page [0-9] of 2", 1), "ALL").size());
        assertEquals(1, doc.search(item, "2").size());
        doc.close();
    }

    @Test
    void aPatternThatAlsoMatchesNothingFindsTheWordsAndEnds() throws Exception {
        PdfDocument doc = sample(null);
        List matches = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> doc.search(new PdfSearchItem("world|q*", 1), "ALL"));
        assertEquals(2, matches.size());
        doc.close();
    }
}
