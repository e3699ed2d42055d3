package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PdfPage.getPageElements, as LorreRen asks it whether a page is scanned (it holds images) or vector graphics, on
 * the rendering tests' pages: a scanned-style page (one grey JPEG) and a page LibreOffice made (text, a table, a
 * photo).
 */
class PageElementsTest {

    @TempDir
    Path dir;

    private PdfPage page(String name) throws Exception {
        Path target = dir.resolve(name);
        Files.copy(getClass().getResourceAsStream("/render/" + name), target);
        PdfDocument doc = new PdfDocument();
        doc.load(new File(target.toString()));
        return doc.getPage(1);
    }

    @Test
    void imagesOfAPage() throws Exception {
        PdfPage scan = page("scan.pdf");
        List images = scan.getPageElements(PdfPageElement.ELEMENT_TYPE_IMAGE);
        assertEquals(1, images.size());
        PdfPageImageElement image = (PdfPageImageElement) images.get(0);
        assertEquals(620, image.getImageWidth());
        assertEquals(877, image.getImageHeight());
        assertEquals(620, image.getImage().getWidth());
        // the image fills the page
        Rectangle2D bounds = image.getBoundingRect();
        assertEquals(scan.getWidth(), bounds.getWidth(), 2);
        assertEquals(scan.getHeight(), bounds.getHeight(), 2);

        PdfPage office = page("office.pdf");
        images = office.getPageElements(PdfPageElement.ELEMENT_TYPE_IMAGE);
        assertEquals(1, images.size());
        assertEquals(320, ((PdfPageImageElement) images.get(0)).getImageWidth());
        // the kinds asked for only
        List elements = office.getPageElements(PdfPageElement.ELEMENT_TYPE_PATH);
        assertTrue(elements.size() > 0);
        for (Object e : elements) {
            assertEquals(PdfPageElement.ELEMENT_TYPE_PATH, ((PdfPageElement) e).getElementType());
        }
    }
}
