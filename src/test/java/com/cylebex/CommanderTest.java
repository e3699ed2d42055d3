package com.cylebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Commander's jobs run as a user starts them: key=value arguments through Commander.run, with the
 * outside programs from stubs/modules.
 */
class CommanderTest {

	private static final String MODULES = "modulesdir=" + new File("stubs/modules").getAbsolutePath();

	@TempDir
	Path dir;

	/** Runs the arguments; checks run's result and gives the output. */
	private static String run(int expected, String... args) {
		Commander commander = new Commander();
		assertEquals(expected, commander.run(args), "result of " + String.join(" ", args));
		return commander.getOutputLines();
	}

	private String path(String name) {
		return dir.resolve(name).toString();
	}

	private String png(String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLUE);
		g.fillRect(10, 10, width / 2, height / 2);
		g.dispose();
		ImageIO.write(image, "png", new File(path(name)));
		return path(name);
	}

	private String tiff(String name, int pages) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(path(name)))) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < pages; i++) {
				writer.writeToSequence(new IIOImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), null, null), null);
			}
			writer.endWriteSequence();
		}
		return path(name);
	}

	/** A PDF whose pages hold the given lines of text. */
	private String pdf(String name, String... pageTexts) throws Exception {
		PDDocument doc = new PDDocument();
		for (String text : pageTexts) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDPageContentStream content = new PDPageContentStream(doc, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 14);
			content.moveTextPositionByAmount(72, 700);
			content.drawString(text);
			content.endText();
			content.close();
		}
		doc.save(path(name));
		doc.close();
		return path(name);
	}

	private static byte[] head(String file, int length) throws Exception {
		try (InputStream in = Files.newInputStream(new File(file).toPath())) {
			return in.readNBytes(length);
		}
	}

	@Test
	void usageAndSystemInfo() {
		assertTrue(run(0, "usage=1").contains("source=<file>"));
		assertTrue(run(0, "info=1").contains("java: " + System.getProperty("java.version")));
		assertTrue(run(0).contains("source=<file>"), "no arguments: the usage");
	}

	@Test
	void unknownOptionIsReportedAndNothingIsConverted() throws Exception {
		String out = run(0, "source=" + png("in.png", 40, 30), "target=" + path("out.swf"), "pagez=2", MODULES);
		assertTrue(out.contains("ERROR: unknown option(s): pagez"), out);
		assertTrue(!new File(path("out.swf")).exists());
	}

	@Test
	void libraryCheckFindsTheJarAndTheModules() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path("convert2swf.jar")))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\n".getBytes());
		}
		String workingDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			String out = run(0, "checklibrary=1", MODULES);
			assertTrue(out.contains("license: evaluation"), out);
			assertTrue(out.contains("jar library and modules successfully initialized"), out);
		}
		finally {
			System.setProperty("user.dir", workingDir);
		}
	}

	@Test
	void pageCountsWithoutTheOfficeSuite() throws Exception {
		SlideShow slides = new SlideShow();
		slides.createSlide();
		slides.createSlide();
		try (FileOutputStream out = new FileOutputStream(path("slides.ppt"))) {
			slides.write(out);
		}
		Path doc = dir.resolve("two-pages.doc");
		Path dicom = dir.resolve("three-frames.dcm");
		try (InputStream in = getClass().getResourceAsStream("two-pages.doc");
				InputStream dcm = getClass().getResourceAsStream("three-frames.dcm")) {
			Files.copy(in, doc, StandardCopyOption.REPLACE_EXISTING);
			Files.copy(dcm, dicom);
		}
		assertEquals("1", run(0, "countpagesonly=1", "source=" + png("in.png", 40, 30), MODULES));
		assertEquals("3", run(0, "countpagesonly=1", "source=" + tiff("in.tiff", 3), MODULES));
		assertEquals("2", run(0, "countpagesonly=1", "source=" + pdf("in.pdf", "one", "two"), MODULES));
		assertEquals("2", run(0, "countpagesonly=1", "source=" + doc, MODULES));
		assertEquals("2", run(0, "countpagesonly=1", "source=" + path("slides.ppt"), MODULES));
		assertEquals("3", run(0, "countpagesonly=1", "source=" + dicom, MODULES)); // ImageMagick's identify
	}

	@Test
	void imageAttributesAndDocumentInfoAsJson() throws Exception {
		String attributes = run(0, "attributes=1", "source=" + png("in.png", 64, 48), MODULES);
		assertTrue(attributes.contains("\"imageHeight\":48,\"imageWidth\":64"), attributes);
		String info = run(0, "attributes=1", "restroot=Document", "pagecount=1", "documentcontenttype=1",
				"source=" + pdf("in.pdf", "one", "two", "three"), MODULES);
		assertTrue(info.contains("\"pageCount\":3,\"documentFormat\":\"pdf\""), info);
	}

	@Test
	void textOfAPdf() throws Exception {
		run(0, "source=" + pdf("in.pdf", "Hello Commander", "Second page"), "target=" + path("out.txt"), "snapshot=1", MODULES);
		String text = new String(Files.readAllBytes(dir.resolve("out.txt")), "UTF-8");
		assertTrue(text.contains("Hello Commander") && text.contains("Second page"), text);
	}

	@Test
	void thumbnailOfAnImage() throws Exception {
		run(0, "source=" + png("in.png", 320, 200), "target=" + path("thumb.jpg"), "thumbnail=1", "resize=100x100", MODULES);
		BufferedImage thumb = ImageIO.read(new File(path("thumb.jpg")));
		assertEquals(100, thumb.getWidth());
		assertEquals(63, thumb.getHeight());
	}

	@Test
	void imageToSwfOneFilePerPage() throws Exception {
		run(0, "source=" + tiff("in.tiff", 3), "target=" + path("out.swf"), "paging=1", MODULES);
		for (int page = 1; page <= 3; page++) {
			assertArrayEquals("FWS".getBytes(), head(path("out_" + page + ".swf"), 3));
		}
	}

	@Test
	void pdfToPdfWithWatermark() throws Exception {
		run(0, "source=" + pdf("in.pdf", "one", "two"), "target=" + path("out.pdf"), "watermarktext=DRAFT", MODULES);
		PDDocument out = PDDocument.load(new File(path("out.pdf")));
		try {
			assertEquals(2, out.getNumberOfPages());
			// the watermark runs at 45 degrees: the stripper breaks it into short lines
			assertTrue(new PDFTextStripper().getText(out).replaceAll("\\s", "").contains("DRAFT"));
		}
		finally {
			out.close();
		}
	}

	@Test
	void snapshotOfAPdfPage() throws Exception {
		run(0, "source=" + pdf("in.pdf", "one", "two"), "target=" + path("page.png"), "snapshot=1", "pages=2", MODULES);
		BufferedImage page = ImageIO.read(new File(path("page.png")));
		assertEquals(816, page.getWidth());
		assertEquals(1056, page.getHeight());
	}

	@Test
	void imagesToPdf() throws Exception {
		run(0, "source=" + tiff("in.tiff", 3), "target=" + path("out.pdf"), MODULES);
		PDDocument out = PDDocument.load(new File(path("out.pdf")));
		try {
			assertEquals(3, out.getNumberOfPages());
		}
		finally {
			out.close();
		}
	}

	@Test
	void pdfToSwf() throws Exception {
		run(0, "source=" + pdf("in.pdf", "one", "two"), "target=" + path("out.swf"), MODULES);
		assertArrayEquals("FWS".getBytes(), head(path("out.swf"), 3));
	}

	@Test
	void missingPdfIsNotRetried() {
		String out = run(1, "source=" + path("missing.pdf"), "target=" + path("out.swf"), MODULES);
		assertTrue(out.contains("ERROR: cannot open pdf file"), out);
		assertTrue(out.contains("ERROR: unable to open or read source file"), out);
	}
}
