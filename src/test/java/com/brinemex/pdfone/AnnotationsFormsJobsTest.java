package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinemex.pdfone.fdf.FdfDocument;
import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.fdf.FdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of annotations, bookmarks, forms and FDF through the library's public calls, on a
 * two-page PDF built here: on page 1 a link with a URI action, a link to page 2, a text field and
 * a check box; an outline of two chapters, the first with a section. Saved files are checked with
 * qpdf --check. The library's own action and FDF dictionaries hide some keys (their names are
 * emptied strings); the assertions hold what the code then does.
 */
class AnnotationsFormsJobsTest {

    @TempDir
    Path dir;

    private static final String[] OBJECTS = {
        "<< /Type /Catalog /Pages 2 0 R /Outlines 8 0 R /AcroForm << /Fields [12 0 R 13 0 R] >> >>",
        "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 612 792] >>",
        "<< /Type /Page /Parent 2 0 R /Annots [5 0 R 6 0 R 12 0 R 13 0 R] >>",
        "<< /Type /Page /Parent 2 0 R >>",
        "<< /Type /Annot /Subtype /Link /Rect [72 700 200 720] /A << /S /URI /URI (http://example.com/) >> >>",
        "<< /Type /Annot /Subtype /Link /Rect [72 600 200 620] /Dest [4 0 R /Fit] >>",
        "<< /Length 0 >>\nstream\n\nendstream",
        "<< /Type /Outlines /First 9 0 R /Last 10 0 R /Count 3 >>",
        "<< /Title (Chapter 1) /Parent 8 0 R /Next 10 0 R /First 11 0 R /Last 11 0 R /Dest [3 0 R /Fit] >>",
        "<< /Title (Chapter 2) /Parent 8 0 R /Prev 9 0 R /A << /S /GoTo /D [4 0 R /Fit] >> >>",
        "<< /Title (Section 1.1) /Parent 9 0 R /A << /S /URI /URI (http://example.com/s) >> >>",
        "<< /FT /Tx /T (name) /V (Alice) /Rect [72 500 272 520] /Type /Annot /Subtype /Widget >>",
        "<< /FT /Btn /T (agree) /V /Off /AS /Off /Rect [72 450 90 468] /Type /Annot /Subtype /Widget"
                + " /AP << /N << /Yes 7 0 R /Off 7 0 R >> >> >>",
    };

    /** The sample PDF: the objects above, numbered from 1, with a cross-reference table. */
    private File sample() throws Exception {
        return sample(OBJECTS);
    }

    private File sample(String[] objects) throws Exception {
        File file = dir.resolve("sample.pdf").toFile();
        Files.write(file.toPath(), pdf(objects));
        return file;
    }

    /** A PDF of the objects, numbered from 1 with the catalog first, and its cross-reference table. */
    static byte[] pdf(String[] objects) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int start = out.size();
        out.write((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start
                + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static void qpdfCheck(File file) throws Exception {
        Process p = new ProcessBuilder("qpdf", "--check", file.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
    }

    private static PdfDocument load(File file) throws Exception {
        PdfDocument doc = new PdfDocument();
        doc.load(file.getPath());
        return doc;
    }

    /** The titles of the bookmarks, a level deeper indented by two spaces. */
    private static List titles(PdfBookmark bookmark, String indent, List into) throws Exception {
        for (PdfBookmark b = bookmark; b != null; ) {
            into.add(indent + b.getTitle());
            titles(b.getFirstChild(), indent + "  ", into);
            PdfBookmark next = b.getNext();
            b = next == b ? null : next;
        }
        return into;
    }

    @Test
    void readsTheAnnotationsAndBookmarksOfAPdf() throws Exception {
        PdfDocument doc = load(sample());
        List links = doc.getPage(1).getAllAnnotations(PdfAnnot.TYPE_LINK);
        assertEquals(2, links.size());
        PdfLinkAnnot uriLink = (PdfLinkAnnot) links.get(0);
        assertEquals(72, uriLink.getRect().getX());
        assertEquals(72, uriLink.getRect().getY());
        assertEquals(128, uriLink.getRect().width());
        PdfURIAction uri = (PdfURIAction) uriLink.getAllActions().get(0);
        assertEquals(3, uri.getActionType());
        assertEquals("http://example.com/", uri.getUri());
        assertEquals(1, ((PdfAction) ((PdfLinkAnnot) links.get(1)).getAllActions().get(0)).getActionType());
        assertEquals(0, doc.getPage(1).getAllAnnotations(PdfAnnot.TYPE_CIRCLE).size());

        assertEquals(List.of("Chapter 1", "  Section 1.1", "Chapter 2"), titles(doc.getFirstBookmark(), "", new ArrayList()));
        PdfBookmark section = doc.getFirstBookmark().getFirstChild();
        assertEquals("http://example.com/s", ((PdfURIAction) section.getAllActions().get(0)).getUri());
        assertTrue(new BookmarkTree(doc).hasBookmarks());
        doc.close();
    }

    @Test
    void readsTheColoursOfGreyAndCmykLinks() throws Exception {
        String[] objects = OBJECTS.clone();
        objects[4] = objects[4].replace("/Rect", "/C [0.5] /Rect");
        objects[5] = objects[5].replace("/Rect", "/C [0 1 1 0] /Rect");
        PdfDocument doc = load(sample(objects));
        List links = doc.getPage(1).getAllAnnotations(PdfAnnot.TYPE_LINK);
        assertEquals(2, links.size());
        assertEquals(new Color(0.5f, 0.5f, 0.5f), ((PdfAnnot) links.get(0)).getColor());
        assertEquals(Color.RED, ((PdfAnnot) links.get(1)).getColor());
        doc.close();
    }

    @Test
    void addsALinkAndBookmarksAndSaves() throws Exception {
        PdfDocument doc = load(sample());
        doc.addBookmark("Appendix", null, 2);
        doc.addBookmark("Section 1.2", doc.getFirstBookmark(), 1);
        PdfLinkAnnot link = new PdfLinkAnnot(new PdfRect(100, 100, 50, 20), Color.RED);
        link.setBookmarkAction(new PdfURIAction("http://example.org/"));
        doc.getPage(2).addAnnotation(link);
        File out = dir.resolve("added.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        qpdfCheck(out);

        PdfDocument saved = load(out);
        assertEquals(List.of("Chapter 1", "  Section 1.1", "  Section 1.2", "Chapter 2", "Appendix"),
                titles(saved.getFirstBookmark(), "", new ArrayList()));
        List annots = saved.getPage(2).getAllAnnotations(PdfAnnot.TYPE_ALL);
        assertEquals(1, annots.size());
        PdfRect rect = ((PdfAnnot) annots.get(0)).getRect();
        assertEquals(100, rect.getX(), 1e-3);
        assertEquals(100, rect.getY(), 1e-3);
        assertEquals(Color.RED, ((PdfAnnot) annots.get(0)).getColor());
        // The URI action is written with its type under an emptied key, so it is not read back.
        assertTrue(((PdfLinkAnnot) annots.get(0)).getAllActions().isEmpty());
        // The bookmark added goes to page 2: its destination names the second page's dictionary.
        PdfBookmark appendix = saved.getFirstBookmark().getNext().getNext();
        assertEquals(1, appendix.getAllActions().size());
        assertEquals(2, saved.getPage(1).getAllAnnotations(PdfAnnot.TYPE_LINK).size());
        saved.close();
    }

    @Test
    void savesALinkToARectangleAsItsCorners() throws Exception {
        PdfDocument doc = load(sample());
        PdfLinkAnnot link = new PdfLinkAnnot(new PdfRect(100, 100, 50, 20), Color.RED);
        link.setBookmarkAction(new PdfGotoAction(1, 10, 20, 100, 50));
        doc.getPage(2).addAnnotation(link);
        File out = dir.resolve("fitr.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // x 10, y 20 from the top, width 100, height 50: written left, bottom, right, top (emptied names).
        assertTrue(written.contains("[/ 10 70 110 20]"), written);
    }

    @Test
    void annotationRectGivenInInchesIsWrittenInPoints() throws Exception {
        PdfDocument doc = load(sample());
        PdfPage page = doc.getPage(2);
        page.setMeasurementUnit(3); // inches
        PdfLinkAnnot link = new PdfLinkAnnot(new PdfRect(0, 0, 1, 1), Color.RED);
        link.setRect(1, 1.5, 2, 0.5, 3);
        page.addAnnotation(link);
        File out = dir.resolve("inches.pdf").toFile();
        doc.save(out.getPath());
        doc.close();

        PdfDocument saved = load(out);
        PdfRect rect = ((PdfAnnot) saved.getPage(2).getAllAnnotations(PdfAnnot.TYPE_ALL).get(0)).getRect();
        assertEquals(72, rect.getX(), 1e-3);
        assertEquals(108, rect.getY(), 1e-3);
        assertEquals(144, rect.width(), 1e-3);
        saved.close();
    }

    @Test
    void readsAndFillsFormFieldsAndSaves() throws Exception {
        PdfDocument doc = load(sample());
        List fields = doc.getAllFormFields();
        assertEquals(2, fields.size());
        PdfFormField name = (PdfFormField) fields.get(0);
        assertTrue(name instanceof PdfFormTextField);
        assertEquals("Alice", name.getValue());
        PdfFormCheckBox agree = (PdfFormCheckBox) doc.getAllFormFields("agree").get(0);
        assertEquals(0, agree.getState());
        assertEquals(2, doc.getPage(1).getAllFormFields().size());

        name.setValue("Bob");
        agree.setState(1);
        File out = dir.resolve("filled.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        qpdfCheck(out);

        PdfDocument saved = load(out);
        assertEquals("Bob", ((PdfFormField) saved.getAllFormFields("name").get(0)).getValue());
        // The check box is on: its value is the name of its on appearance.
        assertEquals("Yes", ((PdfFormField) saved.getAllFormFields("agree").get(0)).getValue());
        saved.close();
    }

    @Test
    void savesAnInkAnnotationWithoutVertices() throws Exception {
        PdfDocument doc = load(sample());
        doc.getPage(2).addAnnotation(new PdfInkAnnot(new PdfRect(100, 100, 50, 20), Color.RED));
        File out = dir.resolve("ink.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        qpdfCheck(out);
        // The ink annotation is written without an ink list; its subtype goes under an emptied key.
        String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.contains("/Rect[ 100 672 150 692]"), written);
    }

    @Test
    void savesTheInkOfAnInkAnnotationOnAPageTurnedUpsideDown() throws Exception {
        String[] objects = OBJECTS.clone();
        objects[3] = "<< /Type /Page /Parent 2 0 R /Rotate 180 >>";
        PdfDocument doc = load(sample(objects));
        PdfInkAnnot ink = new PdfInkAnnot(new PdfRect(100, 100, 50, 20), Color.RED);
        ink.setVertices(new double[][] {{100, 100, 150, 120}});
        doc.getPage(2).addAnnotation(ink);
        File out = dir.resolve("ink180.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        // The ink list (under an emptied key) holds the path; 100, 100 on the turned page is 512, 100 on the page.
        String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.contains("/[[ 512 100 462 120]"), written);
    }

    @Test
    void savesAnOpenPopUp() throws Exception {
        PdfDocument doc = load(sample());
        PdfInkAnnot ink = new PdfInkAnnot(new PdfRect(100, 100, 50, 20), Color.RED);
        PdfPopUpAnnot popup = new PdfPopUpAnnot(new PdfRect(160, 100, 100, 60), Color.YELLOW);
        popup.setOpen(true);
        ink.setPopup(popup, true);
        doc.getPage(2).addAnnotation(ink);
        File out = dir.resolve("popup.pdf").toFile();
        doc.save(out.getPath());
        doc.close();
        String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.contains("/Subtype/Popup") && written.contains("/Open true"), written);
    }

    @Test
    void exportsFormDataToFdfAndReadsAnFdfFile() throws Exception {
        PdfDocument doc = load(sample());
        ((PdfFormField) doc.getAllFormFields("name").get(0)).setValue("Bob");
        File fdfFile = dir.resolve("out.fdf").toFile();
        FdfDocument fdf = new FdfDocument((FdfWriter) FdfWriter.fileWriter(fdfFile));
        fdf.set(new ArrayList(doc.getAllFormFields()), doc);
        fdf.write();
        String written = new String(Files.readAllBytes(fdfFile.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written.startsWith("1 0 obj"), written);
        assertTrue(written.contains("(Bob)") && written.contains("/Fields[") && written.endsWith("%%EOF"), written);

        File in = dir.resolve("in.fdf").toFile();
        Files.write(in.toPath(), ("%FDF-1.2\n1 0 obj\n<< /FDF << /Fields [ << /T (name) /V (Carol) >> ] >> >>\nendobj\n"
                + "trailer\n<< /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        PdfDict root = (PdfDict) new FdfParser(in).readRootDict(0);
        PdfDict fdfDict = (PdfDict) root.getValue(new PdfName("FDF"));
        assertEquals(1, ((PdfArray) fdfDict.getValue(new PdfName("Fields"))).getList().size());
        doc.close();
    }
}
