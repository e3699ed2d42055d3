package com.cylebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commander's mail, redaction, e-sign, CAD and DGN jobs, each run through Commander.run as the command line runs it. */
class MailRedactionCadTest {

	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	@TempDir
	Path dir;

	private static String run(String... args) {
		Commander commander = new Commander();
		commander.run(args);
		return commander.getOutputLines();
	}

	/** A letter page with PUBLIC on the first line (72 pt from the top) and SECRET 100 pt below it. */
	private Path textPdf() throws Exception {
		Path pdf = dir.resolve("in.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage(PDPage.PAGE_SIZE_LETTER);
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 14);
		content.moveTextPositionByAmount(72, 720);
		content.drawString("PUBLIC");
		content.moveTextPositionByAmount(0, -100);
		content.drawString("SECRET");
		content.endText();
		content.close();
		doc.save(pdf.toFile());
		doc.close();
		return pdf;
	}

	private static String text(Path pdf) throws Exception {
		PDDocument doc = PDDocument.load(pdf.toFile());
		try {
			return new PDFTextStripper().getText(doc);
		}
		finally {
			doc.close();
		}
	}

	/** The text of the PDF as poppler's pdftotext reads it. */
	private static String pdftotext(Path pdf) throws Exception {
		Process p = new ProcessBuilder("pdftotext", pdf.toString(), "-").redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), text);
		return text;
	}

	/** The grey value (0 black, 255 white) of the first page at (x, y) points from its top left corner. */
	private static int grey(Path pdf, int x, int y) throws Exception {
		Process p = new ProcessBuilder("pdftoppm", "-r", "72", "-gray", "-singlefile", pdf.toString()).start();
		byte[] pgm = p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		// P5 header: magic, width and height, maximum value, each ended by a newline
		String[] header = new String(pgm, 0, 40, StandardCharsets.US_ASCII).split("\n", 4);
		int width = Integer.parseInt(header[1].split(" ")[0]);
		int start = header[0].length() + header[1].length() + header[2].length() + 3;
		return pgm[start + y * width + x] & 0xFF;
	}

	private Path xml(String name, String annotations) throws Exception {
		Path xml = dir.resolve(name);
		Files.write(xml, ("<job><pages><page id=\"1\">" + annotations + "</page></pages></job>").getBytes(StandardCharsets.UTF_8));
		return xml;
	}

	@Test
	void mailBodyOfAnEmlIsWrittenAndItsPathPrinted() throws Exception {
		Path eml = dir.resolve("report.eml");
		MailSamples.writeEml(eml);
		String output = run("source=" + eml, "mailbody=1").trim();
		assertTrue(new File(output).isFile(), output);
		assertEquals("Hello Bob,\r\nthe report is attached.", new String(Files.readAllBytes(Path.of(output)), StandardCharsets.UTF_8));
	}

	@Test
	void attachmentsOfAMsgAreWrittenBesideTheTarget() throws Exception {
		Path msg = dir.resolve("report.msg");
		MailSamples.writeMsg(msg);
		Path out = dir.resolve("out");
		String output = run("source=" + msg, "target=" + out.resolve("attachments"), "mailattachments=1");
		Path notes = out.resolve("notes.txt");
		assertTrue(output.contains("attachment: " + notes), output);
		assertEquals(MailSamples.ATTACHMENT_TEXT, new String(Files.readAllBytes(notes), StandardCharsets.UTF_8));
	}

	@Test
	void filesInAWinmailDatAreTakenOutUnderTheirLongNames() throws Exception {
		Path eml = dir.resolve("plan.eml");
		MailSamples.writeTnefEml(eml);
		Path out = dir.resolve("out");
		run("source=" + eml, "target=" + out.resolve("attachments"), "mailattachments=1");
		assertEquals(MailSamples.ATTACHMENT_TEXT, new String(Files.readAllBytes(out.resolve("project plan.txt")), StandardCharsets.UTF_8));
		assertFalse(Files.exists(out.resolve("winmail.dat")));
	}

	@Test
	void redactionRemovesTheTextUnderTheRegion() throws Exception {
		Path in = textPdf();
		Path target = dir.resolve("redacted.pdf");
		// SECRET stands 172 pt from the top of the 792 pt page; the region spans 150 to 190 pt
		Path regions = xml("redactions.xml", "<annotation drawType=\"rectangle_filled_redact\" x_percent=\"0.05\" y_percent=\""
				+ 150.0 / 792 + "\" width_percent=\"0.9\" height_percent=\"" + 40.0 / 792 + "\"/>");
		String output = run("source=" + in, "target=" + target, "redactions=" + regions, "modulesdir=stubs/modules");
		assertTrue(output.contains("REDACTION SUCCESS"), output);
		String text = pdftotext(target);
		assertTrue(text.contains("PUBLIC"), text);
		assertFalse(text.contains("SECRET"), text);
		assertEquals(0, grey(target, 300, 170), "the region is filled black");
		assertEquals(255, grey(target, 300, 100));
	}

	@Test
	void eSignNameIsWrittenIntoItsField() throws Exception {
		Path in = textPdf();
		Path target = dir.resolve("signed.pdf");
		Path fields = xml("esign.xml", "<annotation drawType=\"eSignName\" x_percent=\"0.1\" y_percent=\"0.5\" width_percent=\"0.5\""
				+ " height_percent=\"0.05\"><![CDATA[<TEXTFORMAT><P ALIGN=\"LEFT\"><FONT FACE=\"" + FONT
				+ "\" SIZE=\"14\" COLOR=\"#000000\">Jane Signer</FONT></P></TEXTFORMAT>]]></annotation>");
		String output = run("source=" + in, "target=" + target, "esign=" + fields, "modulesdir=stubs/modules");
		assertTrue(output.contains("ESIGN SUCCESS"), output);
		assertTrue(text(target).contains("Jane Signer"), text(target));
	}

	@Test
	void stampWithoutAHeightIsDrawnAtItsDefaultHeight() throws Exception {
		Path in = textPdf();
		Path target = dir.resolve("stamped.pdf");
		// no height_percent: the stamp is stampSize + 10 = 30 pt high, its left border at 61 pt from 396 to 426 pt
		Path stamps = xml("stamps.xml", "<annotation drawType=\"stamp_redact\" x_percent=\"0.1\" y_percent=\"0.5\" width_percent=\"0.5\">"
				+ "<![CDATA[<TEXTFORMAT><P ALIGN=\"LEFT\"><FONT FACE=\"" + FONT + "\" SIZE=\"14\" COLOR=\"#000000\">APPROVED</FONT></P></TEXTFORMAT>]]></annotation>");
		String output = run("source=" + in, "target=" + target, "redactions=" + stamps, "modulesdir=stubs/modules");
		assertTrue(output.contains("REDACTION SUCCESS"), output);
		assertEquals(0, grey(target, 62, 411), "the left border of the stamp");
	}

	@Test
	void eSignFontGivenWithItsExtensionIsFoundInTheModulesFonts() throws Exception {
		Path fonts = Files.createDirectories(dir.resolve("modules/fonts"));
		Files.copy(Path.of(FONT), fonts.resolve("DejaVuSans.ttf"));
		Path in = textPdf();
		Path target = dir.resolve("signed.pdf");
		Path fields = xml("esign.xml", "<annotation drawType=\"eSignName\" x_percent=\"0.1\" y_percent=\"0.5\" width_percent=\"0.5\""
				+ " height_percent=\"0.05\"><![CDATA[<TEXTFORMAT><P ALIGN=\"LEFT\"><FONT FACE=\"DejaVuSans.ttf\""
				+ " SIZE=\"14\" COLOR=\"#000000\">Jane Signer</FONT></P></TEXTFORMAT>]]></annotation>");
		String output = run("source=" + in, "target=" + target, "esign=" + fields, "modulesdir=" + dir.resolve("modules"));
		assertTrue(output.contains("ESIGN SUCCESS"), output);
		assertTrue(text(target).contains("Jane Signer"), text(target));
	}

	@Test
	void cadAndDgnDrawingsAreRefusedWithoutTheAutoCadFeature() throws Exception {
		for (String name : new String[] { "drawing.dwg", "drawing.dgn" }) {
			Path drawing = dir.resolve(name);
			Files.write(drawing, new byte[] { 'A', 'C', '1', '0', '1', '5' });
			Path target = dir.resolve(name + ".pdf");
			String output = run("source=" + drawing, "target=" + target, "modulesdir=stubs/modules");
			assertTrue(output.contains("ERROR: Software license does not allow to complete this operation, missing AutoCAD feature flag"), output);
			assertFalse(Files.exists(target));
		}
	}
}
