package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rendering jobs on a page LibreOffice made (text in several fonts, a table, a photo) and on
 * a scanned-style page ImageMagick made (one grey JPEG image): each rendered page is compared
 * with Debian's pdftoppm rendering of the same page by the share of dark pixels in each cell of
 * a grid, within a tolerance; likewise each kind of image filter.
 */
class RenderJobsTest {

    private static final int COLUMNS = 4;
    private static final int ROWS = 6;
    private static final double TOLERANCE = 0.05;

    @TempDir
    Path dir;

    private File fixture(String name) throws Exception {
        Path target = dir.resolve(name);
        Files.copy(getClass().getResourceAsStream("/render/" + name), target, StandardCopyOption.REPLACE_EXISTING);
        return target.toFile();
    }

    @Test
    void pageAsBufferedImage() throws Exception {
        for (String name : new String[] { "office.pdf", "scan.pdf" }) {
            File pdf = fixture(name);
            PdfDocument doc = new PdfDocument();
            doc.load(pdf.getPath());
            PdfPage page = doc.getPage(1);
            int width = (int) Math.round(page.getWidth());
            int height = (int) Math.round(page.getHeight());
            BufferedImage image = doc.getPageAsBufferedImage(1, width, height);
            doc.close();
            assertEquals(width, image.getWidth());
            assertSimilar(reference(pdf, 1, 72), image, name);
        }
    }

    @Test
    void imageKinds() throws Exception {
        // one picture a page: a CMYK JPEG stored inverted (Decode [1 0 ...]), JPEG 2000, CCITT G4, JBIG2
        File pdf = fixture("images.pdf");
        PdfDocument doc = new PdfDocument();
        doc.load(pdf.getPath());
        for (int n = 1; n <= 4; n++) {
            PdfPage page = doc.getPage(n);
            BufferedImage image = doc.getPageAsBufferedImage(n, (int) Math.round(page.getWidth()),
                    (int) Math.round(page.getHeight()));
            assertSimilar(reference(pdf, n, 72), image, "images.pdf page " + n);
        }
        doc.close();
    }

    @Test
    void compositeFontText() throws Exception {
        // Inkscape's Type0 (CIDFontType2, Identity-H) fonts with ToUnicode maps: Greek and Cyrillic text
        File pdf = fixture("type0.pdf");
        PdfDocument doc = new PdfDocument();
        doc.load(pdf.getPath());
        BufferedImage image = doc.getPageAsBufferedImage(1, 300, 200);
        doc.close();
        assertSimilar(reference(pdf, 1, 72), image, "type0.pdf");
    }

    @Test
    void chosenPagesAsPngAndJpeg() throws Exception {
        File pdf = fixture("office.pdf");
        PdfDocument doc = new PdfDocument();
        doc.load(pdf.getPath());
        doc.saveAsImage("png", "1", "out", 0.1f, dir.toString(), 72);
        doc.saveAsImage("jpg", "1", "photo", 0.9f, dir.toString(), 72);
        doc.close();
        double[][] reference = reference(pdf, 1, 72);
        assertSimilar(reference, ImageIO.read(dir.resolve("out_1.png").toFile()), "png");
        assertSimilar(reference, ImageIO.read(dir.resolve("photo_1.jpg").toFile()), "jpg");
    }

    @Test
    void chosenPageAsTiffInColour() throws Exception {
        File pdf = fixture("office.pdf");
        PdfDocument doc = new PdfDocument();
        doc.load(pdf.getPath());
        doc.saveAsImage("tiff", "1", "page", 0.5f, dir.toString(), 72);
        doc.close();
        assertSimilar(reference(pdf, 1, 72), ImageIO.read(dir.resolve("page_1.tiff").toFile()), "tiff");
    }

    @Test
    void documentAsMultiPageTiff() throws Exception {
        File office = fixture("office.pdf");
        File scan = fixture("scan.pdf");
        File both = dir.resolve("both.pdf").toFile();
        Process qpdf = new ProcessBuilder("qpdf", "--empty", "--pages", office.getPath(), scan.getPath(), "--",
                both.getPath()).inheritIO().start();
        assertEquals(0, qpdf.waitFor());
        PdfDocument doc = new PdfDocument();
        doc.load(both.getPath());
        File tiff = dir.resolve("both.tiff").toFile();
        doc.saveDocAsTiffImage(tiff.getPath(), "-", 5, 0.1f, 72);
        doc.close();
        ImageInputStream in = ImageIO.createImageInputStream(tiff);
        ImageReader reader = ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        assertEquals(2, reader.getNumImages(true));
        assertSimilar(reference(both, 2, 72), reader.read(1), "tiff page 2");
        reader.dispose();
        in.close();
    }

    /**
     * A page of ten squares, each filled in another colour space: ICCBased, Separation through an
     * exponential and through a sampled tint transform, Indexed, Lab, CalRGB, a coloured and an
     * uncoloured tiling pattern, Separation through a stitching tint transform (both of its
     * functions). The middle of each square has pdftoppm's colour.
     */
    @Test
    void colourSpacesAndPatterns() throws Exception {
        File pdf = fixture("colours.pdf");
        PdfDocument doc = new PdfDocument();
        doc.load(pdf.getPath());
        BufferedImage image = doc.getPageAsBufferedImage(1, 200, 500);
        doc.close();
        String prefix = dir.resolve("colours").toString();
        Process p = new ProcessBuilder("pdftoppm", "-r", "72", "-singlefile", pdf.getPath(), prefix).inheritIO().start();
        assertEquals(0, p.waitFor());
        byte[] ppm = Files.readAllBytes(Path.of(prefix + ".ppm"));
        int offset = ppm.length - 200 * 500 * 3;
        for (int square = 0; square < 10; square++) {
            int x = 50 + 100 * (square % 2);
            int y = 450 - 100 * (square / 2);
            int rgb = image.getRGB(x, y);
            int at = offset + (y * 200 + x) * 3;
            for (int channel = 0; channel < 3; channel++) {
                int expected = ppm[at + channel] & 0xFF;
                int actual = (rgb >> (16 - 8 * channel)) & 0xFF;
                assertTrue(Math.abs(expected - actual) <= 40, "square " + square + " channel " + channel + ": "
                        + actual + ", pdftoppm " + expected);
            }
        }
    }

    /** An 8-bit image XObject without a ColorSpace entry: its 6 bytes for 2 x 1 pixels make it DeviceRGB. */
    @Test
    void imageXObjectWithoutAColourSpace() throws Exception {
        String content = "q 200 0 0 100 0 0 cm /Im1 Do Q";
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R"
                        + " /Resources << /XObject << /Im1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /XObject /Subtype /Image /Width 2 /Height 1 /BitsPerComponent 8 /Length 6 >>\nstream\n"
                        + "\u00ff\0\0\0\0\u00ff\nendstream" };
        PdfDocument doc = new PdfDocument();
        doc.load(AnnotationsFormsJobsTest.pdf(objects));
        BufferedImage image = doc.getPageAsBufferedImage(1, 200, 100);
        doc.close();
        assertEquals(0xF00000, image.getRGB(50, 50) & 0xF0F0F0);
        assertEquals(0x0000F0, image.getRGB(150, 50) & 0xF0F0F0);
    }

    /** A flatness tolerance set while a rectangle is the current path: the rectangle is still filled once. */
    @Test
    void flatnessSetOnAPathUnderConstruction() throws Exception {
        String content = "0 0 100 50 re 1 i f*";
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream" };
        PdfDocument doc = new PdfDocument();
        doc.load(AnnotationsFormsJobsTest.pdf(objects));
        BufferedImage image = doc.getPageAsBufferedImage(1, 200, 100);
        doc.close();
        assertEquals(0x000000, image.getRGB(50, 75) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(150, 25) & 0xFFFFFF);
    }

    /** The dark share of each grid cell of pdftoppm's greyscale rendering of the page. */
    private double[][] reference(File pdf, int page, int dpi) throws Exception {
        String prefix = dir.resolve("ref" + page).toString();
        Process p = new ProcessBuilder("pdftoppm", "-gray", "-r", String.valueOf(dpi), "-f", String.valueOf(page),
                "-l", String.valueOf(page), "-singlefile", pdf.getPath(), prefix).inheritIO().start();
        assertEquals(0, p.waitFor());
        DataInputStream in = new DataInputStream(new FileInputStream(prefix + ".pgm"));
        try {
            String[] header = new String[4];
            for (int i = 0; i < 4; i++) {
                StringBuilder token = new StringBuilder();
                for (int c = in.read(); !Character.isWhitespace(c) || token.length() == 0; c = in.read()) {
                    if (!Character.isWhitespace(c)) {
                        token.append((char) c);
                    }
                }
                header[i] = token.toString();
            }
            int width = Integer.parseInt(header[1]);
            int height = Integer.parseInt(header[2]);
            byte[] grey = new byte[width * height];
            in.readFully(grey);
            int[] luminance = new int[grey.length];
            for (int i = 0; i < grey.length; i++) {
                luminance[i] = grey[i] & 0xFF;
            }
            return darkShares(luminance, width, height);
        } finally {
            in.close();
        }
    }

    private static double[][] darkShares(BufferedImage image) {
        int[] luminance = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                luminance[y * image.getWidth() + x] = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587
                        + (rgb & 0xFF) * 114) / 1000;
            }
        }
        return darkShares(luminance, image.getWidth(), image.getHeight());
    }

    private static double[][] darkShares(int[] luminance, int width, int height) {
        double[][] shares = new double[ROWS][COLUMNS];
        int[][] counts = new int[ROWS][COLUMNS];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int row = Math.min(ROWS - 1, y * ROWS / height);
                int column = Math.min(COLUMNS - 1, x * COLUMNS / width);
                counts[row][column]++;
                if (luminance[y * width + x] < 128) {
                    shares[row][column]++;
                }
            }
        }
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                shares[r][c] /= counts[r][c];
            }
        }
        return shares;
    }

    private static void assertSimilar(double[][] reference, BufferedImage image, String what) {
        double[][] shares = darkShares(image);
        double total = 0;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                total += reference[r][c];
                assertTrue(Math.abs(shares[r][c] - reference[r][c]) <= TOLERANCE, what + ": cell " + r + "," + c
                        + " has " + shares[r][c] + " dark, pdftoppm " + reference[r][c]);
            }
        }
        // The page is not blank, so the comparison says something.
        assertTrue(total > 0.05, what + ": the reference page is blank");
    }
}
