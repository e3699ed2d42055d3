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

    @Test
    void aFormXObjectIsCollectedWithTheBoundsOfItsBox() throws Exception {
        org.apache.pdfbox.pdmodel.PDDocument box = new org.apache.pdfbox.pdmodel.PDDocument();
        org.apache.pdfbox.pdmodel.PDPage boxPage = new org.apache.pdfbox.pdmodel.PDPage();
        box.addPage(boxPage);
        org.apache.pdfbox.pdmodel.common.PDStream content = new org.apache.pdfbox.pdmodel.common.PDStream(box);
        try (java.io.OutputStream out = content.createOutputStream()) {
            out.write("0 0 1 rg 10 10 100 50 re f".getBytes());
        }
        org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm form =
                new org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm(content);
        form.setResources(new org.apache.pdfbox.pdmodel.PDResources());
        org.apache.pdfbox.pdmodel.common.PDRectangle bbox = new org.apache.pdfbox.pdmodel.common.PDRectangle();
        bbox.setLowerLeftX(10);
        bbox.setLowerLeftY(10);
        bbox.setUpperRightX(110);
        bbox.setUpperRightY(60);
        form.setBBox(bbox);
        org.apache.pdfbox.pdmodel.edit.PDPageContentStream stream =
                new org.apache.pdfbox.pdmodel.edit.PDPageContentStream(box, boxPage);
        stream.drawXObject(form, java.awt.geom.AffineTransform.getTranslateInstance(100, 200));
        stream.close();
        Path target = dir.resolve("form.pdf");
        box.save(target.toString());
        box.close();
        PdfDocument doc = new PdfDocument();
        doc.load(new File(target.toString()));

        List forms = doc.getPage(1).getPageElements(PdfPageElement.ELEMENT_TYPE_COMPOSITE);
        assertEquals(1, forms.size());
        Rectangle2D bounds = ((PdfPageElement) forms.get(0)).getBoundingRect();
        assertEquals(100, bounds.getWidth(), 1);
        assertEquals(50, bounds.getHeight(), 1);
    }
}
